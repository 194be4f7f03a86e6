/*
 * Sends the search screen's network requests for the presenter and routes each result back to the
 * presenter or to the views passed in. Every method uses the same chain: it builds a request from
 * AppClient's API service, unwraps it with a BaseRxJava transformer, applies io_main, subscribes,
 * and passes the disposable to addSubscription. The inherited mDisposable field is shared, and
 * each call overwrites it, so it points only at the latest request. Success handlers call
 * mPresenter?., so the presenter is skipped if it is null when a response arrives.
 */
package com.alreno.zhizhe.mainfind.model

import android.view.View
import android.widget.CheckBox

import com.alreno.zhizhe.bean.SearchAllBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.mainfind.presenter.SearchAllPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

/**
 * The init block stores the presenter in the inherited mPresenter before any request method can
 * run, and every subscriber is built with that same presenter.
 */
class SearchAllCircleModel(present: SearchAllPresenter) : BaseModel<SearchAllPresenter>() {

    init {
        this@SearchAllCircleModel.mPresenter = present
    }

    /**
     * Loads one page of combined search results with a fixed page size of 10. For example, page 2
     * sends (keyword, 2, 10).
     */
    fun getSearchAll(keyword: String, page: Int) {
        mDisposable = AppClient.getAPIService()
            .getSearchAll(keyword, page, 10)
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<SearchAllBean>>(mPresenter) {
                override fun onNext(data: List<SearchAllBean>) {
                    mPresenter?.getSearchAllSucceed(data)
                }

                // super.onError runs first so the base subscriber's error handling still happens.
                // After that, the presenter is told that loading more failed.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    mPresenter?.getLoadMoreErr()
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * Takes no arguments and hands the whole returned list straight to the presenter.
     */
    fun getSearchRacCircle() {
        mDisposable = AppClient.getAPIService()
            .getSearchRacCircle()
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<SearchCircleBean>>(mPresenter) {
                override fun onNext(data: List<SearchCircleBean>) {
                    mPresenter?.getSearchRacCircleSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * The request uses the fixed arguments 0 and 3, and the returned list goes to the presenter
     * unchanged.
     */
    fun getRecUser(page: Int) {
        mDisposable = AppClient.getAPIService()
            .getRecUser(0, 3)
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<UserItem>>(mPresenter) {
                override fun onNext(data: List<UserItem>) {
                    mPresenter?.getRecUserSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }


    /**
     * The flag comes from the checkbox's state at call time: an unchecked box sends 1 and a
     * checked box sends 2. On success both checkboxes go to the presenter, so any change to them
     * is left to it.
     */
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mDisposable = AppClient.getAPIService()
            .collectPost(dynamicId, if (!cbView.isChecked) 1 else 2)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {
                override fun onNext(data: Any) {
                    mPresenter?.collectPostSucceed(cbView, cbNum)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * Uses the same flag rule as collectPost, read from cbView before the request: an unchecked
     * box sends 1.
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mDisposable = AppClient.getAPIService()
            .likePost(dynamicId, if (!cbView.isChecked) 1 else 2)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {
                override fun onNext(data: Any) {
                    mPresenter?.likePostSucceed(cbView, cbNum)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * On success the follow checkbox is hidden directly here, without going through the presenter.
     */
    fun followUser(userId: Long, cbFollow: CheckBox) {
        mDisposable = AppClient.getAPIService()
            .followUser(1, userId)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {
                override fun onNext(any: Any) {
                    cbFollow.visibility = View.GONE
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * On success the row view is hidden first, and then the presenter gets the user id.
     */
    fun setNoRecUser(userId: Long, view: View) {
        mDisposable = AppClient.getAPIService()
            .setNoRecUser(userId)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {
                override fun onNext(any: Any) {
                    view.visibility = View.GONE
                    mPresenter?.setNoRecUserSucceed(userId)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * On success three steps run in order. A VisitPostSuccEventBean with postId is posted on the
     * default EventBus, the text view is set to show all content, and the presenter gets postId
     * with circleViewsRemaining exactly as passed in.
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mDisposable = AppClient.getAPIService()
            .visitPost(postId)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {
                override fun onNext(data: Any) {
                    EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                    myAllTextView.openAllContent = true
                    mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                }
            })
        addSubscription(mDisposable)
    }

}
