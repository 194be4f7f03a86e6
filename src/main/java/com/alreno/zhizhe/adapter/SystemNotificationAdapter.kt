/*
 * Binds notification messages to one of two row layouts chosen by each item's itemType, with
 * paging support from LoadMoreModule. The adapter is itself an AdapterItemClickListener: it passes
 * itself to TextViewUtils when styling the message text, and every callback it receives is
 * forwarded to mListener. Clicks are dropped until mListener is assigned.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.listener.AdapterItemClickListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils

/**
 * 通知页面的消息展示
 */
class SystemNotificationAdapter(data: List<MessageListBean>) : BaseMultiItemQuickAdapter<MessageListBean, BaseViewHolder>(data.toMutableList()), LoadMoreModule, AdapterItemClickListener {
    /**
     * When null, all link, user and item taps are silently ignored.
     */
    var mListener: AdapterItemClickListener? = null
    var msgType = 0

    init {
        // Type 0 rows have no author views; only type 1 rows get name and avatar bound below.
        addItemType(0, R.layout.item_notification_simple)
        addItemType(1, R.layout.item_notification)
    }

    override fun convert(helper: BaseViewHolder, item: MessageListBean) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_message, item.description)
        // Re-renders the text set just above with user and link styling, using this adapter as the
        // click target.
        TextViewUtils.setUserTextColorAndAtUserBlue(helper.getView(R.id.tv_message), item.description, this)
        helper.getView<View>(R.id.tv_message).setOnClickListener {
            if (mListener != null) {
                mListener!!.clickItem(item.actionType, item.relatedId)
            }
        }
        // Hidden for null or empty content; the text is set only when visible.
        helper.setGone(R.id.tv_related_content, item.relatedContent == null || item.relatedContent!!.isEmpty())
        if (item.relatedContent != null && !item.relatedContent!!.isEmpty()) {
            helper.setText(R.id.tv_related_content, item.relatedContent)
        }
        helper.setText(R.id.tv_time, item.distanceTime)
        if (item.itemType == 1) {
            helper.setText(R.id.tv_user_name, item.authorName)
            ImageLoadUtils.loadImage(item.authorAvatar, helper.getView<ImageView>(R.id.iv_user_avatar))
        }

        // The manage row appears only for actionType 8.
        helper.setGone(R.id.view_manage, item.actionType != 8)

        if (item.actionType == 8) {
            // All three controls stay enabled only while inviteAdminType is 0; any other value
            // disables them.
            helper.getView<View>(R.id.view_refuse).isEnabled = item.inviteAdminType == 0
            helper.getView<View>(R.id.tv_no).isEnabled = item.inviteAdminType == 0
            helper.getView<View>(R.id.view_agree).isEnabled = item.inviteAdminType == 0

        }
    }

    override fun clickLink(url: String) {
        if (mListener != null) {
            mListener!!.clickLink(url)
        }
    }

    /**
     * The second argument carries the item's relatedId, as passed from the message tap.
     */
    override fun clickItem(actionType: Int, circoeId: Long) {
        if (mListener != null) {
            mListener!!.clickItem(actionType, circoeId)
        }
    }

    override fun clickUser(userName: String) {
        if (mListener != null) {
            mListener!!.clickUser(userName)
        }
    }

}
