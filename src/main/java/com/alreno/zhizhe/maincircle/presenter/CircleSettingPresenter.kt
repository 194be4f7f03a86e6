/*
 * Relays circle settings work to CircleSettingModel and passes the results to CircleSettingView
 * through safe calls. That work covers reading and writing switch settings, loading circle details
 * and updating the circle. The view is attached before the model is built with this presenter, and
 * the model is destroyed before the base detach.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.RequestCircleSwitchSettingBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.maincircle.model.CircleSettingModel
import com.alreno.zhizhe.maincircle.view.CircleSettingView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class CircleSettingPresenter(view: CircleSettingView) :
    BasePresenter<CircleSettingView>(), IBasePresenter {

    val mModel: CircleSettingModel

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

    init {
        attachView(view)
        mModel = CircleSettingModel(this)
    }

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>) {
        mView?.getCircleSettingSucceed(data)
    }

    fun getCircleSetting(circleId: Long) {
        mModel.getCircleSetting(circleId)
    }

    /**
     * Unlike the reads, this write has no dedicated success method in this class.
     */
    fun setCircleSetting(bean: RequestCircleSwitchSettingBean) {
        mModel.setCircleSetting(bean)
    }

    /**
     * The request is named getCircleDetail, while its result arrives at getCircleDetailsSucceed;
     * discountTag comes after circleId.
     */
    fun getCircleDetail(circleId: Long, discountTag: String) {
        mModel.getCircleDetail(circleId, discountTag)
    }

    fun getCircleDetailsSucceed(bean: CircleBean) {
        mView?.getCircleDetailsSucceed(bean)
    }

    fun updateCircle(bean: RequestUpdateCircleBean) {
        mModel.updateCircle(bean)
    }

    /**
     * Only a single string comes back, and here it is named avatar.
     */
    fun updateCircleSucceed(avatar: String) {
        mView?.updateCircleSucceed(avatar)
    }
}
