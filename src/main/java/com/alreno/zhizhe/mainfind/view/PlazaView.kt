/*
 * Extends IBaseView with callbacks for a square feed: feed pages, tabs, post actions and
 * moderation results. Like and follow hand back CheckBox widgets, while collect, visit and
 * no-recommendation identify the item by a Long position.
 */
package com.alreno.zhizhe.mainfind.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.TagBean

interface PlazaView : IBaseView {

    fun followUserSucceed(cbFollow: CheckBox)

    fun likePostSucceed(cbLike: CheckBox, cbNum: CheckBox)

    fun collectPostSucceed(position: Long, isCollect: Int)

    fun visitPostSucceed(position: Long, circleViewsRemaining: Int)

    fun getSquareFeedSucceed(it: List<PlazaBean>)

    fun getLoadMoreErr()

    fun getTabByPostIdSucceed(tabs: List<TagBean>)

    fun deleteDynamicSucceed()

    fun dislikeSucceed()

    fun setNoRecUserSucceed(position: Long)

    fun complaintSucceed()

    fun blockSucceed()

    fun shieldUserSucceed()

}
