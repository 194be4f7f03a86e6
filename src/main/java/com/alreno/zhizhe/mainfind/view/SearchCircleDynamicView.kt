/*
 * Extends IBaseView with callbacks for searched posts as DynamicDetailBean lists, a load-more
 * error, and like, collect and visit results. Like and collect return their CheckBoxes.
 */
package com.alreno.zhizhe.mainfind.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.DynamicDetailBean

interface SearchCircleDynamicView : IBaseView {

    fun getSearchDynamicSucceed(it: List<DynamicDetailBean>)

    fun getLoadMoreErr()

    fun likePostSucceed(cbLike: CheckBox, cbNum: CheckBox)

    fun collectPostSucceed(cbCollect: CheckBox, cbNum: CheckBox)

    fun visitPostSucceed(position: Long, circleViewsRemaining: Int)

}
