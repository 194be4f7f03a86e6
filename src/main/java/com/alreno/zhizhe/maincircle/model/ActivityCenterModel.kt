/*
 * Fetches the activity list ten items per page and hands each result to the presenter. It also
 * reports a view of one activity without waiting for any result. Each call stores its subscription
 * in mDisposable and registers it with addSubscription.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.ActivityCenterBean
import com.alreno.zhizhe.maincircle.presenter.ActivityCenterPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class ActivityCenterModel constructor(present: ActivityCenterPresenter) : BaseModel<ActivityCenterPresenter>() {

    init {
        mPresenter = present
    }

    //获取中心
    fun getActivityList(page: Int) {
        // The page is passed through unchanged, and the page size is fixed at 10.
        mDisposable = AppClient.getAPIService().getActivityList(page, 10)
            .compose(BaseRxJava.handleArrayResult<ActivityCenterBean>())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<ActivityCenterBean>>(mPresenter) {

                override fun onNext(data: List<ActivityCenterBean>) {
                    mPresenter?.getActivityListSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    //上报浏览数
    fun visitActivity(id: Long) {
        mDisposable = AppClient.getAPIService().visitActivity(id)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(null) {

                override fun onNext(data: Any) {
                }
            })
        addSubscription(mDisposable)
    }
}
