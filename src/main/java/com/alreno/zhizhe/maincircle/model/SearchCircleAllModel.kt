/*
 * Runs circle-wide search and post actions for SearchCircleAllPresenter: paged search results,
 * plus like, collect and visit requests for a result. Each method builds a call from AppClient's
 * API service, applies BaseRxJava transformers, subscribes with a presenter-bound subscriber and
 * registers it through addSubscription. The CheckBox and MyAllTextView arguments are held by the
 * subscribers until the reply, so success callbacks act on the same widgets that started the
 * request.
 */
package com.alreno.zhizhe.maincircle.model

import android.widget.CheckBox

import com.alreno.zhizhe.bean.CircleSearchBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.maincircle.presenter.SearchCircleAllPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import org.greenrobot.eventbus.EventBus

class SearchCircleAllModel(present:SearchCircleAllPresenter) :  BaseModel<SearchCircleAllPresenter>() {
    init {
        mPresenter=present
    }

    fun collectPost(dynamicId:Long,cbView: CheckBox,cbNum: CheckBox){
        // The flag is read from cbView before sending: unchecked gives 1 and checked gives 2.
        // Neither box is changed here, and both reach collectPostSucceed only on success.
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

    fun likePost(dynamicId:Long,cbView: CheckBox,cbNum: CheckBox){
        // Same flag rule as collectPost: 1 when cbView is unchecked, 2 when it is checked.
        mDisposable = AppClient.getAPIService().likePost(dynamicId,if (!cbView.isChecked) 1 else 2)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.likePostSucceed( cbView,cbNum)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getCircleSearchAll(circleId:Long,keyword:String,page:Int){
        // Ten results per page. A failure also calls getLoadMoreErr after the base handling.
        mDisposable = AppClient.getAPIService().getCircleSearchAll(circleId,keyword,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleSearchBean>>(mPresenter) {
                    override fun onNext(data: List<CircleSearchBean>) {
                      mPresenter?.getCircleSearchAllSucceed(data)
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
                        // On success, three things happen in order. The post id is broadcast on
                        // the default EventBus, the text view is switched to show all content, and
                        // the presenter receives circleViewsRemaining exactly as it was passed in.
                        EventBus.getDefault().post(VisitPostSuccEventBean(postId))
                        myAllTextView.setOpenAllContent(true)
                        mPresenter?.visitPostSucceed(postId, circleViewsRemaining)
                    }
                })
        addSubscription(mDisposable)
    }
}
