/*
 * Extends IBaseView with callbacks for combined search results, recommended circles and users, a
 * load-more error, and like, collect, visit and dismiss results. Some of these are keyed by a Long
 * position and others by CheckBox widgets.
 */
package com.alreno.zhizhe.mainfind.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.SearchAllBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.UserItem

interface SearchAllView : IBaseView {

    fun getSearchAllSucceed(it: List<SearchAllBean>)

    fun getSearchRacCircleSucceed(it: List<SearchCircleBean>)

    fun getRecUserSucceed(it: List<UserItem>)

    fun getLoadMoreErr()

    fun likePostSucceed(cbLike: CheckBox, cbNum: CheckBox)

    fun collectPostSucceed(cbCollect: CheckBox, cbNum: CheckBox)

    fun visitPostSucceed(position: Long, circleViewsRemaining: Int)

    fun setNoRecUserSucceed(position: Long)
}
