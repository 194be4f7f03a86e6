/*
 * Makes the network calls behind certification management: fetching a page of the user's
 * certifications, deleting one and abandoning one. Each method subscribes with the presenter set
 * in init, registers the disposable with addSubscription, and on success calls the matching
 * presenter callback. The delete and abandon callbacks get no id back, so the presenter keeps
 * track of the affected item itself.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.CertificationBean
import com.alreno.zhizhe.mainmine.presenter.IdentityManagePresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class IdentityManageModel(present: IdentityManagePresenter) : BaseModel<IdentityManagePresenter>() {

    init {
        this.mPresenter = present
    }

    /**
     * 请求用户的认证信息
     */
    fun getCertificationList(page: Int) {
        // The page size is fixed at 10 and page is passed through unchanged, so the presenter
        // decides where numbering starts and when paging stops.
        mDisposable = AppClient.getAPIService().getCertificationList(page, 10)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleArrayResult())
                .subscribeWith(object : BaseSubscriber<List<CertificationBean>>(mPresenter) {
                    override fun onNext(list: List<CertificationBean>) {
                        mPresenter?.getCertificationListSucceed(list)
                    }
                })
        addSubscription(mDisposable)
    }


    /**
     * 删除用户的认证
     */
    fun deleteCertification(id: Long) {
        mDisposable = AppClient.getAPIService().deleteCertification(id)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.deleteCertificationSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 取消用户的认证
     */
    fun abandonCertification(id: Long) {
        // Takes the same kind of certification id as deleteCertification but calls a separate
        // endpoint and reports through abandonCertificationSucceed.
        mDisposable = AppClient.getAPIService().abandonCertification(id)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.abandonCertificationSucceed()
                    }
                })
        addSubscription(mDisposable)
    }
}
