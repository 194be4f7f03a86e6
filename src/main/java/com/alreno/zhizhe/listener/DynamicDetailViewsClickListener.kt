/*
 * Extends the comment item callbacks with actions on a dynamic's detail screen: pictures, replies,
 * the more menu, following and opening its circle.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.ShareThirdPartyBean

import java.util.ArrayList

interface DynamicDetailViewsClickListener : CommentItemClickListener {

    fun openPictureDetail(position: Int, imageUrls: ArrayList<String>)

    /**
     * Overloads the inherited replyUser with a name-and-id form, so implementers must provide
     * both.
     */
    fun replyUser(userName: String, replyId: Long)

    fun openDynamicSelectMore(type: Int, commentId: Long, bean: ShareThirdPartyBean)

    fun followUser(userId: Long)

    fun startToCircleDetailActivity(circleId: Long)

}
