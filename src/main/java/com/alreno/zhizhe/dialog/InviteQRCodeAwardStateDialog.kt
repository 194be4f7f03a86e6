/*
 * Centered invitation-rules dialog that can replace its default texts with reward terms.
 * onCreateView inflates the layout with no title bar and makes it cancelable by an outside touch.
 * onViewCreated rewrites three text views from an optional serialized bean. onStart makes the
 * window background transparent and sizes the window from the screen width. The typealias below
 * lets the same class be used under a second name.
 */
package com.alreno.zhizhe.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.mvpbase.BaseDialog
import com.alreno.zhizhe.utils.ScreenUtils

/**
 * @describe 有奖邀请说明弹窗
 */

class InviteQRCodeAwardStateDialog : BaseDialog() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 点击外部取消dialog
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_invite_qrcode, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            getSerializable("bean")?.also {
                it as CircleAwardInvitationBean
                // The reward texts are applied only when createKeyUserRole is not 2; for role 2
                // the layout's inflated texts stay unchanged.
                if (it.createKeyUserRole != 2) {
                    // Both amounts are wrapped in font tags, so Html.fromHtml renders them in the
                    // accent color inside tv_1.
                    val text = "圈子已开通「有奖邀请」，如果其他人通过你的邀请码加入圈子，他只需支付 <font color='#009CC3'>${it.inviteesRewards}</font> 元的优惠价格，同时你将获得 <font color='#009CC3'>${it.inviterRewards}</font> 元的邀请奖励。"
                    // FROM_HTML_MODE_LEGACY exists from API 24 on; older versions fall back to the
                    // single-argument fromHtml.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.tv_1).text = Html.fromHtml(
                            text,
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_1).text = Html.fromHtml(text)
                    }
                    requireView().findViewById<TextView>(R.id.tv_2).text = "对方可在 3 天内无理由退款。"
                    requireView().findViewById<TextView>(R.id.tv_3).visibility = View.GONE
                }
            }
        }
    }


    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window!!.apply {
                //设置背景透明
                setBackgroundDrawableResource(R.color.translate)
                val params: WindowManager.LayoutParams = attributes
                params.gravity = Gravity.CENTER
                // For example, if getDisplayWidth returns 1080 and dip2px(80f) returns 240, the
                // window width is 840, leaving a margin on each side.
                params.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dip2px(80f)
                attributes = params
            }
        }
    }

}

/** Without a "bean" argument the dialog shows the plain invitation rules. */
typealias InviteQRCodeStateDialog = InviteQRCodeAwardStateDialog
