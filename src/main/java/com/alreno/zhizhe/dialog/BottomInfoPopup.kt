/*
 * Builds a bottom popup on BottomPopupView: after the layout from getImplLayoutId is inflated,
 * initPopupContent fills the text and labels and wires both buttons.
 */
package com.alreno.zhizhe.dialog

import android.content.Context
import android.widget.TextView
import com.alreno.zhizhe.R
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * 底部提示框：一段说明加取消、确认两个按钮；确认时回调 onSelect(2, confirmText)，取消只关闭。
 * The Int argument is -1 at every caller and changes nothing.
 */
class BottomInfoPopup(context: Context, private val content: String, @Suppress("UNUSED_PARAMETER") type: Int,
                      private val listener: OnSelectListener, private val cancelText: String = "取消",
                      private val confirmText: String = "打开") : BottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_bottom_info

    override fun initPopupContent() {
        super.initPopupContent()
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener { dismiss() }
        }
        findViewById<TextView>(R.id.tv_confirm).apply {
            text = confirmText
            setOnClickListener {
                // The listener runs before dismiss, receiving index 2 and the confirm label; the
                // cancel button and every other dismissal never reach it.
                listener.onSelect(2, confirmText)
                dismiss()
            }
        }
    }
}
