/*
 * Shows a fixed explanation of the coin top-up in the shared text dialog layout without a title
 * bar; touching outside dismisses it.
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
 * 智者币充值说明弹窗；点击外部关闭。
 */
class RechargeStateDialog : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        // Reuses the layout of JoinCircleStateDialog and only swaps the text set on the inflated
        // view.
        return inflater.inflate(R.layout.dialog_state_text, container, false).apply {
            findViewById<TextView>(R.id.tv_text).text = "智者币用于站内付费。安卓端与苹果端的余额分开计算，不能互通。"
        }
    }
}
