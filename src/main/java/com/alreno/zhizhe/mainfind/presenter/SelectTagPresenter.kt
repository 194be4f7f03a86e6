/*
 * Loads recommended tags for the tag picker. getRecommendCollection asks SelectTagModel, and the
 * list reaches the view through getRecommendCollectionSucceed, which hands it to a SelectTagView
 * from the mainmessage package. Loading, error and login calls go straight to the view. detachView
 * stops the model before unbinding.
 */
package com.alreno.zhizhe.mainfind.presenter

import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.mainfind.model.SelectTagModel
import com.alreno.zhizhe.mainmessage.view.SelectTagView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class SelectTagPresenter(view: SelectTagView) : BasePresenter<SelectTagView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: SelectTagModel = SelectTagModel(this)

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
        mModel.onDestroy()
        super.detachView()
    }

    //=====================================================================================分割线

    fun getRecommendCollection() {
        mModel.getRecommendCollection()
    }

    fun getRecommendCollectionSucceed(beans: MutableList<TagBean>) {
        mView?.getRecommendCollectionSucceed(beans)
    }
}
