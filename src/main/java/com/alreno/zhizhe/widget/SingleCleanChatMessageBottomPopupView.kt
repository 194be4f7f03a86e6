/*
 * Shows a bottom popup with one red action row labelled by the caller's text. Tapping that row
 * calls the listener with index 0 and an empty string, since there is only one choice. Both it and
 * the cancel row dismiss the popup after a 10 ms delay.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R

/**
 * description: 清空消息bottompopup
 */
class SingleCleanChatMessageBottomPopupView(context: Context, private var mSelectText: String, private var mSelectListener: OnSelectListener) : BottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_bottom_single

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_dialog_title).text = mSelectText
        // The colour is resolved from the color_red1 resource through ContextCompat, which handles
        // differences between API levels.
        findViewById<TextView>(R.id.tv_dialog_title).setTextColor(ContextCompat.getColor(context, R.color.color_red1))
        findViewById<TextView>(R.id.tv_dialog_title).setOnClickListener {
            mSelectListener.onSelect(0, "")
            postDelayed({ dismiss() }, 10)
        }

        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10)
        }

    }
}
