/*
 * Handles the account board and top-up orders for the MyZZBView screen. Each request is forwarded
 * to MyZZBModel, and each result or loading, failure and login signal goes to mView through a safe
 * call.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.mainmine.model.MyZZBModel
import com.alreno.zhizhe.mainmine.view.MyZZBView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.wxapi.WXBean

class MyZZBPresenter(view: MyZZBView) : BasePresenter<MyZZBView>(), IBasePresenter {

    /**
     * Runs before mModel's initializer, so mView is set before the model is built with this
     * presenter.
     */
    init {
        attachView(view)
    }

    val mModel = MyZZBModel(this)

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
        // Shuts the model down before the base class detaches the view.
        mModel.onDestroy()
        super.detachView()
    }

    fun getAccountBoard() {
        mModel.getAccountBoard()
    }

    fun getAccountBoardSucceed(data: RequestAccountBoardBean) {
        mView?.getAccountBoardSucceed(data)
    }

    /**
     * rechargeNum is typed as Number, so any numeric type passes through untouched. The WeChat and
     * AliPay variants differ only in the order type they return, WXBean or ZFBBean.
     */
    fun rechargeZZCByWeChatGetOrder(rechargeNum: Number, userId: Long) {
        mModel.rechargeZZCByWeChatGetOrder(rechargeNum, userId)
    }

    fun rechargeZZCByWeChatGetOrderSucceed(data: WXBean) {
        mView?.rechargeZZCByWeChatGetOrderSucceed(data)
    }

    fun rechargeZZCByAliPayGetOrder(rechargeNum: Number, userId: Long) {
        mModel.rechargeZZCByAliPayGetOrder(rechargeNum, userId)
    }

    fun rechargeZZCByAliPayGetOrderSucceed(data: ZFBBean) {
        mView?.rechargeZZCByAliPayGetOrderSucceed(data)
    }

}
