/*
 * Callback contract for the circle detail screen. It covers post lists, switch settings, the admin
 * list, moderation actions, collect and like results, membership changes and circle edits. Each
 * method reports one finished request back to the implementing view.
 */
package com.alreno.zhizhe.maincircle.view

import android.widget.CheckBox

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.SimpleUserBean

interface CircleDetailsView : IBaseView {

    fun getCirclePostSucceed(data: List<DynamicDetailBean>)

    /**
     * listType tells the view which list a batch of posts belongs to. The list is mutable, so the
     * receiver may alter it in place.
     */
    fun getCircleDynamicDataSucceed(listType: Int, data: MutableList<DynamicDetailBean>)

    fun getLoadMoreErr()

    fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>)

    fun getCircleDetailsSucceed(bean: CircleBean)

    fun getCircleAdminSucceed(data: List<SimpleUserBean>)

    /**
     * stickTopDynamicSucceed and pickDynamicSucceed both carry an Int type alongside the result.
     */
    fun stickTopDynamicSucceed(type: Int)

    fun pickDynamicSucceed(type: Int)

    fun deleteDynamicSucceed()

    fun replySucceed()

    /**
     * Unlike the other views, this carries dynamicId along with the CheckBoxes.
     */
    fun collectPostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox)

    fun likePostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox)

    fun specialFollowSucceed(follow: Boolean)

    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int)

    /**
     * The name and postId are carried with the ban flag, so the view still has the reply target
     * when the check returns.
     */
    fun checkIsBanToPostToReplySucceed(banToPost: Boolean, name: String, postId: Long)

    fun checkIsBanToPostSucceed(isBanToPost: Boolean)

    fun checkOpenAwardInvitationSucceed(isOpen: Boolean)

    fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean)

    /**
     * Returns a RequestCircleUserBean with the result, unlike the other ban callbacks in this
     * package.
     */
    fun banToPostSucceed(bean: RequestCircleUserBean)

    fun applyJoinCircleSucceed()

    fun joinCircleByFreeSucceed()

    fun joinCircleByLimitFreeSucceed()

    fun exitCircleSucceed()

    /**
     * The updated image arrives as a single string. CircleSettingView's counterpart names the
     * parameter avatar.
     */
    fun updateCircleSucceed(cover: String)

    fun shieldCircleNewPostSucceed(shield: Boolean)
}
