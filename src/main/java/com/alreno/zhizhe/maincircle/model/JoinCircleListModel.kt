/*
 * Loads the circle lists for the joined-circles screen, both the browsed circles and a paged list
 * for a given user, and passes each result to the JoinCircleListPresenter. Both calls route the
 * response through handleArrayResult and io_main and register the disposable with addSubscription.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.maincircle.presenter.JoinCircleListPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class JoinCircleListModel : BaseModel<JoinCircleListPresenter> {

    constructor(present: JoinCircleListPresenter) {
        mPresenter = present
    }

    fun getBrowsedCircle() {
        mDisposable = AppClient.getAPIService()
                .getBrowsedCircle()
                .compose(BaseRxJava.handleArrayResult<CircleBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<CircleBean>>(mPresenter) {
                    override fun onNext(data: MutableList<CircleBean>) {
                        mPresenter?.getBrowsedCircleSucceed(data)
                    }
                })
        addSubscription(mDisposable)

    }

    fun getCircleListByUserId(userId: Long, orderType: Int, page: Int) {
        // Page size is fixed at 10, and userId, orderType and page are forwarded unchanged to the
        // request.
        mDisposable = AppClient.getAPIService()
                .getCircleListByUserId(userId, orderType, page, 10)
                .compose(BaseRxJava.handleArrayResult<CircleBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<CircleBean>>(mPresenter) {
                    override fun onNext(data: MutableList<CircleBean>) {
                        mPresenter?.getCircleListByUserIdSucceed(data)
                    }

                    override fun onError(t: Throwable) {
                        // super.onError runs first, then getLoadMoreErr lets the presenter treat
                        // the failure as a failed page load.
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        addSubscription(mDisposable)
    }

}
