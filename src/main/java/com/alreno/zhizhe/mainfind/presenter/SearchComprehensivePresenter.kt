/*
 * Holds the lifecycle for the comprehensive search screen. It attaches SearchComprehensiveView,
 * creates SearchComprehensiveModel with itself, relays loading, error and login calls, and has no
 * search methods of its own.
 */
package com.alreno.zhizhe.mainfind.presenter

import com.alreno.zhizhe.mainfind.model.SearchComprehensiveModel
import com.alreno.zhizhe.mainfind.view.SearchComprehensiveView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class SearchComprehensivePresenter(view: SearchComprehensiveView) :
    BasePresenter<SearchComprehensiveView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: SearchComprehensiveModel = SearchComprehensiveModel(this)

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
     * 解除绑定UI
     */
    override fun detachView() {
        // Stops the model while the view is still bound, then lets the base class unbind it.
        mModel.onDestroy()
        super.detachView()
    }

    //=====================================================================================分割线

}
