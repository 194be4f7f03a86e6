/*
 * Presenter for the activity centre screen: it attaches its view and creates its own model at
 * construction, sends list and visit requests to the model, and passes results, loading state,
 * errors and login prompts on to the view. Each call to the view goes through the nullable mView,
 * so nothing is shown after detach, and detachView shuts down the model before detaching from the
 * base presenter.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.ActivityCenterBean
import com.alreno.zhizhe.maincircle.model.ActivityCenterModel
import com.alreno.zhizhe.maincircle.view.ActivityCenterView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

/**
 * 活动中心
 */
class ActivityCenterPresenter(view: ActivityCenterView) : BasePresenter<ActivityCenterView>(), IBasePresenter {


    val mModel: ActivityCenterModel

    init {
        attachView(view)
        // The model is given this presenter so that it can call back into getActivityListSucceed
        // and the base callbacks.
        this.mModel = ActivityCenterModel(this)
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
        // The model is torn down while the view is still attached, before the base detach clears
        // it.
        mModel.onDestroy()
        super.detachView()
    }


    /**
     * 获取活动中心全例
     */
    fun getActivityList(page: Int) {
        // The result comes back through getActivityListSucceed.
        mModel.getActivityList(page)
    }

    /**
     * 获取活动中心全例 返回成功
     */
    fun getActivityListSucceed(data: List<ActivityCenterBean>) {
        mView?.getActivityListSucceed(data)
    }

    /**
     *  记录用户访问活动
     */
    fun visitActivity(id:Long){
        mModel.visitActivity(id)
    }

}
