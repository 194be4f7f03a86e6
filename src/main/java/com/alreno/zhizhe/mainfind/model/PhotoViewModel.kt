/*
 * Runs the photo view's requests for liking, collecting, replying, recording a visit and loading
 * circle, post and posting-ban data, each reported to the PhotoViewPresenter given at
 * construction. Every method chains an AppClient API call through BaseRxJava's result handler and
 * io_main, subscribes with a subscriber bound to the presenter, and registers the disposable with
 * addSubscription after storing it in mDisposable, which each new call overwrites. Presenter
 * callbacks fire only from onNext; no method here overrides onError.
 */
package com.alreno.zhizhe.mainfind.model

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.mainfind.presenter.PhotoViewPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil

import org.greenrobot.eventbus.EventBus

class PhotoViewModel(present: PhotoViewPresenter) : BaseModel<PhotoViewPresenter>() {

    init {
        mPresenter = present
    }

    fun like(dynamicId: Long, isLike: Boolean) {
        // The boolean maps directly to the flag: true sends 1, false sends 2, the same values
        // FollowModel derives from an unchecked or checked box.
        mDisposable = AppClient.getAPIService()
                .likePost(dynamicId, if (isLike) 1 else 2)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.likeSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun collect(dynamicId: Long, isCollect: Boolean) {
        // Uses the same mapping as like: isCollect true sends 1, false sends 2.
        mDisposable = AppClient.getAPIService()
                .collectPost(dynamicId, if (isCollect) 1 else 2)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.collectSucceed()
                    }
                })
        addSubscription(mDisposable)
    }


    fun reply(bean: ReplyRequestBean) {
        // The request bean is sent as built by the caller; only success reaches replySucceed.
        mDisposable = AppClient.getAPIService()
                .reply(bean)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.replySucceed()
                    }
                })
        addSubscription(mDisposable)
    }


    fun visitPost(postId: Long) {
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        // The event goes out on the default EventBus before the presenter hears of
                        // the visit, so other listeners are told even if mPresenter is null.
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        mPresenter?.visitPostSucceed()
                    }
                })
        addSubscription(mDisposable)

    }


    fun getCircleDetail(circleId: Long, isDismissOnTouchOutside: Boolean) {
        // isDismissOnTouchOutside is not sent to the server; it is carried through the closure and
        // handed to the presenter with the result.
        mDisposable = AppClient.getAPIService().getCircleDetail(circleId, "")
                .compose(BaseRxJava.handleResult<CircleBean>())
                .compose(BaseRxJava.io_main<CircleBean>())
                .subscribeWith(object : BaseSubscriber<CircleBean>(mPresenter) {
                    override fun onNext(data: CircleBean) {
                        mPresenter?.getCircleDetailsSucceed(data, isDismissOnTouchOutside)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getDynamic(dynamicId: Long) {
        // Single-object responses like this one go through handleResult rather than
        // handleBaseResult, so onNext receives the typed DynamicDetailBean.
        mDisposable = AppClient.getAPIService().getDynamicDetail(dynamicId)
                .compose(BaseRxJava.handleResult<DynamicDetailBean>())
                .compose(BaseRxJava.io_main<DynamicDetailBean>())
                .subscribeWith(object : BaseSubscriber<DynamicDetailBean>(mPresenter) {
                    override fun onNext(bean: DynamicDetailBean) {
                        mPresenter?.getDynamicSucceed(bean)
                    }

                })
        addSubscription(mDisposable)
    }

    fun checkIsBanToPost(circleId: Long) {
        // The user id is read from UserUtil when the request is built, so the check uses whatever
        // id UserUtil holds at that moment.
        mDisposable = AppClient.getAPIService().checkIsBanToPost(circleId, UserUtil.getUserId())
                .compose(BaseRxJava.handleResult<Boolean>())
                .compose(BaseRxJava.io_main<Boolean>())
                .subscribeWith(object : BaseSubscriber<Boolean>(mPresenter) {
                    override fun onNext(banToPost: Boolean) {
                        mPresenter?.checkIsBanToPostSucceed(banToPost)
                    }
                })
        addSubscription(mDisposable)
    }

}
