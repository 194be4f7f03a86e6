/*
 * Callback contract for lists of circles tied to a user: joined circles, browsed circles, and a
 * failed page load.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean

interface JoinCircleListView : IBaseView {

    /**
     * 获取我加入的所有圈子
     */
    fun getCircleListByUserIdSucceed(data: MutableList<CircleBean>)

    /**
     * Browsed circles arrive as a mutable list, the same as joined ones.
     */
    fun getBrowsedCircleSucceed(data: MutableList<CircleBean>)

    /**
     * 上拉加载失败
     */
    fun getLoadMoreErr()
}
