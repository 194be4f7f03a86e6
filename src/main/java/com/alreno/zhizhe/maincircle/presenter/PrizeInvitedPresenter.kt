/*
 * Links the prize invitation screen to PrizeInvitedModel. The joined and not-joined invitation
 * lists both go through one model method, told apart by a numeric first argument. A single
 * circle's invitation has its own request. Each reply comes back through a ...Succeed method,
 * which forwards to PrizeInvitedView when mView is set.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.maincircle.model.PrizeInvitedModel
import com.alreno.zhizhe.maincircle.view.PrizeInvitedView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class PrizeInvitedPresenter(view: PrizeInvitedView) : BasePresenter<PrizeInvitedView>(), IBasePresenter {

    val mModel: PrizeInvitedModel

    /**
     * The view is attached before the model is built and given this presenter.
     */
    init {
        attachView(view)
        mModel = PrizeInvitedModel(this)
    }

    override fun requestDataFail(errorMessage: String?) {
        mView?.requestDataFail(errorMessage)
    }

    override fun showLoading() {
        mView?.showLoading()
    }

    override fun hideLoading() {
        mView?.hideLoading()
    }

    override fun startLogin() {
        mView?.startLogin()
    }

    /**
     * The model is destroyed before the base class detaches the view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * The model decides which of the two list callbacks fires.
     */
    fun getJoinCircleAwardInvitationListSucceed(data: List<CircleAwardInvitationBean>) {
        mView?.getJoinCircleAwardInvitationListSucceed(data)
    }

    /**
     * Only the first argument differs from the method below. Page 3 here becomes
     * getNoJoinCircleAwardInvitationList(1, 3), while getNoJoinCircleAwardInvitationList(3) sends
     * (2, 3).
     */
    fun getJoinCircleAwardInvitationList(page: Int) {
        mModel.getNoJoinCircleAwardInvitationList(1, page)
    }

    fun getNoJoinCircleAwardInvitationList(page: Int) {
        mModel.getNoJoinCircleAwardInvitationList(2, page)
    }

    fun getNoJoinCircleAwardInvitationListSucceed(data: List<CircleAwardInvitationBean>) {
        mView?.getNoJoinCircleAwardInvitationListSucceed(data)
    }

    /**
     * circleId goes to the model unchanged. The single bean returns through
     * getCircleAwardInvitationSucceed.
     */
    fun getCircleAwardInvitation(circleId: Long) {
        mModel.getCircleAwardInvitation(circleId)
    }

    fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean) {
        mView?.getCircleAwardInvitationSucceed(data)
    }

}
