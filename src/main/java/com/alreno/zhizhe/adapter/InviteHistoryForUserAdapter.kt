/*
 * Renders invitation history rows from CircleAwardInvitationForUserBean items, using the layout
 * and color rules of the owner-side adapter. Avatar, invitee name, title, status text and funds
 * text are copied straight from the bean; only the two text colors are derived. LoadMoreModule
 * lets further pages be appended.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleAwardInvitationForUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class InviteHistoryForUserAdapter(
    data: MutableList<CircleAwardInvitationForUserBean>
) :
    BaseQuickAdapter<CircleAwardInvitationForUserBean, BaseViewHolder>(
        R.layout.item_invite_history,
        data
    ),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CircleAwardInvitationForUserBean) {
        ImageLoadUtils.loadImage(item.inviteesAvatar, helper.getView(R.id.iv_user))
        helper.setText(R.id.tv_user_name, item.inviteesName)
        helper.setText(R.id.tv_code, "${item.title} · ")

        val tvState = helper.getView<TextView>(R.id.tv_state)    //状态
        val tvMoney = helper.getView<TextView>(R.id.tv_money)    //状态

        tvState.text = item.statusTypeStr
        tvMoney.text = item.fundsTypeStr

        // A funds label containing 已到账 turns blue, one containing 已退款 or 已失效 turns red, and
        // anything else is black. When several phrases appear, the first check wins.
        if (item.fundsTypeStr.contains("已到账")) {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
        } else if (item.fundsTypeStr.contains("已退款") || item.fundsTypeStr.contains("已失效")) {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_red1))
        } else {
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
        }

        // statusType 0 maps to black, 1 to blue and -1 to red. Other values set no color, so a
        // reused view keeps its previous one.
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
