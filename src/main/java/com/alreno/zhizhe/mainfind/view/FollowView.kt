/*
 * Extends IBaseView with the callbacks for a follow feed: follow, like and collect results
 * carrying the affected CheckBox widgets, feed pages, a load-more error and banner items.
 */
package com.alreno.zhizhe.mainfind.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.SpecialFollowCircleBannerBean

interface FollowView : IBaseView {

    fun followUserSucceed(cbFollow: CheckBox)

    fun likePostSucceed(cbLike: CheckBox, cbNum: CheckBox)

    fun collectPostSucceed(cbCollect: CheckBox, cbNum: CheckBox)

    fun visitPostSucceed(position: Long, circleViewsRemaining: Int)

    fun getFollowFeedSucceed(it: List<PlazaBean>)

    fun getLoadMoreErr()

    fun setNoRecUserSucceed()

    fun getSpecialFollowCircleBannerSucceed(it: List<SpecialFollowCircleBannerBean>)


}
