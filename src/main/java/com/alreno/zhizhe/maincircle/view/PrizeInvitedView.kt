/*
 * Callback contract for the prize invitation screen. It receives the details of one invitation
 * plus separate invitation lists for joined and not-joined circles.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleAwardInvitationBean

interface PrizeInvitedView : IBaseView {

    fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean)

    fun getJoinCircleAwardInvitationListSucceed(data: List<CircleAwardInvitationBean>)

    fun getNoJoinCircleAwardInvitationListSucceed(data: List<CircleAwardInvitationBean>)
}
