/*
 * Lists invitation records for a circle, one row per inviter, showing avatar, name, how many
 * people joined, the income brought to the circle and how many were refunded.
 */
package com.alreno.zhizhe.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleInvitationRecordBean
import com.alreno.zhizhe.utils.ImageLoadUtils

/**
 * 邀请记录-为他人创收列表
 */
class InviteHistoryForCircleAdapter(data: MutableList<CircleInvitationRecordBean>) :
    BaseQuickAdapter<CircleInvitationRecordBean, BaseViewHolder>(
        R.layout.item_invite_history,
        data
    ), LoadMoreModule {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CircleInvitationRecordBean) {
        val avatarView = helper.getView<ImageView>(R.id.riv_avatar)
        ImageLoadUtils.loadImage(item.avatar, avatarView)
        helper.setText(R.id.tv_name, item.name)
        helper.setText(R.id.tv_code, "已加入：" + item.joinCount + "人")
        val payView = helper.getView<TextView>(R.id.tv_state)
        val moneyView = helper.getView<TextView>(R.id.tv_money)
        moneyView.text = "为本圈创收：" + item.inviteIncome + "元"
        // Both text colors are set on every bind, so a recycled row never keeps another row's
        // colors; context is the adapter's own context.
        moneyView.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
        payView.text = "已退款：" + item.refundCount + "人"
        payView.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
    }


}
