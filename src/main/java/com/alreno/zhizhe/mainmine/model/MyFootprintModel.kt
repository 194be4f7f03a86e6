/*
 * Runs the server calls for the footprint screen and reports the results to the presenter it is
 * built with. Each method gets a request from AppClient's API service, composes BaseRxJava
 * transformers onto it, and subscribes an anonymous BaseSubscriber or NullSubscriber whose onNext
 * calls the matching presenter method. The newest subscription is kept in mDisposable and also
 * handed to addSubscription, so each call overwrites mDisposable but does not replace what was
 * registered before. Some calls also change the views passed in when they succeed, and visitPost
 * posts an EventBus event.
 */
package com.alreno.zhizhe.mainmine.model

import android.view.View
import android.widget.CheckBox

import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.mainmine.presenter.MyFootprintPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

class MyFootprintModel(present: MyFootprintPresenter) : BaseModel<MyFootprintPresenter>() {

    /**
     * Sets the presenter before any request method can run. Every subscriber is built with
     * mPresenter, and each onNext reads it again through ?., so a presenter that has become null
     * by then gets no callback.
     */
    init {
        mPresenter = present
    }

    /**
     * Requests one page of the user's footprints with a fixed page size of 10. The page number is
     * passed through unchanged, so paging starts wherever the caller starts counting.
     */
    fun getFootprint(userId: Long, page: Int) {
        mDisposable = AppClient.getAPIService().getFootprint(userId, page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<FootprintBean>>(mPresenter) {
                    override fun onNext(data: List<FootprintBean>) {
                        mPresenter?.getFootprintSucceed(data)
                    }
                })
        // Registers the subscription with the base class. Keeping it only in mDisposable would
        // hold just the latest request when several are running at once.
        addSubscription(mDisposable)
    }

    /**
     * The reply's content is not used here. onNext ignores its argument and reports the
     * footprintId captured from the call, so the presenter learns which item was deleted.
     */
    fun deleteFootprint(footprintId: Long) {
        mDisposable = AppClient.getAPIService().deleteFootprint(footprintId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.deleteFootprintSucceed(footprintId)
                    }
                })
        addSubscription(mDisposable)
    }

    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // The action is read from cbView when the call is made: an unchecked box sends 1 and a
        // checked box sends 2. On success both boxes are handed back as they are, and this method
        // never changes their checked state itself.
        mDisposable = AppClient.getAPIService().collectPost(dynamicId, if (!cbView.isChecked) 1 else 2) //1：收藏 2：取消收藏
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
        // Follows the same rule as collectPost: an unchecked cbView sends 1 and a checked one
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


    fun getTabByPostId(dynamicId: Long) {
        // Tags come back as a list, so this call pairs handleArrayResult with a List subscriber.
        // The action calls instead pair handleBaseResult with NullSubscriber.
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

    //不感兴趣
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

    //拉黑用户
    fun block(userId: Long) {
        // The type argument is fixed, so this method can only block users and never the other
        // kinds.
        mDisposable = AppClient.getAPIService().block(userId, 1)             //	1用户，2标签，3话题
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.blockSucceed()
                    }
                })
        addSubscription(mDisposable)
    }


    fun followUser(userId: Long, cbFollow: CheckBox) {
        // Uses the opposite rule to collectPost and likePost: a checked cbFollow sends 1 and an
        // unchecked one sends 2.
        mDisposable = AppClient.getAPIService().followUser(if (cbFollow.isChecked) 1 else 2, userId) //1：关注 2：取消关注
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.followUserSucceed(cbFollow)
                    }
                })
        addSubscription(mDisposable)
    }


    fun setNoRecUser(userId: Long, view: View) {
        mDisposable = AppClient.getAPIService().setNoRecUser(userId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        // The view is hidden only inside onNext, before the presenter is told, so
                        // a request that does not succeed leaves it visible.
                        view.visibility = View.GONE
                        mPresenter?.setNoRecUserSucceed()
                    }
                })
        addSubscription(mDisposable)
    }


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

    fun complaint(requestComplainBean: RequestComplainBean) {
        mDisposable = AppClient.getAPIService().complaint(requestComplainBean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.complaintSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    //支付贴子可见接口调用
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        // The request does not use circleViewsRemaining. The value is only carried through to
        // visitPostSucceed together with postId.
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    // The steps run in a fixed order: the EventBus broadcast goes out first, then
                    // the text view is opened, and then the presenter is called.
                    override fun onNext(data: Any) {
                        //发送已支付可查看帖子
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        //设置文本可见
                        myAllTextView.setOpenAllContent(true)
                        mPresenter?.visitPostSucceed(postId,circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)
    }

}
