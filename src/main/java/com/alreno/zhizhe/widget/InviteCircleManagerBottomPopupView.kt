/*
 * Shows a bottom popup with accept, reject and cancel actions, and reports the choice through the
 * listener passed in. Accept sends index 0, reject sends index 1, and cancel sends nothing. Each
 * action posts dismiss() with a 10 ms delay, so the popup closes on a later message-loop turn,
 * after the click handler has returned.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import kotlinx.android.synthetic.main.dialog_bottom_two.view.*

/**
 * 圈子-加入圈子邀请管理-在dialog中显示接受拒绝
 */
class InviteCircleManagerBottomPopupView(context: Context, selectListener: OnSelectListener) : BottomPopupView(context) {

    //  底部弹窗 点击监听
    private var mSelectListener = selectListener

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_bottom_two
    }

    override fun initPopupContent() {
        super.initPopupContent()
        //  接受
        view_accept.setOnClickListener {
            mSelectListener.onSelect(0, "")
            postDelayed({
                dismiss()
            }, 10)
        }
        //  拒绝
        view_reject.setOnClickListener {
            mSelectListener.onSelect(1, "")
            postDelayed({
                dismiss()
            }, 10)
        }
        //  取消
        tv_dialog_cancel.setOnClickListener {
            postDelayed({
                dismiss()
            }, 10)
        }
    }
}
