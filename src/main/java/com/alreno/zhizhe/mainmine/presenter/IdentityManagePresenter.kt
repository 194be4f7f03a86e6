/*
 * Connects the certification management screen to IdentityManageModel. Listing, deleting and
 * abandoning certifications go to the model by page or by id, and each has a ...Succeed method
 * that forwards the outcome to the view. Failure, loading and login prompts reach the view through
 * the IBasePresenter overrides.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.CertificationBean
import com.alreno.zhizhe.mainmine.model.IdentityManageModel
import com.alreno.zhizhe.mainmine.view.IdentityManageView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class IdentityManagePresenter(view: IdentityManageView) : BasePresenter<IdentityManageView>(),
    IBasePresenter {

    val mModel: IdentityManageModel

    init {
        this.attachView(view)
        mModel = IdentityManageModel(this)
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

    /**
     * The page number is passed to the model unchanged.
     */
    fun getCertificationList(page: Int) {
        mModel.getCertificationList(page)
    }

    fun getCertificationListSucceed(list: List<CertificationBean>) {
        mView?.getCertificationListSucceed(list)
    }

    fun deleteCertification(id: Long) {
        mModel.deleteCertification(id)
    }

    /**
     * Delete and abandon report success without an id, so the view must remember which
     * certification it acted on.
     */
    fun deleteCertificationSucceed() {
        mView?.deleteCertificationSucceed()
    }

    fun abandonCertification(id: Long) {
        mModel.abandonCertification(id)
    }

    fun abandonCertificationSucceed() {
        mView?.abandonCertificationSucceed()
    }

}
