/*
 * A centered dialog with no title that explains how one of three rankings is ordered. The caller
 * picks the ranking with an int "type" argument, which is read once the view exists. onStart then
 * sets the window's width to the screen width minus ScreenUtils.dip2px(80f), and sets a background
 * from R.color.translate.
 */
package com.alreno.zhizhe.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseDialog
import com.alreno.zhizhe.utils.ScreenUtils

class RankStateDialog : BaseDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestWindowFeature only works before the dialog's content is set, and the dialog gets
        // its content after onCreateView returns, so the call must stay here.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_rank_state, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val dialogWindow = window
            // The !! assumes the dialog has a window by onStart. The width set below replaces
            // whatever width the layout asked for.
            dialogWindow!!.setBackgroundDrawableResource(R.color.translate)
            val lp = dialogWindow.attributes
            lp.gravity = Gravity.CENTER
            lp.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dip2px(80f)
            dialogWindow.attributes = lp
        }
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing "type" reads as 0, which falls to the else branch, just like any value
            // other than 1 or 2.
            setContentText(it.getInt("type", 0))
        }
    }

    private fun setContentText(rankType:Int) {
        requireView().findViewById<TextView>(R.id.tv_text).text =
                when (rankType) {
                    1 -> "黑马榜的排名标准是本周期内新加入圈子的总人数；"
                    2 -> "人气榜的排名标准是本周期内新增的动态和回复数；"
                    else -> "收益榜的排名标准是本周期内圈子所获得的总收益；"
                }
    }
}
