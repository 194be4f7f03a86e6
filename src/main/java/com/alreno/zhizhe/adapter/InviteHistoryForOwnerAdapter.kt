/*
 * Binds one invitation record per row of a paged list: invitee avatar and name, the title, a
 * status label and a funds label. Both labels get a color derived from their content.
 * InviteHistoryForUserAdapter uses the same row layout and the same binding steps.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class InviteHistoryForOwnerAdapter(data: MutableList<CircleAwardInvitationBean>) :
    BaseQuickAdapter<CircleAwardInvitationBean, BaseViewHolder>(R.layout.item_invite_history, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CircleAwardInvitationBean) {
        ImageLoadUtils.loadImage(item.inviteesAvatar, helper.getView(R.id.iv_user))
        helper.setText(R.id.tv_user_name, item.inviteesName)
        // The title is followed by a " · " separator.
        helper.setText(R.id.tv_code, "${item.title} · ")

        val tvState = helper.getView<TextView>(R.id.tv_state)    //状态
        val tvMoney = helper.getView<TextView>(R.id.tv_money)    //状态

        tvState.text = item.statusTypeStr
        tvMoney.text = item.fundsTypeStr

        // The funds color comes from substring checks made in order. A label containing 已到账 is
        // blue even if it also contains 已退款 or 已失效. Any label matching neither check falls back to
        // black.
        if (item.fundsTypeStr.contains("已到账")) {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
        } else if (item.fundsTypeStr.contains("已退款") || item.fundsTypeStr.contains("已失效")) {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_red1))
        } else {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
        }

        // Only statusType 0, 1 and -1 set a color. Any other value keeps whatever color the reused
        // row last received.
        when (item.statusType) {
            0 -> {
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
            }

            1 -> {
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
            }

            -1 -> {
                tvState.setTextColor(ContextCompat.getColor(context, R.color.color_red1))
            }
        }
    }
}
