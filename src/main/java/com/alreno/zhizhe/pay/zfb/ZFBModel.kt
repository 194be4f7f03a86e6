/*
 * Requests an Alipay order for joining a circle and reports the outcome to the presenter. The
 * request is wrapped by the BaseRxJava result and thread transformers before it is subscribed. The
 * disposable is then registered through addSubscription.
 */
package com.alreno.zhizhe.pay.zfb

import com.alreno.zhizhe.bean.RequestWeiXinPayBean
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class ZFBModel(presenter: ZFBContract.Presenter) : BaseModel<ZFBContract.Presenter>() {

    init {
        mPresenter = presenter
    }

    /**
     * 支付宝支付获取订单信息
     */
    fun joinCircleByAliPayGetOrder(bean: RequestWeiXinPayBean) {
        mDisposable = AppClient.getAPIService()
            .joinCircleByAliPayGetOrder(bean)
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object :BaseSubscriber<ZFBBean>(this@ZFBModel.mPresenter){
                override fun onNext(data: ZFBBean) {
                    // Only the order string of the response is forwarded.
                    this@ZFBModel.mPresenter?.getAlOrderPayForJoinCircleSucceed(data.orderString)
                }
                override fun onError(t: Throwable) {
                    // The base error handling runs first, then the presenter's own error callback.
                    super.onError(t)
                    this@ZFBModel.mPresenter?.getAlOrderPayForJoinCircleError()
                }
            })
        addSubscription(mDisposable)
    }
}
