/*
 * Connects the circle member list screen to its model. Member paging, admin invitation and
 * removal, and posting bans are forwarded to CircleMemberListModel, and their results go to
 * CircleMemberListView through safe calls. init attaches the view before creating the model with
 * this presenter, and detachView destroys the model before the base detach.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.maincircle.model.CircleMemberListModel
import com.alreno.zhizhe.maincircle.view.CircleMemberListView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class CircleMemberListPresenter(view: CircleMemberListView) :
    BasePresenter<CircleMemberListView>(), IBasePresenter {

    val mModel: CircleMemberListModel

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

    init {
        attachView(view)
        mModel = CircleMemberListModel(this)
    }

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getCircleMember(circleId: Long, page: Int) {
        mModel.getCircleMember(circleId, page)
    }

    fun getCircleMemberSucceed(data: List<CircleMemberBean>) {
        mView?.getCircleMemberSucceed(data)
    }

    /**
     * Invite and release take the same arguments but report through separate callbacks that carry
     * no data, so the view learns only which action succeeded.
     */
    fun inviteAdmin(circleId: Long, userId: Long) {
        mModel.inviteAdmin(circleId, userId)
    }

    fun releaseAdmin(circleId: Long, userId: Long) {
        mModel.releaseAdmin(circleId, userId)
    }

    fun inviteAdminSucceed() {
        mView?.inviteAdminSucceed()
    }

    fun releaseAdminSucceed() {
        mView?.releaseAdminSucceed()
    }

    fun banToPost(bean: RequestCircleUserBean) {
        mModel.banToPost(bean)
    }

    /**
     * Receives a bean of the request type, not a separate result type.
     */
    fun banToPostSucceed(bean: RequestCircleUserBean) {
        mView?.banToPostSucceed(bean)
    }
}
