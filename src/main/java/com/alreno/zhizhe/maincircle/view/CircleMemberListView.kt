/*
 * Callback contract for the circle member list, reporting paged members, admin invite and release
 * results, and posting bans.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean

interface CircleMemberListView : IBaseView {


    fun getCircleMemberSucceed(data: List<CircleMemberBean>)

    fun inviteAdminSucceed()

    fun releaseAdminSucceed()

    /**
     * The ban result carries the RequestCircleUserBean describing the request.
     */
    fun banToPostSucceed(bean: RequestCircleUserBean)
}
