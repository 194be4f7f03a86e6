/*
 * Lists circles whose invitation rewards the user can earn. Each row loads the circle and owner
 * avatars, shows the title and the owner's name, and builds a detail line from the two reward
 * fields.
 */
package com.alreno.zhizhe.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.utils.ImageLoadUtils

/**
 * 圈子邀请奖励列表
 */
class InviteCircleAdapter(data: MutableList<CircleAwardInvitationBean>) :
    BaseQuickAdapter<CircleAwardInvitationBean, BaseViewHolder>(R.layout.item_circle, data),
    LoadMoreModule {


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CircleAwardInvitationBean) {
        val avatarView = helper.getView<ImageView>(R.id.iv_logo)
        val ownerAvatarView = helper.getView<ImageView>(R.id.iv_owner)
        ImageLoadUtils.loadImage(item.avatar, avatarView)
        ImageLoadUtils.loadImage(item.ownerAvatar, ownerAvatarView)
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_name, item.ownerName)
        val moneyView = helper.getView<TextView>(R.id.tv_detail)
        // inviteesRewards is shown after the yuan sign as the entry price, and inviterRewards as
        // the invite reward inside a blue font tag that fromHtml below turns into color; both are
        // joined as plain strings, so their format comes from the bean values.
        val moneyStr =
            "进圈价格：￥" + item.inviteesRewards + "  ·  邀请奖励：<font color='#009CC3'>" + item.inviterRewards + "</font>"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            moneyView.text = Html.fromHtml(moneyStr, Html.FROM_HTML_MODE_LEGACY)
        } else {
            moneyView.text = Html.fromHtml(moneyStr)
        }
    }


}
