/*
 * Callback contract for the circle member search screen, covering search history, associated
 * circles, member results, admin changes, bans and a failed load-more.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.SearchCircleBean

interface SearchCircleMemberView : IBaseView {

    fun deleteHistorySucceed(keyword: String)

    fun getSearchAssociateCircleSucceed(data: List<SearchCircleBean>)

    fun insertSearchContentSucceed()

    /**
     * History arrives as plain keyword strings.
     */
    fun getSearchHistoryDataSuccess(data: List<String>)

    fun getCircleMemberSucceed(data: List<CircleMemberBean>)

    fun inviteAdminSucceed()

    fun releaseAdminSucceed()

    /**
     * Takes no argument, unlike the ban callbacks of CircleDetailsView and CircleMemberListView.
     */
    fun banToPostSucceed()

    fun getLoadMoreErr()
}
