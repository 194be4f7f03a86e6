/*
 * Wraps each server call for the user's own post lists (viewed, collected, own posts) and for
 * per-post actions (delete, collect, like, visit) in an RxJava chain. Each chain unwraps the
 * server result, applies BaseRxJava.io_main and reports success to the MyDynamicPresenter given at
 * construction. Every method overwrites the shared mDisposable field and then passes it to
 * addSubscription, so the field itself only ever holds the latest request. Presenter callbacks use
 * safe calls, so no success is reported while mPresenter is null.
 */
package com.alreno.zhizhe.mainmine.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.mainmine.presenter.MyDynamicPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

class MyDynamicModel(present: MyDynamicPresenter) : BaseModel<MyDynamicPresenter>() {

    /**
     * The presenter must be set here, before any request method runs, because every subscriber
     * below is built with mPresenter.
     */
    init {
        this.mPresenter = present
    }

    /**
     * 浏览过的动态列表
     */
    fun getViewPost(page: Int) {
        // The page size is fixed at 10. getCollectPost and getMinePost report through the same
        // getDataSucceed callback, so the presenter gets no sign of which list the data belongs
        // to.
        mDisposable = AppClient.getAPIService()
                .getViewPost(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(mPresenter) {
                    override fun onNext(data: List<DynamicDetailBean>) {
                        mPresenter?.getDataSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 删除浏览过的动态
     */
    fun deleteViewPost(postId: Long) {
        // NullSubscriber's onNext carries no useful payload, so the postId argument is captured
        // and handed back to identify the deleted entry.
        mDisposable = AppClient.getAPIService()
                .deleteViewPost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.deleteViewPostSucceed(postId)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 收藏列表
     */
    fun getCollectPost(page: Int) {
        mDisposable = AppClient.getAPIService()
                .getCollectPost(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(mPresenter) {
                    override fun onNext(data: List<DynamicDetailBean>) {
                        mPresenter?.getDataSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 我的动态
     */
    fun getMinePost(page: Int) {
        mDisposable = AppClient.getAPIService()
                .getMinePost(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(mPresenter) {
                    override fun onNext(data: List<DynamicDetailBean>) {
                        mPresenter?.getDataSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 收藏动态
     */
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // The action code comes from the checkbox state at call time: an unchecked box sends 1 and
        // a checked box sends 2. Both views are passed to the presenter only in onNext, so any
        // change to them waits for a successful response.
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
     * 喜欢某个动态
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // This uses the same rule as collectPost: an unchecked cbView sends 1 and a checked one
        // sends 2. The views are handed to likePostSucceed only after success.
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
     * 访问帖子，剩余次数的显示
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mDisposable = AppClient.getAPIService()
                .visitPost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        // On success the event is broadcast first, then the text view is set to
                        // show all content. The caller's circleViewsRemaining is passed on to the
                        // presenter unchanged, because nothing from the response is read.
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        myAllTextView.setOpenAllContent(true)
                        mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * This calls the deleteDynamic endpoint rather than deleteViewPost and reports through
     * deleteDynamicSucceed, again with the captured postId.
     */
    fun deleteDynamic(postId: Long) {
        mDisposable = AppClient.getAPIService()
                .deleteDynamic(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.deleteDynamicSucceed(postId)
                    }
                })
        addSubscription(mDisposable)
    }
}
