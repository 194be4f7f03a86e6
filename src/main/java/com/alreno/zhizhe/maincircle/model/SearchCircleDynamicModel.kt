/*
 * Handles post search within a circle for SearchCircleDynamicPresenter, returning
 * DynamicDetailBean pages, along with like, collect and visit requests on a found post. All four
 * methods share one pattern: an AppClient call, BaseRxJava transformers, a subscriber bound to
 * mPresenter, and addSubscription on the new disposable. Like and collect replies carry back the
 * two CheckBox views given by the caller, and visits carry back the MyAllTextView, so replies act
 * on the widgets that made the request.
 */
package com.alreno.zhizhe.maincircle.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.maincircle.presenter.SearchCircleDynamicPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

class SearchCircleDynamicModel(present:SearchCircleDynamicPresenter) :  BaseModel<SearchCircleDynamicPresenter>() {
    init {
        mPresenter=present
    }

    fun collectPost(dynamicId:Long,cbView: CheckBox,cbNum: CheckBox){
        // The action flag comes from cbView's current state: 1 if not checked, 2 if checked. For
        // example, an unchecked cbView sends 1.
        mDisposable = AppClient.getAPIService().collectPost(dynamicId,if (!cbView.isChecked) 1 else 2)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.collectPostSucceed(cbView,cbNum)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * cbNum is not read for the request. It only travels to likePostSucceed together with cbView.
     */
    fun likePost(dynamicId:Long,cbView: CheckBox,cbNum: CheckBox){    mDisposable = AppClient.getAPIService().likePost(dynamicId,if (!cbView.isChecked) 1 else 2)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.likePostSucceed(cbView,cbNum)
                    }
                })
        addSubscription(mDisposable)
    }

    fun  getCircleSearchPost(circleId:Long,keyword:String,page:Int){
        // Results come 10 per page as DynamicDetailBean. On error, the base subscriber handles it
        // first and then getLoadMoreErr is called.
        mDisposable = AppClient.getAPIService().getCircleSearchPost(circleId,keyword,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(mPresenter) {
                    override fun onNext(data: List<DynamicDetailBean>) {
                        mPresenter?.getSearchDynamicSucceed(data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        addSubscription(mDisposable)
    }

    fun visitPost(postId:Long, myAllTextView: MyAllTextView,circleViewsRemaining:Int) {
        mDisposable = AppClient.getAPIService().visitPost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        // The event goes out before the view is opened and before the presenter is
                        // called, so listeners learn of the visit first. A failed visit does none
                        // of these steps.
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        myAllTextView.setOpenAllContent(true)
                        mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)
    }
}
