/*
 * Submits a filled-in certification request on behalf of IdentityPresenter and tells it when the
 * server accepts the request.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.RequestCertificationBean
import com.alreno.zhizhe.mainmine.presenter.IdentityPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class IdentityModel(present: IdentityPresenter) : BaseModel<IdentityPresenter>() {

    init {
        this.mPresenter = present
    }

    /**
     * 提交认证信息
     */
    fun uploadCertification(bean: RequestCertificationBean) {
        // The request bean is sent as the caller built it. On success, uploadCertificationSucceed
        // is called with no data, and a null mPresenter just skips that call.
        mDisposable = AppClient.getAPIService().uploadCertification(bean)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.uploadCertificationSucceed()
                    }
                })
        addSubscription(mDisposable)
    }
}
