/*
 * Holds a MyDynamicDetailPresenter and issues one user-info request for id 0. The request goes
 * through the API service, result unwrapping and io_main, and its Disposable is registered with
 * addSubscription. Errors go through BaseSubscriber's handling.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmine.presenter.MyDynamicDetailPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class MyDynamicDetailModel(present: MyDynamicDetailPresenter) : BaseModel<MyDynamicDetailPresenter>() {

    init {
        mPresenter = present;
    }

    fun test() {
        mDisposable = AppClient.getAPIService()
                .getUserInfo(0)
                .compose(BaseRxJava.handleResult<UserInfo>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {

                    override fun onNext(data: UserInfo) {

                    }
                })

        addSubscription(mDisposable)
    }
}
