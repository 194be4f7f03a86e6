/*
 * Connects a ZFBContract view to ZFBModel. The view calls getAlOrderPayForJoinCircle, the model
 * fetches the order, and the results return through the overridden callbacks. Those callbacks
 * forward to the view.
 */
package com.alreno.zhizhe.pay.zfb

import com.alreno.zhizhe.bean.RequestWeiXinPayBean
import com.alreno.zhizhe.mvpbase.BasePresenter

class ZFBPresenter(view : ZFBContract.View): BasePresenter<ZFBContract.View>() , ZFBContract.Presenter{
    private val mModel: ZFBModel

    init {
        // The view is attached before the model is created, so callbacks have a target.
        attachView(view)
        mModel = ZFBModel(this)
    }

    /**
     * 加入圈子时候，生成支付宝订单。
     */
    fun getAlOrderPayForJoinCircle(bean: RequestWeiXinPayBean) {
        mModel.joinCircleByAliPayGetOrder(bean)
    }

    override fun getAlOrderPayForJoinCircleSucceed(key: String) {
        // Results are dropped when no view is attached, because mView is null-checked.
        mView?.run { getAlOrderPayForJoinCircleSucceed(key) }
    }

    override fun getAlOrderPayForJoinCircleError() {
        mView?.getAlOrderPayForJoinCircleError()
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
        super.detachView()
        mModel.onDestroy()
    }
}
