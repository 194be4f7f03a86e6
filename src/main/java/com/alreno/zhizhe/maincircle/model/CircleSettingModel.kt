/*
 * Runs the circle-settings requests: fetching and updating switch settings, and fetching and
 * updating the circle's details, with each success reported to the CircleSettingPresenter. Each
 * call routes the AppClient response through a BaseRxJava transform that matches its shape
 * (handleArrayResult for lists, handleResult for one object, handleBaseResult when the body is
 * ignored). It then applies io_main and registers the disposable via addSubscription. Both
 * switch-setting methods end in the same presenter callback.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.RequestCircleSwitchSettingBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.maincircle.presenter.CircleSettingPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class CircleSettingModel : BaseModel<CircleSettingPresenter> {

    constructor(present: CircleSettingPresenter) {
        mPresenter = present
    }

    fun getCircleSetting(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .getCircleSetting(circleId)
                .compose(BaseRxJava.handleArrayResult<CircleSwitchSettingBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<CircleSwitchSettingBean>>(mPresenter) {
                    override fun onNext(data: MutableList<CircleSwitchSettingBean>) {
                        mPresenter?.getCircleSettingSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun setCircleSetting(bean: RequestCircleSwitchSettingBean) {
        mDisposable = AppClient.getAPIService()
                .setCircleSetting(bean)
                .compose(BaseRxJava.handleArrayResult<CircleSwitchSettingBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<CircleSwitchSettingBean>>(mPresenter) {
                    // The update returns the full switch list and reuses getCircleSettingSucceed,
                    // so the presenter handles the server's reply after a write the same way it
                    // handles one after a read.
                    override fun onNext(data: MutableList<CircleSwitchSettingBean>) {
                        mPresenter?.getCircleSettingSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getCircleDetail(circleId: Long, discountTag: String) {
        // discountTag is forwarded as it is to the detail request, and the result arrives as a
        // single CircleBean rather than a list.
        mDisposable = AppClient.getAPIService()
                .getCircleDetail(circleId, discountTag)
                .compose(BaseRxJava.handleResult<CircleBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleBean>(mPresenter) {
                    override fun onNext(data: CircleBean) {
                        mPresenter?.getCircleDetailsSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun updateCircle(bean: RequestUpdateCircleBean) {
        mDisposable = AppClient.getAPIService()
                .updateCircle(bean)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // Because bean.avatar is forced with !!, callers must set an avatar on the
                        // request; the presenter receives the value that was sent, not a copy from
                        // the server.
                        mPresenter?.updateCircleSucceed(bean.avatar!!)
                    }
                })
        addSubscription(mDisposable)
    }

}
