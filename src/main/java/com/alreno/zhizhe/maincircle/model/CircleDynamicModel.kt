/*
 * Sends the circle feed's network requests: one paged list fetch and a set of single-post actions.
 * Each method builds one API call, passes it through the shared result and thread transformers,
 * and on success calls the matching Succeed method on mPresenter. Every call overwrites
 * mDisposable and registers it with addSubscription. The like and collect calls carry the two
 * check boxes through to the presenter so it can update them once the server accepts the change.
 */
package com.alreno.zhizhe.maincircle.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.maincircle.presenter.CircleDynamicPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class CircleDynamicModel constructor(present: CircleDynamicPresenter) : BaseModel<CircleDynamicPresenter>() {

    init {
        mPresenter = present
    }

    //获取列表
    fun getCirclePost(circleId: Long, listType: Int,orderType:Int, page: Int) {
        // The page size is fixed at 10, and listType and orderType go to the server unchanged.
        mDisposable = AppClient.getAPIService().getCirclePost(circleId, listType,orderType,page, 10)
            .compose(BaseRxJava.handleArrayResult<DynamicDetailBean>())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(mPresenter) {

                override fun onNext(data: List<DynamicDetailBean>) {
                    mPresenter?.getCirclePostSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    //点赞
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {

        // The flag comes from the box's state at call time: an unchecked box sends 1 and a checked
        // one sends 2. The boxes themselves are only handed to the presenter on success.
        val ifCancel = if (!cbView.isChecked) 1 else 2
        mDisposable = AppClient.getAPIService().likePost(dynamicId, ifCancel)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {

                override fun onNext(data: Any) {
                    mPresenter?.likePostSucceed(cbView, cbNum)
                }
            })
        addSubscription(mDisposable)
    }

    //收藏
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {

        // Same flag rule as likePost: 1 for an unchecked box, 2 for a checked one.
        val ifCancel = if (!cbView.isChecked) 1 else 2
        mDisposable = AppClient.getAPIService().collectPost(dynamicId, ifCancel)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {

                override fun onNext(data: Any) {
                    mPresenter?.collectPostSucceed(cbView, cbNum)
                }
            })
        addSubscription(mDisposable)
    }

    //删除动态
    fun deleteDynamic(postId: Long) {
        mDisposable = AppClient.getAPIService().deleteDynamic(postId)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {

                override fun onNext(data: Any) {
                    // The presenter gets no post id back, only the success signal.
                    mPresenter?.deleteDynamicSucceed()
                }
            })
        addSubscription(mDisposable)
    }


    //置顶动态
    fun stickTopDynamic(circleId:Long, postId: Long, type: Int) {
        mDisposable = AppClient.getAPIService().stickTopDynamic(circleId,postId, type)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {

                override fun onNext(data: Any) {
                    // The type is passed back so the presenter knows which type value the server
                    // accepted.
                    mPresenter?.stickTopDynamicSucceed(type)
                }
            })
        addSubscription(mDisposable)
    }

    //精选动态
    fun pickDynamic(circleId:Long,postId: Long, type: Int) {
        mDisposable = AppClient.getAPIService().pickDynamic(circleId,postId, type)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {

                override fun onNext(data: Any) {
                    // As with pinning, the requested type is passed back to the presenter.
                    mPresenter?.pickDynamicSucceed(type)
                }
            })
        addSubscription(mDisposable)
    }

    //回复
    fun reply(bean: ReplyRequestBean) {
        // The whole request bean is sent as given, and no fields are checked here.
        mDisposable = AppClient.getAPIService().reply(bean)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(mPresenter) {

                override fun onNext(data: Any) {
                    mPresenter?.replySucceed()
                }
            })
        addSubscription(mDisposable)
    }
}
