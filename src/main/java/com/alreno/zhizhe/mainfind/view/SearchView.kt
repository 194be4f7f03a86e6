/*
 * Extends IBaseView with callbacks for search history strings, associated circles, circle members,
 * and history insert and delete. Invite-key lookup hands the key it used back to both its success
 * and its error callback.
 */
package com.alreno.zhizhe.mainfind.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.InviteKeyCircleBean
import com.alreno.zhizhe.bean.SearchCircleBean

interface SearchView : IBaseView {

    fun getSearchHistoryDataSuccess(it: List<String>)

    fun getCircleByInviteKeySucceed(it: InviteKeyCircleBean, inviteKey: String)

    fun getCircleByInviteKeyError(inviteKey: String)

    fun getSearchAssociateCircleSucceed(it: List<SearchCircleBean>)

    fun insertSearchContentSucceed()

    fun deleteHistorySucceed(type: String)

    fun getCircleMemberSucceed(it: List<CircleMemberBean>)
}
