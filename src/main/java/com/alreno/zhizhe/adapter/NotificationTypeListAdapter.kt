/*
 * Binds NoticeSimpleBean entries to item_notification_type rows. Each row shows a title, an unread
 * badge, and an icon chosen by matching the title text against seven fixed labels.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.NoticeSimpleBean

class NotificationTypeListAdapter(data: MutableList<NoticeSimpleBean>) :
        BaseQuickAdapter<NoticeSimpleBean, BaseViewHolder>(R.layout.item_notification_type, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: NoticeSimpleBean) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_notification_system)
        helper.setText(R.id.tv_title, item.title)
        // The badge is hidden when msgNum is zero or negative. Its text is set only when msgNum is
        // positive, and counts above 99 are capped at the text "99", so 42 shows as 42 and 150
        // shows as 99.
        helper.setGone(R.id.tv_msg_num, item.msgNum <= 0)
        if (item.msgNum > 0) {
            if (item.msgNum <= 99) {
                helper.setText(R.id.tv_msg_num, item.msgNum.toString())
            } else {
                helper.setText(R.id.tv_msg_num, "99")
            }
        }
        // A title that matches none of the labels leaves iv_notification_system with the image
        // from the layout or from the last row bound to that view.
        when (item.title) {
            "获得收藏" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_collect)
            }
            "获得点赞" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_like)
            }
            "获得转发" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_forward)
            }
            "钱包动态" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_wallet)
            }
            "圈子助手" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_circle)
            }
            "系统通知" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_system)
            }
            "推送记录" -> {
                ivIcon.setImageResource(R.drawable.ic_notification_push)
            }
        }
    }

}
