/*
 * Issues the circle-member screen's network calls and hands each success to the
 * CircleMemberListPresenter given at construction. Every method follows one shape: get the API
 * service from AppClient, apply a BaseRxJava result transform and then io_main, subscribe with a
 * subscriber built on mPresenter, and register the returned disposable with addSubscription. List
 * results use a BaseSubscriber typed to a mutable list, and calls whose body is ignored use
 * NullSubscriber. Only success callbacks are overridden here, so failures are handled by those
 * base subscribers.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.maincircle.presenter.CircleMemberListPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class CircleMemberListModel : BaseModel<CircleMemberListPresenter> {

    constructor(present: CircleMemberListPresenter) {
        // The presenter must be set here because every subscriber below is built from mPresenter
        // and reports back through it.
        mPresenter = present
    }

    fun getCircleMember(circleId: Long, page: Int) {
        // Fetches one page of members with a fixed page size of 10 and an empty string as the
        // second argument; page is forwarded unchanged, so the caller decides how pages are
        // numbered.
        mDisposable = AppClient.getAPIService()
                .getCircleMember(circleId, "", page, 10)
                .compose(BaseRxJava.handleArrayResult<CircleMemberBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<CircleMemberBean>>(mPresenter) {
                    override fun onNext(data: MutableList<CircleMemberBean>) {
                        mPresenter?.getCircleMemberSucceed(data)
                    }
                })
        // mDisposable holds only the latest request, and each request is also passed to
        // addSubscription.
        addSubscription(mDisposable)
    }

    fun inviteAdmin(circleId: Long, userId: Long) {
        mDisposable = AppClient.getAPIService()
                .inviteAdmin(circleId, userId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.inviteAdminSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun releaseAdmin(circleId: Long, userId: Long) {
        mDisposable = AppClient.getAPIService()
                .releaseAdmin(circleId, userId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.releaseAdminSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun banToPost(bean: RequestCircleUserBean) {
        mDisposable = AppClient.getAPIService()
                .banToPost(bean)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // The request bean itself, not a server reply, is passed to the presenter,
                        // so the success callback sees exactly what was sent.
                        mPresenter?.banToPostSucceed(bean)
                    }
                })
        addSubscription(mDisposable)
    }
}
