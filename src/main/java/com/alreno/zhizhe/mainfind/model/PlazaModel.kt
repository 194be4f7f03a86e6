/*
 * Sends the plaza feed's network requests, one per method, and reports each outcome back to the
 * PlazaPresenter passed in at construction. Every method follows the same path: it builds a call
 * from AppClient's API service, passes it through BaseRxJava's result and threading transformers,
 * subscribes with a BaseSubscriber or NullSubscriber bound to the presenter, and hands the
 * resulting disposable to addSubscription. The inherited mDisposable field is shared and
 * overwritten by each call, so it refers only to the most recently started request. Success
 * callbacks reach the presenter through a safe call, so nothing is reported while mPresenter is
 * null.
 */
package com.alreno.zhizhe.mainfind.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.mainfind.presenter.PlazaPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

/**
 * Model layer of the plaza screen; it keeps no state of its own beyond what BaseModel provides.
 */
class PlazaModel : BaseModel<PlazaPresenter> {

    /**
     * The presenter must be supplied here, because every subscriber and every success callback in
     * this class reads mPresenter.
     */
    constructor(presenter: PlazaPresenter) {
        mPresenter = presenter
    }

    /**
     * 获取广场信息流
     */
    fun getSquareFeed(page: Int) {
        // The second argument is fixed at 10 for every page, and the page number is passed through
        // unchanged.
        mDisposable = AppClient.getAPIService().getSquareFeed(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<PlazaBean>>(mPresenter) {
                    override fun onNext(data: List<PlazaBean>) {
                        mPresenter?.getSquareFeedSucceed(data)
                    }

                    // On failure the shared BaseSubscriber handling runs first, then
                    // getLoadMoreErr is called as well; this is the only method in this class that
                    // adds its own failure step.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 收藏动态
     */
    fun collectPost(dynamicId: Long, collectType: Int) {
        mDisposable = AppClient.getAPIService().collectPost(dynamicId, collectType)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        // The success callback passes both inputs back, so the presenter learns
                        // which post and which collect type the server accepted.
                        mPresenter?.collectPostSucceed(dynamicId, collectType)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 点赞
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // The value sent depends on the checkbox's state when the call is made: unchecked sends 1
        // and checked sends 2. Neither checkbox is changed here; both go to likePostSucceed only
        // after the server accepts.
        mDisposable = AppClient.getAPIService().likePost(dynamicId, if (!cbView.isChecked) 1 else 2)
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
     * 获取关联标签列表
     */
    fun getTabByPostId(dynamicId: Long) {
        mDisposable = AppClient.getAPIService().getTabByPostId(dynamicId)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<TagBean>>(mPresenter) {
                    override fun onNext(data: List<TagBean>) {
                        mPresenter?.getTabByPostIdSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 不喜欢
     */
    fun dislike(id: Long) {
        mDisposable = AppClient.getAPIService().dislike(id)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.dislikeSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 拉黑用户
     */
    fun block(userId: Long) {
        mDisposable = AppClient.getAPIService().block(userId, 1)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    // The second argument is always 1 for this call.
                    override fun onNext(any: Any) {
                        mPresenter?.blockSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 关注/取关用户
     */
    fun followUser(userId: Long, cbFollow: CheckBox) {
        //                followUserType      1关注，2取关
        mDisposable = AppClient.getAPIService().followUser(if (cbFollow.isChecked) 1 else 2, userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    // As in likePost, the checkbox is read when the request is built and handed
                    // back untouched, only on success.
                    override fun onNext(any: Any) {
                        mPresenter?.followUserSucceed(cbFollow)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 不推荐用户
     */
    fun setNoRecUser(userId: Long) {
        mDisposable = AppClient.getAPIService().setNoRecUser(userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // This call passes the user id back to the presenter on success, while
                        // dislike, block and shieldUser report success with no arguments.
                        mPresenter?.setNoRecUserSucceed(userId)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 屏蔽用户
     */
    fun shieldUser(authorId: Long) {
        mDisposable = AppClient.getAPIService().shieldUser(authorId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.shieldUserSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 删除动态
     */
    fun deleteDynamic(postId: Long) {
        mDisposable = AppClient.getAPIService().deleteDynamic(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.deleteDynamicSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 投诉
     */
    fun complaint(requestComplainBean: RequestComplainBean) {
        mDisposable = AppClient.getAPIService().complaint(requestComplainBean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // The request body is sent as given, and only success is reported to the
                        // presenter.
                        mPresenter?.complaintSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 动态浏览
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        // On success the text view is switched to show its full content before the
                        // presenter is notified, and circleViewsRemaining is passed through
                        // unchanged. If the request fails, the view stays as it was.
                        myAllTextView.setOpenAllContent(true)
                        mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)
    }

}
