/*
 * Runs the blacklist screen. getBlacklist asks MyBlacklistModel for one page of users, and unblock
 * asks it to act on one user id. getBlacklistSucceed and unblockSucceed pass the outcomes to
 * MyBlacklistView.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.model.MyBlacklistModel
import com.alreno.zhizhe.mainmine.view.MyBlacklistView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class MyBlacklistPresenter(view: MyBlacklistView) : BasePresenter<MyBlacklistView>(),
    IBasePresenter {

    val mModel: MyBlacklistModel

    init {
        this.attachView(view)
        mModel = MyBlacklistModel(this)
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

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getBlacklistSucceed(data: List<SimpleUserBean>) {
        mView?.getBlacklistSucceed(data)
    }

    fun getBlacklist(page: Int) {
        mModel.getBlacklist(page)
    }

    fun unblock(userId: Long) {
        mModel.unblock(userId)
    }

    /**
     * No user id comes back here, so the view must remember which user it asked to unblock.
     */
    fun unblockSucceed() {
        mView?.unblockSucceed()
    }

}
