/*
 * Binds each ChatMessageListBean to one swipeable row and passes the delete and content taps to a
 * single IMSwipeMenuClickListener that the host sets. Both taps call resetStatus first, so the
 * swipe menu is closed before the listener acts.
 */
package com.alreno.zhizhe.im

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

/**
 * 私信会话列表: name, avatar, last text and unread count of each conversation; swiping left shows delete.
 */
class ChatMessageListAdapter(data: MutableList<ChatMessageListBean>) :
        BaseQuickAdapter<ChatMessageListBean, BaseViewHolder>(R.layout.item_chat_message_list, data) {

    /**
     * Stays null until setMListener is called, and until then the safe calls ignore taps.
     */
    private var mListener: IMSwipeMenuClickListener? = null

    fun setMListener(listener: IMSwipeMenuClickListener?) {
        mListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: ChatMessageListBean) {
        val last = item.imBean.lastMessage
        val unread = item.imBean.unreadMsgCount
        // With no app user, the row shows the conversation id as its name. An unread count above
        // 99 shows as "99+" (for example, 120 gives "99+"), and a count of 0 or less hides the
        // badge.
        holder.setText(R.id.tv_name, item.userBean?.name ?: item.imBean.conversationId())
                .setText(R.id.tv_message, last?.body ?: "")
                .setText(R.id.tv_time, if (last == null) "" else ZhiZheUtils.timeChange(last.msgTime))
                .setText(R.id.tv_unread, if (unread > 99) "99+" else unread.toString())
                .setGone(R.id.tv_unread, unread <= 0)
        ImageLoadUtils.loadImage(item.userBean?.avatar ?: "", holder.getView(R.id.iv_avatar))
        val esml = holder.getView<EasySwipeMenuLayout>(R.id.view_esml)
        holder.getView<View>(R.id.tv_delete).setOnClickListener {
            esml.resetStatus()
            mListener?.onDeleteClick(item)
        }
        holder.getView<View>(R.id.view_content).setOnClickListener {
            // Only the content tap goes through isFastClick. The delete tap has no such filter.
            if (!ZhiZheUtils.isFastClick()) {
                esml.resetStatus()
                mListener?.onContentClick(item)
            }
        }
    }
}
