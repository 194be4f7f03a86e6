/*
 * Sends one certification request from IdentityView to IdentityModel and reports back.
 * uploadCertification hands the request bean to the model, uploadCertificationSucceed tells the
 * view with no data, and requestDataFail carries failures.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.RequestCertificationBean
import com.alreno.zhizhe.mainmine.model.IdentityModel
import com.alreno.zhizhe.mainmine.view.IdentityView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class IdentityPresenter(view: IdentityView) : BasePresenter<IdentityView>(),
    IBasePresenter {

    val mModel: IdentityModel

    init {
        this.attachView(view)
        mModel = IdentityModel(this)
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
     * The model's onDestroy runs before the base detach. Any later result that reaches this
     * presenter is dropped by the mView? calls if no view is set.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun uploadCertification(bean: RequestCertificationBean) {
        mModel.uploadCertification(bean)
    }

    fun uploadCertificationSucceed() {
        mView?.uploadCertificationSucceed()
    }

}
