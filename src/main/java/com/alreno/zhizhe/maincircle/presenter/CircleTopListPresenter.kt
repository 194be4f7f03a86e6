/*
 * Connects a CircleTopListView to a CircleTopListModel for the circle ranking screen. The view
 * calls getRankDashboard or getRankRecCircle, and the presenter hands the request to the model
 * unchanged. The model reports back through the matching ...Succeed, failure, loading and login
 * methods, which pass results on to the view through mView.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleRankListBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.maincircle.model.CircleTopListModel
import com.alreno.zhizhe.maincircle.view.CircleTopListView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class CircleTopListPresenter(view: CircleTopListView) : BasePresenter<CircleTopListView>(), IBasePresenter {

    val mModel: CircleTopListModel

    /**
     * attachView runs before the model is built, so any callback the model makes through this
     * presenter already finds mView set.
     */
    init {
        attachView(view)
        mModel = CircleTopListModel(this)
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
     * The model is shut down first, while the base class still holds the view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getRankDashboard() {
        mModel.getRankDashboard()
    }

    /**
     * The safe call drops the result when mView is null.
     */
    fun getRankDashboardSucceed(data: CircleRankListBean) {
        mView?.getRankDashboardSucceed(data)
    }

    /**
     * The page number goes to the model as given, and no paging state is kept here.
     */
    fun getRankRecCircle(page: Int) {
        mModel.getRankRecCircle(page)
    }

    fun getRankRecCircleSucceed(data: List<SearchCircleBean>) {
        mView?.getRankRecCircleSucceed(data)
    }

    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }
}
