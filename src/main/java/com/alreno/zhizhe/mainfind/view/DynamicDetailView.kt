/*
 * Extends IBaseView with the callbacks a post detail screen needs: the loaded post or a not-found
 * result, comment pages, a video address, circle details, related posts, and the results of reply,
 * like, collect, follow, join, block, pin, delete and ban actions.
 */
package com.alreno.zhizhe.mainfind.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CommentBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.SimpleDynamicBean
import com.alreno.zhizhe.bean.VideoBean

interface DynamicDetailView : IBaseView {

    fun getDynamicSucceed(bean: DynamicDetailBean)

    fun dynamicNotFind()

    fun replySucceed()

    fun collectPostSucceed()

    fun likePostSucceed()

    fun getFirstReplyListSucceed(mutableList: List<CommentBean>)

    fun getLoadMoreErr()

    /**
     * Unlike likePostSucceed, this carries two CheckBox widgets, so the implementer can update the
     * liked reply's controls directly.
     */
    fun likeReplySucceed(like: CheckBox, num: CheckBox)

    fun visitPostSucceed()

    fun getPlayAddressByVideoIdSucceed(bean: VideoBean)

    fun getCircleDetailsSucceed(bean: CircleBean)

    fun getPostRelatedPostSucceed(list: List<SimpleDynamicBean>)

    fun joinCircleSucceed()

    fun deleteDynamicSucceed()

    fun followUserSucceed()

    fun blockSucceed()

    fun checkIsBanToPostSucceed(isForbidPosts: Boolean)

    fun pickDynamicSucceed(type: Int)

    fun stickTopDynamicSucceed(type: Int)

    /**
     * errorType, commentId and bindUserFlag arrive together with the ban flag, so the implementer
     * needs no other place to keep them.
     */
    fun checkIsBanToPostReplyUser2Succeed(isForbidPosts: Boolean, errorType: Long, commentId: Long, bindUserFlag: String)

    fun stickTopReplySucceed()

    fun checkIsBanToPostReplyUserSucceed(isForbidPosts: Boolean, bindUserFlag: String, distributeId: Long)

    fun banToPostSucceed(requestUserBean: RequestCircleUserBean)

    fun deleteReplySucceed()
}
