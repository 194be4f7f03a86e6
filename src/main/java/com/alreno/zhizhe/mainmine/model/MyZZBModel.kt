/*
 * Handles account and recharge requests for MyZZBPresenter. These cover reading the account board
 * and creating recharge orders for WeChat and Alipay payment. Each method chains an API call
 * through BaseRxJava transformers into a subscriber that passes the returned bean to a presenter
 * callback. The subscription is stored in mDisposable and registered through addSubscription.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.mainmine.presenter.MyZZBPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.wxapi.WXBean

class MyZZBModel(present: MyZZBPresenter) : BaseModel<MyZZBPresenter>() {

    init {
        mPresenter = present
    }

    /**
     * Requests user info for id 0 and discards the result. onNext is empty, so nothing reaches the
     * presenter.
     */
    fun test() {
        mDisposable = AppClient.getAPIService().getUserInfo(0)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                    override fun onNext(data: UserInfo) {

                    }

                })
        addSubscription(mDisposable)
    }

    //获取个人中心账户资金流纪录面板
    fun getAccountBoard() {
        mDisposable = AppClient.getAPIService().getAccountBoard()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<RequestAccountBoardBean>(mPresenter) {
                    override fun onNext(data: RequestAccountBoardBean) {
                        mPresenter?.getAccountBoardSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun rechargeZZCByWeChatGetOrder(rechargeNum: Number, userId: Long) {
        // Unlike the board request, the two order calls compose io_main_loading with the presenter
        // instead of io_main. rechargeNum is passed on as a Number without any conversion.
        mDisposable = AppClient.getAPIService().rechargeZZCByWeChatGetOrder(rechargeNum, userId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main_loading(mPresenter))
                .subscribeWith(object : BaseSubscriber<WXBean>(mPresenter) {
                    override fun onNext(data: WXBean) {
                        // The WXBean order data goes to the presenter as it arrives, and this
                        // model does not start the payment itself.
                        mPresenter?.rechargeZZCByWeChatGetOrderSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun rechargeZZCByAliPayGetOrder(rechargeNum: Number, userId: Long) {
        mDisposable = AppClient.getAPIService().rechargeZZCByAliPayGetOrder(rechargeNum, userId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main_loading(mPresenter))
                .subscribeWith(object : BaseSubscriber<ZFBBean>(mPresenter) {
                    // Follows the same flow as the WeChat order, but the result is a ZFBBean
                    // handed to rechargeZZCByAliPayGetOrderSucceed.
                    override fun onNext(data: ZFBBean) {
                        mPresenter?.rechargeZZCByAliPayGetOrderSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

}
