/*
 * Mediates the home profile screen between HomeMyFragmentView and HomeMyFragmentModel. Request
 * methods such as getMyInfo, getCircleByTitle and joinCircleByFree hand work to the model, and
 * each matching ...Succeed method passes its result to the view. The model is built with this
 * presenter. Every view call goes through mView?, so a result that arrives when no view is set
 * does nothing.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmine.model.HomeMyFragmentModel
import com.alreno.zhizhe.mainmine.view.HomeMyFragmentView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class HomeMyFragmentPresenter(view: HomeMyFragmentView) : BasePresenter<HomeMyFragmentView>(),
        IBasePresenter {

    val mModel: HomeMyFragmentModel

    /**
     * attachView runs before the model is built, so a view has been attached before any model
     * exists.
     */
    init {
        this.attachView(view)
        mModel = HomeMyFragmentModel(this)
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
     * The model's onDestroy runs first, then the base class detaches the view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getMyInfoSucceed(bean: UserInfo) {
        mView?.getMyInfoSucceed(bean)
    }

    fun getMyInfo() {
        mModel.getMyInfo()
    }

    fun getCircleByTitle(circleTitle: String) {
        mModel.getCircleByTitle(circleTitle)
    }

    fun getCircleByTitleSucceed(data: CircleBean) {
        mView?.getCircleByTitleSucceed(data)
    }

    fun joinCircleByFree(circleId: Long) {
        mModel.joinCircleByFree(circleId)
    }

    fun joinCircleByFreeSucceed(circleId: Long) {
        mView?.joinCircleByFreeSucceed(circleId)
    }

    fun getUserCircleCount() {
        mModel.getUserCircleCount()
    }

    fun getUserCircleCountSucceed(count: Int) {
        mView?.getUserCircleCountSucceed(count)
    }

}
