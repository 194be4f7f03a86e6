/*
 * Callbacks from a comment list item: opening user pages by name or id, replying, liking, paging
 * second-level comments, and opening menus or links.
 */
package com.alreno.zhizhe.listener

import android.widget.CheckBox

import com.alreno.zhizhe.bean.CommentBean
import com.alreno.zhizhe.bean.SecondCommentBean

interface CommentItemClickListener {

    fun startToUserHomePage(userName: String)

    /**
     * 跳转到用户主页
     */
    fun startToUserHomePage(userId: Long)

    fun replyUser(commentId: Long, includedUserId: Long, includedUserName: String)

    /**
     * Second-level comments for commentId are requested one page at a time and delivered to
     * listener, not returned.
     */
    fun loadMoreSecondCommentData(commentId: Long, page: Int, listener: ResultListener<List<SecondCommentBean>>)

    fun setLikeComment(commentId: Long, cbLike: CheckBox, cbNum: CheckBox)

    fun openCommentSelectMore(bean: CommentBean)

    fun openSecondCommentSelectMore(bean: SecondCommentBean)


    /**
     * 点击内容中带的链接
     */
    fun openLink(url: String)
}
