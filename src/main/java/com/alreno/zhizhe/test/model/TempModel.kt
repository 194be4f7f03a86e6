/*
 * Model side of the temp MVP pair: test() requests the user info for id 0, runs it through the
 * shared result and io-to-main transformers, and hands results to a subscriber bound to the
 * presenter.
 */
package com.alreno.zhizhe.test.model

import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.test.presenter.TempPresenter

class TempModel(present: TempPresenter) : BaseModel<TempPresenter>() {

    init {
        // Must be set before test() runs, since the subscriber is built from mPresenter.
        mPresenter = present
    }

    fun test() {

        mDisposable = AppClient.getAPIService()
                .getUserInfo(0L)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                    override fun onNext(data: UserInfo) {

                    }
                })
        // Registers the request with the base model's subscriptions, which
        // TempPresenter.detachView reaches through mModel.onDestroy.
        addSubscription(mDisposable)
    }
}
