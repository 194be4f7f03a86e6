/*
 * Shows a fixed notice about joining a circle in the shared text dialog layout, inflated without a
 * title bar; a touch outside the dialog dismisses it.
 */
package com.alreno.zhizhe.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseDialog

/**
 * 入圈须知弹窗；点击外部关闭。
 */
class JoinCircleStateDialog : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        // The text is set on the freshly inflated view before it is returned.
        return inflater.inflate(R.layout.dialog_state_text, container, false).apply {
            findViewById<TextView>(R.id.tv_text).text = "加入圈子后才能查看圈子内的全部内容。付费圈子入圈不足3天退出，相关费用将原路退回。"
        }
    }
}
