/*
 * Links the joined-circle list view to JoinCircleListModel. The view asks for browsed circles or
 * for a user's circles page by page. The model answers through the ...Succeed methods, which hand
 * the mutable list straight to the view through mView. Loading, login and failure callbacks travel
 * the same way.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.maincircle.model.JoinCircleListModel
import com.alreno.zhizhe.maincircle.view.JoinCircleListView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class JoinCircleListPresenter(view: JoinCircleListView) : BasePresenter<JoinCircleListView>(), IBasePresenter {

    val mModel: JoinCircleListModel

    /**
     * attachView comes first, so mView is ready before the model can call back.
     */
    init {
        attachView(view)
        mModel = JoinCircleListModel(this)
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
     * Releases the model before the base class detaches the view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getBrowsedCircle() {
        mModel.getBrowsedCircle()
    }

    /**
     * The list is passed on as the same reference, not copied.
     */
    fun getBrowsedCircleSucceed(data: MutableList<CircleBean>) {
        mView?.getBrowsedCircleSucceed(data)
    }

    /**
     * userId, orderType and page reach the model unchanged. getLoadMoreErr is a separate reply
     * path from requestDataFail.
     */
    fun getCircleListByUserId(userId: Long, orderType: Int, page: Int) {
        mModel.getCircleListByUserId(userId, orderType, page)
    }

    fun getCircleListByUserIdSucceed(data: MutableList<CircleBean>) {
        mView?.getCircleListByUserIdSucceed(data)
    }

    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }
}
