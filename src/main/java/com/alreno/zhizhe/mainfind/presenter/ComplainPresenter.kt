/*
 * Connects a complaint screen to ComplainModel. complaint hands the request to the model.
 * complaintSucceed and the loading, failure and login calls are forwarded to the view with safe
 * calls, so they do nothing once mView is null.
 */
package com.alreno.zhizhe.mainfind.presenter

import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.mainfind.view.ComplainView
import com.alreno.zhizhe.mainmine.model.ComplainModel
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

/**
 * Desc 投诉
 */
class ComplainPresenter(view: ComplainView) : BasePresenter<ComplainView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: ComplainModel = ComplainModel(this)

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
        // The model is torn down while the view is still attached, and only then does the base
        // class detach the view.
        mModel.onDestroy()
        super.detachView()
    }

    fun complaint(complainBean: RequestComplainBean) {
        mModel.complaint(complainBean)
    }

    fun complaintSucceed() {
        mView?.complaintSucceed()
    }
}
