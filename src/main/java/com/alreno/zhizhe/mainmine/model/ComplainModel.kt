/*
 * Sends a complaint request to the server and reports success back to the ComplainPresenter given
 * at construction. complaint builds the request chain, registers the disposable through
 * addSubscription and calls complaintSucceed on success; the null-safe call skips that callback
 * once mPresenter is null.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.mainfind.presenter.ComplainPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

/**
 * Complain
 * 投诉
 */
class ComplainModel(present: ComplainPresenter) : BaseModel<ComplainPresenter>() {
    init {
        this.mPresenter = present
    }

    fun complaint(bean: RequestComplainBean) {
        mDisposable = AppClient.getAPIService().complaint(bean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.complaintSucceed()
                    }
                })
        addSubscription(mDisposable)
    }
}
