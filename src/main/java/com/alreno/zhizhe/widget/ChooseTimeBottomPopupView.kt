/*
 * Shows a bottom sheet with three choice rows and a cancel row. Each choice row passes its fixed
 * index and an empty string to the listener given at construction, then queues dismissal, while
 * cancel only dismisses.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R

/**
 * 选择时间 dialog
 */
class ChooseTimeBottomPopupView(
    context: Context,
    selectListener: OnSelectListener
) : BottomPopupView(context) {

    private var mSelectListener: OnSelectListener = selectListener

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_choose_time

    override fun initPopupContent() {
        super.initPopupContent()
        // The rows tv_dialog_title1, tv_dialog_title2 and tv_dialog_title3 report indexes 0, 1 and
        // 2 in that order.
        findViewById<TextView>(R.id.tv_dialog_title1).setOnClickListener {
            mSelectListener.onSelect(0, "")
            // Dismissal is posted 10 ms later, so the listener runs while the popup is still
            // showing.
            postDelayed({ dismiss() }, 10L)
        }
        findViewById<TextView>(R.id.tv_dialog_title2).setOnClickListener {
            mSelectListener.onSelect(1, "")
            postDelayed({ dismiss() }, 10L)
        }
        findViewById<TextView>(R.id.tv_dialog_title3).setOnClickListener {
            mSelectListener.onSelect(2, "")
            postDelayed({ dismiss() }, 10L)
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10L)
        }
    }
}
