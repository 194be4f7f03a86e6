/*
 * Shows a bottom popup with a fixed "重新发送" action row that the caller may disable. When the row is
 * enabled, tapping it calls the listener with index 0 and an empty string. Both it and the cancel
 * row dismiss the popup after 10 ms.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R

/**
 * description: 重发聊天信息
 */
class SingleSendMessageBottomPopupView(context: Context, private var mIsEnable: Boolean, private var mSelectListener: OnSelectListener) : BottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_bottom_single

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_dialog_title).text = "重新发送"
        // A disabled TextView delivers no clicks, so passing false for mIsEnable leaves only the
        // cancel row active.
        findViewById<TextView>(R.id.tv_dialog_title).isEnabled = mIsEnable
        findViewById<TextView>(R.id.tv_dialog_title).setOnClickListener {
            mSelectListener.onSelect(0, "")
            postDelayed({ dismiss() }, 10)
        }

        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10)
        }

    }
}
