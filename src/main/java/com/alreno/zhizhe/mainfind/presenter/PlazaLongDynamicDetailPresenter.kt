/*
 * Holds only the shared presenter plumbing for a long post detail screen. The view is attached in
 * init before PlazaLongDynamicDetailModel is built with this presenter. Loading, failure and login
 * signals go to the view through safe calls, and detachView tears down the model before detaching
 * the view.
 */
package com.alreno.zhizhe.mainfind.presenter

import com.alreno.zhizhe.mainfind.model.PlazaLongDynamicDetailModel
import com.alreno.zhizhe.mainfind.view.PlazaLongDynamicDetailView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class PlazaLongDynamicDetailPresenter(view: PlazaLongDynamicDetailView) : BasePresenter<PlazaLongDynamicDetailView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: PlazaLongDynamicDetailModel = PlazaLongDynamicDetailModel(this)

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

}
