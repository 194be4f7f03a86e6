/*
 * Shows a bottom sheet with one confirming row and a cancel row. The confirming row calls the
 * constructor's listener with index 0 and an empty string before queuing dismissal.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R

/**
 * 清空聊天记录 dialog
 */
class CleanChatHistoryBottomPopupView(
    context: Context,
    selectListener: OnSelectListener
) : BottomPopupView(context) {
    private var mSelectListener: OnSelectListener = selectListener

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_clean_chat_history

    override fun initPopupContent() {
        super.initPopupContent()

        findViewById<TextView>(R.id.tv_dialog_title).setOnClickListener {
            mSelectListener.onSelect(0, "")
            postDelayed({ dismiss() }, 10L)
        }

        // Cancel only dismisses, so the listener is never called for it.
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10L)
        }
    }
}
