/*
 * Callbacks a dynamic list item sends for its picture, like, collect, share, follow and more-menu
 * controls, and for opening user, circle, link or detail screens. The like, collect and follow
 * callbacks receive the tapped CheckBox widgets along with the ids. setNoRecUser receives a View
 * along with the user id.
 */
package com.alreno.zhizhe.listener

import android.view.View
import android.widget.CheckBox

import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

interface DynamicItemViewsClickListener {
    fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean)

    fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox)

    fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox)

    fun share(bean: DynamicDetailBean)

    fun shareToWechat(bean: DynamicDetailBean)

    fun startToUserHomePage(userId: Long)

    fun startToUserHomePage(userName: String)

    fun openLink(url: String)

    fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean)

    fun startToCircleDetailActivity(circleId: Long)

    fun followUser(userId: Long, cbFollow: CheckBox)


    fun openSelectMore(type: Int, bean: DynamicDetailBean)

    fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int)

    fun setNoRecUser(userId: Long, view: View)

}
