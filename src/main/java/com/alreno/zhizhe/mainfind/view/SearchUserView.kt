/*
 * Extends IBaseView with callbacks for user search pages, recommended users, a load-more error and
 * follow results. followUserSucceed pairs an Int position with the follow state.
 */
package com.alreno.zhizhe.mainfind.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.bean.UserItem

interface SearchUserView : IBaseView {

    fun getSearchUserSucceed(it: List<SearchUserBean>)

    fun getRecUserSucceed(it: List<UserItem>)

    fun getLoadMoreErr()

    fun followUserSucceed(position: Int, followState: Int)

    fun followRecUserSucceed()

    fun setNoRecUserSucceed(it: Long)

}
