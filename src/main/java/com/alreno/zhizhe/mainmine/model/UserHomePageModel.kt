/*
 * Runs the network requests behind a user's home page and passes each successful result back to
 * UserHomePagePresenter. Every method follows the same chain: an AppClient API call, a BaseRxJava
 * transformer that unwraps the server response, io_main for threading, and a subscriber whose
 * onNext calls a matching presenter callback. Each new disposable overwrites mDisposable and is
 * then handed to addSubscription, so the field only refers to the latest request. Callbacks use a
 * safe call on mPresenter, so a null presenter means the result is dropped.
 */
package com.alreno.zhizhe.mainmine.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.mainmine.presenter.UserHomePagePresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

class UserHomePageModel(present: UserHomePagePresenter) : BaseModel<UserHomePagePresenter>() {

    init {
        // The presenter is set here, before any request method can run, because every subscriber
        // below is built with mPresenter and calls back into it.
        mPresenter = present
    }

    fun getUserInfo(userId: Long) {
        mDisposable = AppClient.getAPIService().getUserInfo(userId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                    override fun onNext(data: UserInfo) {
                        mPresenter?.getUserInfoSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getCircleListByUserId(userId: Long, page: Int) {
        // Asks for page number page with a fixed page size of 10. handleArrayResult is used
        // because the response is a list rather than a single object.
        mDisposable = AppClient.getAPIService().getCircleListByUserId(userId, 1, page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleBean>>(mPresenter) {
                    override fun onNext(data: List<CircleBean>) {
                        mPresenter?.getCircleListSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getFootprint(userId: Long, page: Int) {
        mDisposable = AppClient.getAPIService().getFootprint(userId, page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<FootprintBean>>(mPresenter) {
                    override fun onNext(data: List<FootprintBean>) {
                        mPresenter?.getFootprintSucceed(data)
                    }

                    // Only this request overrides onError. After the base subscriber's handling,
                    // it also calls getLoadMoreErr, which the other requests never do.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        addSubscription(mDisposable)
    }

    fun followUser(userId: Long, cbFollow: CheckBox) {
        // The code sent is read from the checkbox at call time: checked sends 1 and unchecked
        // sends 2. The same CheckBox goes back to followUserSucceed, so the view that triggered
        // the request is the one reported on.
        mDisposable = AppClient.getAPIService().followUser(if (cbFollow.isChecked) 1 else 2, userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.followUserSucceed(cbFollow)
                    }
                })
        addSubscription(mDisposable)
    }

    fun followUser(userId: Long, followType: Int) {
        // followType 0 maps to 1 and any other value maps to 2, so followType 3 also sends 2. The
        // presenter gets the original followType, not the mapped code.
        mDisposable = AppClient.getAPIService().followUser(if (followType == 0) 1 else 2, userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.followUserSucceed(followType)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getByName(userName: String) {
        // The result goes to the same getUserInfoSucceed callback as getUserInfo, so the presenter
        // cannot tell which lookup produced the UserInfo.
        mDisposable = AppClient.getAPIService().getByName(userName)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                    override fun onNext(data: UserInfo) {
                        mPresenter?.getUserInfoSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun updateUserInfo(bean: UserDto) {
        mDisposable = AppClient.getAPIService().updateUserInfo(bean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // On success only bean.cover from the submitted bean goes back to the
                        // presenter; the response body is ignored.
                        mPresenter?.updateUserInfoSucceed(bean.cover)
                    }
                })
        addSubscription(mDisposable)
    }

    fun block(userId: Long, type: Int) {
        // type is passed to the API unchanged; the presenter learns only that the call succeeded.
        mDisposable = AppClient.getAPIService().block(userId, type)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.blockSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // The mapping is the reverse of followUser: an unchecked cbView sends 1 and a checked one
        // sends 2. Both checkboxes are handed back on success.
        mDisposable = AppClient.getAPIService().collectPost(dynamicId, if (!cbView.isChecked) 1 else 2)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.collectPostSucceed(cbView, cbNum)
                    }
                })
        addSubscription(mDisposable)
    }

    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // Same inverted mapping as collectPost: an unchecked cbView sends 1 and a checked one
        // sends 2.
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

    fun deleteFootprint(footprintId: Long) {
        mDisposable = AppClient.getAPIService().deleteFootprint(footprintId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // footprintId is taken from the method argument, not from the response, to
                        // say which footprint was deleted.
                        mPresenter?.deleteFootprintSucceed(footprintId)
                    }
                })
        addSubscription(mDisposable)
    }

    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        //发送事件
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        // This view call runs inside onNext, which io_main places after the switch
                        // back to the main thread.
                        myAllTextView.setOpenAllContent(true)
                        // circleViewsRemaining is not used here; it is passed through unchanged
                        // from the caller to the presenter.
                        mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)
    }

}
