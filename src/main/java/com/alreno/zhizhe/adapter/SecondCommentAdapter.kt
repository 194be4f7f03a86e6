/*
 * Binds second-level comments into item_comment_mini rows and sends every user action to
 * mListener. convert hands each item to initCommentData. It sets the avatar, name, like state,
 * role badge, content (prefixed with a reply-to name when includedUserName is set) and time, and
 * then attaches click handlers. Each handler returns early when ZhiZheUtils.isFastClick reports
 * true, and then calls mListener only if it is set. mCanCopy decides whether the comment text can
 * be selected.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SecondCommentBean
import com.alreno.zhizhe.listener.CommentItemClickListener
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils

class SecondCommentAdapter(data: MutableList<SecondCommentBean>) :
        BaseQuickAdapter<SecondCommentBean, BaseViewHolder>(R.layout.item_comment_mini, data), LoadMoreModule {

    /**
     * Handles avatar and name taps, reply taps, the menu, likes, and user or link clicks inside
     * the content.
     */
    var mListener: CommentItemClickListener? = null
    /**
     * Read at bind time, so rows that are already bound keep the old setting until they are
     * rebound.
     */
    var mCanCopy: Boolean = true

    override fun convert(helper: BaseViewHolder, item: SecondCommentBean) {
        initCommentData(helper, item)
    }

    private fun initCommentData(helper: BaseViewHolder, item: SecondCommentBean) {
        val ivAvatar: ImageView = helper.getView(R.id.iv_avatar)
        ImageLoadUtils.loadImage(item.authorAvatar, ivAvatar)

        helper.setText(R.id.tv_name, item.authorName)

        val cbLike: CheckBox = helper.getView(R.id.cb_like)
        val cbLikeNum: CheckBox = helper.getView(R.id.cb_like_num)

        // Both checkboxes mirror item.like. The like handler passes both views so the listener can
        // update them together.
        cbLike.isChecked = item.like
        cbLikeNum.isChecked = item.like
        cbLikeNum.text = "${item.likeCount}"

        // Role 1 and role 2 each show a badge label. Any other value hides the badge.
        when (item.authorRoleType) {
            1 -> {
                helper.setGone(R.id.tv_comment_identity, false)
                helper.setText(R.id.tv_comment_identity, "管理员")
            }
            2 -> {
                helper.setGone(R.id.tv_comment_identity, false)
                helper.setText(R.id.tv_comment_identity, "圈主")
            }
            else -> {
                helper.setGone(R.id.tv_comment_identity, true)
            }
        }

        val tv: TextView = helper.getView(R.id.tv_comment_content)
        if (item.content.isEmpty()) {
            helper.setGone(R.id.tv_comment_content, true)
        } else {
            helper.setGone(R.id.tv_comment_content, false)
            // Example: includedUserName "X" and content "hi" give "回复 X : hi".
            var content = item.content
            if (item.includedUserName.isNotEmpty()) {
                content = "回复 ${item.includedUserName} : $content"
            }
            // Renders the content into tv with clickable user names and links, whose clicks go to
            // the listener callbacks below.
            Utils.exchangeCommentSuperTextView(
                    context, tv,
                    content,
                    object : SupperTextListener {
                        override fun clickUser(userName: String) {
                            mListener?.startToUserHomePage(userName)
                        }

                        override fun clickLink(url: String) {
                            mListener?.openLink(url)
                        }
                    })
            tv.setTextIsSelectable(mCanCopy)
            // Returning false leaves the long press unconsumed, so the TextView's own handling,
            // such as selection when mCanCopy is true, still runs.
            tv.setOnLongClickListener { return@setOnLongClickListener false }
        }

        helper.setText(R.id.tv_comment_distanceTime, item.distanceTime)

        // 评论菜单
        val clMenu: View = helper.getView(R.id.cl_menu)
        clMenu.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mListener?.openSecondCommentSelectMore(item)
        }
        // 头像点击
        ivAvatar.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // 打开个人主页 user_id
            mListener?.startToUserHomePage(item.authorId)
        }
        //  用户姓名
        helper.getView<View>(R.id.tv_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // 打开个人主页
            mListener?.startToUserHomePage(item.authorId)
        }

        // 回复点击
        helper.getView<View>(R.id.cb_comment).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Both the reply button and a tap on the content pass parentReplyId rather than this
            // comment's id, along with this comment's author.
            mListener?.replyUser(item.parentReplyId, item.authorId, item.authorName)
        }
        helper.getView<View>(R.id.tv_comment_content).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mListener?.replyUser(item.parentReplyId, item.authorId, item.authorName)
        }

        //  点赞
        helper.getView<View>(R.id.ll_like).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Passes the comment id and both checkboxes; updating their state is left to the
            // listener.
            mListener?.setLikeComment(item.id, cbLike, cbLikeNum)
        }
    }
}
