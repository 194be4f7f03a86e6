/*
 * Binds the home page's message list, where each MessageBoardBean is drawn either as a circle card
 * (itemType 1) or as a notification row (itemType 2), with the layout for each type registered in
 * init. convert picks the branch by itemType. Notification rows choose an icon and title by
 * msgType and share setMessageData for text, time and unread badge. Circle cards fill cover,
 * avatar, owner-activity text and up to three post previews through setDynamicTypeData. Taps are
 * not handled here: each clickable view calls mListener after a fast-click check, so the host must
 * set mListener for taps to do anything.
 */
package com.alreno.zhizhe.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.MessageBoardPostDto
import com.alreno.zhizhe.listener.HomePageAdapterListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TimeUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

class HomePageAdapter(data: MutableList<MessageBoardBean>) :
    BaseMultiItemQuickAdapter<MessageBoardBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Registers the row layout for each itemType value; the branches in convert assume type 1 uses
     * the circle layout and type 2 the notification layout, so the ids each branch looks up must
     * exist in that layout.
     */
    init {
        addItemType(1, R.layout.item_homepage_circle)
        addItemType(2, R.layout.item_homepage_system_notification)
    }

    /**
     * Receiver for row taps; while it is null, taps still pass the fast-click check but do
     * nothing.
     */
    var mListener: HomePageAdapterListener? = null
    override fun convert(holder: BaseViewHolder, item: MessageBoardBean) {

        when (item.itemType) {
            2 -> {
                // msgType 2, 3, 5, 6 and 7 each get their own icon and fixed title before the
                // shared fields are filled; any other value sets nothing in the row, not even the
                // fields that setMessageData binds.
                when (item.msgType) {
                    2 -> {
                        holder.getView<RoundedImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_system_notification)
                        holder.setText(R.id.tv_title, "系统通知")
                        setMessageData(holder, item)
                    }
                    3 -> {
                        holder.getView<RoundedImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_wallet_notification)
                        holder.setText(R.id.tv_title, "钱包助手")
                        setMessageData(holder, item)
                    }
                    5 -> {
                        holder.getView<RoundedImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_push_notification)
                        holder.setText(R.id.tv_title, "推送记录")
                        setMessageData(holder, item)
                    }
                    6 -> {
                        holder.getView<RoundedImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_interactive_notification)
                        holder.setText(R.id.tv_title, "互动")
                        setMessageData(holder, item)
                    }
                    7 -> {
                        holder.getView<RoundedImageView>(R.id.iv_logo).setImageResource(R.drawable.ic_reply_notification)
                        holder.setText(R.id.tv_title, "回复我的")
                        setMessageData(holder, item)
                    }
                }
            }
            1 -> {
                // The circle-helper entry is shown only when content is non-empty, and its
                // listener is attached only in that case.
                holder.setGone(R.id.view_circle_help, !(item.content.isNotEmpty()))
                if (item.content.isNotEmpty()) {
                    holder.getView<View>(R.id.view_circle_help).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Drops a tap that the shared throttle judges too close to the
                            // previous one, so a double tap does not open the helper screen twice.
                            if (ZhiZheUtils.isFastClick()) {
                                return
                            }
                            mListener?.startToCircleHelperActivity(item)
                        }
                    })
                }
                ImageLoadUtils.loadImage(item.circleMessageBoardDto.coverImg, holder.getView(R.id.iv_circle_bg))
                ImageLoadUtils.loadImage(item.circleMessageBoardDto.avatar, holder.getView(R.id.iv_avatar))
                holder.setText(R.id.tv_circle_name, item.circleMessageBoardDto.title)
                holder.setText(R.id.tv_desc, item.content)
                // Same rule as in setMessageData: view_interactive is hidden when isDisturb is 0
                // and shown for any other value.
                holder.setGone(R.id.view_interactive, item.isDisturb == 0)
                //圈内消息数量
                if (item.circleMessageBoardDto.unreadCount > 0) {
                    // With unread posts, isDisturb 0 shows the numeric count and hides the dot,
                    // and isDisturb 1 does the reverse; for example, 4 unread posts with isDisturb
                    // 1 show only the dot.
                    holder.setGone(R.id.view_had_msg, item.isDisturb == 0)
                    holder.setGone(R.id.tv_had_msg, item.isDisturb == 1)
                    holder.setText(R.id.tv_had_msg, "" + item.circleMessageBoardDto.unreadCount)
                } else {
                    holder.setGone(R.id.view_had_msg, true)
                    holder.setGone(R.id.tv_had_msg, true)
                }
                //圈助数量
                holder.setGone(R.id.view_had_msg2, !(item.unreadCount > 0))
                val hours = TimeUtils.hoursBetween(item.circleMessageBoardDto.circleActiveTime)
                // The checks run from the smallest bound up, so 5 hours since circleActiveTime
                // gives the "came today" text, 48 gives "fairly active" and 100 gives "not very
                // active".
                if (hours <= 1) {
                    holder.setText(R.id.tv_circle_state, "圈主刚刚来过")
                } else if (hours <= 24) {
                    holder.setText(R.id.tv_circle_state, "圈主今天来过")
                } else if (hours <= 72) {
                    holder.setText(R.id.tv_circle_state, "圈主比较活跃")
                } else {
                    holder.setText(R.id.tv_circle_state, "圈主不太活跃")
                }
                // One preview slot is shown per list entry, up to three, and check-more appears
                // only when there are more than three; for example, a list of size 2 shows slots 1
                // and 2 and hides slot 3 and check-more.
                holder.setGone(R.id.view_check_more, item.circleMessageBoardDto.messageBoardPostDtoList.size <= 3)
                holder.setGone(R.id.view_dynamic_item1, item.circleMessageBoardDto.messageBoardPostDtoList.isEmpty())
                holder.setGone(R.id.view_dynamic_item2, item.circleMessageBoardDto.messageBoardPostDtoList.size < 2)
                holder.setGone(R.id.view_dynamic_item3, item.circleMessageBoardDto.messageBoardPostDtoList.size < 3)
                // Each slot is filled only when the list has that entry, matching the visibility
                // set above, so indexes 0, 1 and 2 are never read past the end of the list.
                if (item.circleMessageBoardDto.messageBoardPostDtoList.isNotEmpty()) {
                    setDynamicTypeData(
                        holder.getView(R.id.iv_dynamic1), holder.getView(R.id.tv_dynamic_content1),
                        item.circleMessageBoardDto.messageBoardPostDtoList[0]
                    )
                    // The listener is set again on each bind and captures this item, so a recycled
                    // view opens the post it currently shows; the callback gets the post id and
                    // the whole bean.
                    holder.getView<View>(R.id.view_dynamic_item1).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ZhiZheUtils.isFastClick()) {
                                return
                            }
                            mListener?.startToDynamicDetailActivity(
                                item.circleMessageBoardDto.messageBoardPostDtoList[0].id,
                                item
                            )
                        }
                    })
                }
                if (item.circleMessageBoardDto.messageBoardPostDtoList.size >= 2) {
                    setDynamicTypeData(
                        holder.getView(R.id.iv_dynamic2), holder.getView(R.id.tv_dynamic_content2),
                        item.circleMessageBoardDto.messageBoardPostDtoList[1]
                    )
                    holder.getView<View>(R.id.view_dynamic_item2).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ZhiZheUtils.isFastClick()) {
                                return
                            }
                            mListener?.startToDynamicDetailActivity(
                                item.circleMessageBoardDto.messageBoardPostDtoList[1].id,
                                item
                            )
                        }
                    })
                }
                if (item.circleMessageBoardDto.messageBoardPostDtoList.size >= 3) {
                    setDynamicTypeData(
                        holder.getView(R.id.iv_dynamic3), holder.getView(R.id.tv_dynamic_content3),
                        item.circleMessageBoardDto.messageBoardPostDtoList[2]
                    )
                    holder.getView<View>(R.id.view_dynamic_item3).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ZhiZheUtils.isFastClick()) {
                                return
                            }
                            mListener?.startToDynamicDetailActivity(
                                item.circleMessageBoardDto.messageBoardPostDtoList[2].id,
                                item
                            )
                        }
                    })
                }
            }
        }

    }

    /**
     * Fills the fields shared by every notification row. Unread badge: isDisturb 0 shows the count
     * and hides the dot, isDisturb 1 shows the dot instead, and zero unread hides both.
     */
    private fun setMessageData(holder: BaseViewHolder, bean: MessageBoardBean) {
        holder.setGone(R.id.view_interactive, bean.isDisturb == 0)
        holder.setText(R.id.tv_desc, bean.content)
        holder.setText(R.id.tv_time, bean.getupdateTime())
        if (bean.unreadCount > 0) {
            holder.setGone(R.id.view_had_msg, bean.isDisturb == 0)
            holder.setGone(R.id.tv_had_msg, bean.isDisturb == 1)
            holder.setText(R.id.tv_had_msg, "" + bean.unreadCount)
        } else {
            holder.setGone(R.id.view_had_msg, true)
            holder.setGone(R.id.tv_had_msg, true)
        }
    }

    /**
     * Sets a post preview's icon by contentType and builds its text as a bracketed tag, a space
     * and the summary; contentType values other than 1, 2 and 3 get the generic post icon and tag.
     */
    private fun setDynamicTypeData(iv: ImageView, tv: TextView, bean: MessageBoardPostDto) {
        val builder: SpannableStringBuilder

        var content = when (bean.contentType) {
            1 -> {
                iv.setImageResource(R.drawable.ic_item_logo_mini_long)
                "[文章] ${bean.summary}"
            }
            2 -> {
                iv.setImageResource(R.drawable.ic_item_logo_mini_link)
                "[链接] ${bean.summary}"
            }
            3 -> {
                iv.setImageResource(R.drawable.ic_item_logo_mini_question)
                "[提问] ${bean.summary}"
            }
            else -> {
                iv.setImageResource(R.drawable.ic_item_logo_mini_dynamic)
                // When the summary is null or empty, a generic post uses a fixed label by
                // mediaType (1 for image, 2 for video), so the text is never the tag alone.
                if (bean.summary.isNullOrEmpty()) {
                    when (bean.mediaType) {
                        1 -> "[动态] 图片动态"
                        2 -> "[动态] 视频动态"
                        else -> "[动态] 动态"
                    }
                } else "[动态] ${bean.summary}"
            }
        }
        builder = SpannableStringBuilder(content)
        // Every branch starts with a bracketed two-character tag and a space, five characters in
        // all, so the span 0..5 colors exactly the tag and space and never runs past the text.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(iv.context, R.color.color_black1)), 0, 5, SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = builder
    }
}
