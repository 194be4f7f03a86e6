/*
 * Callback contract for combined circle search results. It also reports post visits and collect or
 * like results, with non-null CheckBoxes unlike CircleDynamicView.
 */
package com.alreno.zhizhe.maincircle.view

import android.widget.CheckBox

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleSearchBean

interface SearchCircleAllView : IBaseView {
    fun getCircleSearchAllSucceed(data: List<CircleSearchBean>)

    fun getLoadMoreErr()

    /**
     * 浏览了圈子某个帖子
     */
    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int)

    /**
     * 收藏某个帖子动态
     */
    fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox)

    /**
     * Same CheckBoxes as collectPostSucceed.
     */
    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox)
}
