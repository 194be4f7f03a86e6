/*
 * Relays follow and fan lists, and follow actions, between a MyFollowView and a MyFollowModel.
 * View requests are forwarded to the model, which is built with this presenter. The Succeed
 * methods and IBasePresenter overrides pass results to mView, and each safe call skips the view
 * when mView is null.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.model.MyFollowModel
import com.alreno.zhizhe.mainmine.view.MyFollowView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class MyFollowPresenter(view: MyFollowView) : BasePresenter<MyFollowView>(), IBasePresenter {

    /**
     * Kept above mModel because initializers run in declaration order, so the view is attached
     * before the model receives this presenter.
     */
    init {
        attachView(view)
    }

    val mModel = MyFollowModel(this)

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

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun followUser(followType: Int, id: Long, position: Int) {
        mModel.followUser(followType, id, position)
    }

    fun followUserSucceed(followType: Int, position: Int) {
        mView?.followUserSucceed(followType, position)
    }

    fun getFollows(page: Int) {
        mModel.getFollows(page)
    }

    fun getFans(page: Int) {
        mModel.getFans(page)
    }

    fun getDataSucceed(data: List<SimpleUserBean>) {
        mView?.getDataSucceed(data)
    }

}
