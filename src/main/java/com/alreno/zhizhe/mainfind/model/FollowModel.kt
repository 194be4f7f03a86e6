/*
 * Sends the follow feed's network requests and reports each success to the FollowPresenter given
 * at construction. Every method chains an AppClient API call through BaseRxJava's result and
 * io_main transformers, subscribes with a subscriber bound to the presenter, then registers the
 * disposable with addSubscription. The shared mDisposable is overwritten by each call, so it holds
 * only the latest request.
 */
package com.alreno.zhizhe.mainfind.model

import android.view.View
import android.widget.CheckBox

import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.SpecialFollowCircleBannerBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.mainfind.presenter.FollowPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

class FollowModel(present: FollowPresenter) : BaseModel<FollowPresenter>() {

    /**
     * Set before any request runs, since every subscriber below reads mPresenter.
     */
    init {
        mPresenter = present
    }

    fun getFollowFeed(page: Int) {
        // Page size is fixed at 10; page is forwarded as given.
        mDisposable = AppClient.getAPIService().getFollowFeed(page, 10)
                .compose(BaseRxJava.handleArrayResult<PlazaBean>())
                .compose(BaseRxJava.io_main<List<PlazaBean>>())
                .subscribeWith(object : BaseSubscriber<List<PlazaBean>>(mPresenter) {
                    override fun onNext(data: List<PlazaBean>) {
                        mPresenter?.getFollowFeedSucceed(data)
                    }

                    override fun onError(t: Throwable) {
                        // The base error handling runs first, then the presenter is told that
                        // loading more failed, so a failed first page also reports as a load-more
                        // error.
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        addSubscription(mDisposable)
    }


    fun getSpecialFollowCircleBanner() {
        // No onError override here, so a failed banner request is left to BaseSubscriber's own
        // handling and the presenter gets no dedicated callback.
        mDisposable = AppClient.getAPIService()
                .getSpecialFollowCircleBanner()
                .compose(BaseRxJava.handleArrayResult<SpecialFollowCircleBannerBean>())
                .compose(BaseRxJava.io_main<List<SpecialFollowCircleBannerBean>>())
                .subscribeWith(object : BaseSubscriber<List<SpecialFollowCircleBannerBean>>(mPresenter) {
                    override fun onNext(data: List<SpecialFollowCircleBannerBean>) {
                        mPresenter?.getSpecialFollowCircleBannerSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }


    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // The flag comes from cbView at call time: unchecked sends 1, checked sends 2; both
        // checkboxes go to the presenter only on success.
        mDisposable = AppClient.getAPIService()
                .collectPost(dynamicId, if (!cbView.isChecked) 1 else 2)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.collectPostSucceed(cbView,cbNum)
                    }
                })
        addSubscription(mDisposable)
    }

    fun likePost(dynamicId: Long,cbView: CheckBox,cbNum: CheckBox) {
        // Same flag rule as collectPost: unchecked sends 1, checked sends 2, read from cbView at
        // call time.
        mDisposable = AppClient.getAPIService()
                .likePost(dynamicId, if (!cbView.isChecked) 1 else 2)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.likePostSucceed(cbView,cbNum)
                    }
                })
        addSubscription(mDisposable)
    }


    fun followUser(userId: Long, cbFollow: CheckBox) {
        // Unlike the post calls, the flag is the first argument and userId the second; a checked
        // cbFollow sends 2, unchecked sends 1.
        mDisposable = AppClient.getAPIService().followUser(if (cbFollow.isChecked) 2 else 1, userId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.followUserSucceed(cbFollow)
                    }
                })
        addSubscription(mDisposable)
    }

    fun setNoRecUser(userId: Long,view:View) {
        mDisposable = AppClient.getAPIService()
                .setNoRecUser(userId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // The view is hidden here, on success only, before the presenter is
                        // notified; a failed request leaves it visible.
                        view.visibility=View.GONE
                        mPresenter?.setNoRecUserSucceed()
                    }
                })
        addSubscription(mDisposable)
    }


    fun visitPost(postId: Long,myAllTextView: MyAllTextView,circleViewsRemaining: Int) {
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        // The event is posted first so other subscribers of VisitPostSuccEventBean
                        // learn of the visit, then the text view is opened to its full content,
                        // and circleViewsRemaining is forwarded to the presenter unchanged.
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        myAllTextView.setOpenAllContent(true)
                        mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)

    }

}
