/*
 * Callback contract for the circle ranking screen. It delivers dashboard data in ascending and
 * descending order, recommended circles, and a failed load-more.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleRankListBean
import com.alreno.zhizhe.bean.SearchCircleBean

interface CircleTopListView : IBaseView {

    /**
     * 获取排行榜正序，倒序数据
     */
    fun getRankDashboardSucceed(data: CircleRankListBean)

    /**
     * 获取排行榜推荐圈子
     */
    fun getRankRecCircleSucceed(data: List<SearchCircleBean>)

    /**
     * 上拉加载失败
     */
    fun getLoadMoreErr()
}
