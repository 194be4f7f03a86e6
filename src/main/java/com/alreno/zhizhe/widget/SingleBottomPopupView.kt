/*
 * Shows a bottom popup whose single action row carries the caller's text. Tapping that row calls
 * the listener with index 0 and an empty string. Both it and the cancel row then close the popup
 * 10 ms later.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R

/**
 * description: 带有一个按钮的底部布局弹出框
 */
class SingleBottomPopupView(context: Context, private var mButtonText: String, private var mSelectListener: OnSelectListener) : BottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_bottom_single

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_dialog_title).text = mButtonText
        findViewById<TextView>(R.id.tv_dialog_title).setOnClickListener {
            mSelectListener.onSelect(0, "")
            // Dismissal is posted rather than called inline, so the listener call completes first.
            postDelayed({ dismiss() }, 10)
        }

        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10)
        }
    }
}
