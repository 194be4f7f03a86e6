/*
 * Presenter that attaches its view and builds its model on construction. It forwards failure,
 * loading and login callbacks to the view while one is attached, and stops the model before
 * detaching.
 */
package com.alreno.zhizhe.test.presenter

import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.test.model.TempModel
import com.alreno.zhizhe.test.view.TempView

class TempPresenter(view: TempView) : BasePresenter<TempView>(), IBasePresenter {

    val mModel: TempModel

    init {
        // The view is attached before the model is built, so the model gets a presenter already
        // wired to its view.
        attachView(view)
        mModel = TempModel(this)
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
        // The model is destroyed before the base detach, so its cleanup runs while the view is
        // still attached.
        mModel.onDestroy()
        super.detachView()
    }
}
