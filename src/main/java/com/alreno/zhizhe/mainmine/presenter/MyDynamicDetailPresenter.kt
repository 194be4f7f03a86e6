/*
 * Binds MyDynamicDetailView to MyDynamicDetailModel with only the shared plumbing. Failure
 * messages, loading state and login prompts go to the view, and detachView destroys the model
 * before the base detach. No screen-specific requests are defined here.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.mainmine.model.MyDynamicDetailModel
import com.alreno.zhizhe.mainmine.view.MyDynamicDetailView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class MyDynamicDetailPresenter(view: MyDynamicDetailView) : BasePresenter<MyDynamicDetailView>(),
    IBasePresenter {

    val mModel: MyDynamicDetailModel

    init {
        this.attachView(view)
        mModel = MyDynamicDetailModel(this)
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

}
