/*
 * Fetches circle award invitation data for PrizeInvitedPresenter. Each method builds a request
 * from AppClient's API service and passes it through BaseRxJava's result and io_main transformers.
 * It then subscribes with a BaseSubscriber tied to the presenter, which receives the payload
 * through a success callback. Every subscription is stored in mDisposable and then registered with
 * addSubscription.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.maincircle.presenter.PrizeInvitedPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class PrizeInvitedModel(present:PrizeInvitedPresenter) :  BaseModel<PrizeInvitedPresenter>() {
    init {
        mPresenter = present
    }

    fun getNoJoinCircleAwardInvitationList(type:Int,page:Int){
        // Page size is fixed at 10. The same type value is sent to the server and reused on reply
        // to pick which presenter callback gets the list.
        mDisposable = AppClient.getAPIService().getCircleAwardInvitationList(type,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleAwardInvitationBean>>(mPresenter) {
                    override fun onNext(data: List<CircleAwardInvitationBean>) {
                        // type 2 is the not-joined list, anything else the joined list
                        if (type==2){
                            mPresenter?.getNoJoinCircleAwardInvitationListSucceed(data)
                        }else{
                            mPresenter?.getJoinCircleAwardInvitationListSucceed(data)
                        }

                    }
                })
        addSubscription(mDisposable)
    }

    fun  getCircleAwardInvitation(circleId:Long){
        // One object comes back rather than a list, so handleResult is used here in place of
        // handleArrayResult.
        mDisposable= AppClient.getAPIService().getCircleAwardInvitation(circleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleAwardInvitationBean>(mPresenter) {

                    override fun onNext(data: CircleAwardInvitationBean) {
                       mPresenter?.getCircleAwardInvitationSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
