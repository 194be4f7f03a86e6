/*
 * Model for the comprehensive search presenter, with a single request that fetches user info for
 * id 0L.
 */
package com.alreno.zhizhe.mainfind.model

import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainfind.presenter.SearchComprehensivePresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class SearchComprehensiveModel(present: SearchComprehensivePresenter) :
    BaseModel<SearchComprehensivePresenter>() {

    init {
        this@SearchComprehensiveModel.mPresenter = present
    }

    /**
     * onNext is empty, so a successful response changes nothing here. The disposable is still
     * passed to addSubscription.
     */
    fun test() {
        mDisposable = AppClient.getAPIService()
            .getUserInfo(0L)
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                override fun onNext(data: UserInfo) {
                }
            })
        addSubscription(mDisposable)
    }

}
