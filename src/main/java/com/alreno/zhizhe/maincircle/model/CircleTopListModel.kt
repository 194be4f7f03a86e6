/*
 * Loads data for the circle ranking screen, namely a single dashboard object and paged lists of
 * recommended circles, and passes each to the CircleTopListPresenter on success. Both requests go
 * through a BaseRxJava result transform and io_main, and their disposables are registered with
 * addSubscription.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.CircleRankListBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.maincircle.presenter.CircleTopListPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class CircleTopListModel : BaseModel<CircleTopListPresenter> {

    constructor(present: CircleTopListPresenter) {
        mPresenter = present
    }

    fun getRankDashboard() {
        val apiService = AppClient.getAPIService()
        mDisposable = apiService.getRankDashboard()
                .compose(BaseRxJava.handleResult<CircleRankListBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleRankListBean>(mPresenter) {
                    override fun onNext(data: CircleRankListBean) {
                        mPresenter?.getRankDashboardSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getRankRecCircle(page: Int) {
        // Pages are fixed at 10 items, and the page index is forwarded unchanged.
        mDisposable = AppClient.getAPIService()
                .getRankRecCircle(page, 10)
                .compose(BaseRxJava.handleArrayResult<SearchCircleBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<SearchCircleBean>>(mPresenter) {

                    override fun onNext(data: MutableList<SearchCircleBean>) {
                        mPresenter?.getRankRecCircleSucceed(data)
                    }

                    override fun onError(t: Throwable) {
                        // The base subscriber's error handling runs first; getLoadMoreErr is then
                        // called so the presenter can treat the failure as a failed page load.
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        addSubscription(mDisposable)
    }
}
