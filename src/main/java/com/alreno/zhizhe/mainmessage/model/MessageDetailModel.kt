package com.alreno.zhizhe.mainmessage.model

import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmessage.presenter.MessageDetailPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class MessageDetailModel(present: MessageDetailPresenter) : BaseModel<MessageDetailPresenter>() {

    /**
     * The presenter is set here, before any request method runs, because every subscriber and
     * success callback below reads mPresenter.
     */
    init {
        mPresenter = present
    }

    fun test() {
        mDisposable = AppClient.getAPIService().getUserInfo(0L)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {

                    override fun onNext(data: UserInfo) {

                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * Pairing handleBaseResult with NullSubscriber is used for calls whose success carries no
     * payload, so the presenter learns only that the call worked, not which ids it applied to.
     */
    fun setMessageDisturb(msgType: Int, relatedId: Long, type: Int) {
        mDisposable = AppClient.getAPIService().setMessageDisturb(msgType, relatedId, type)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.setMessageDisturbSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun stickTopMessage(msgType: Int, relatedId: Long, type: Int) {
        mDisposable = AppClient.getAPIService().stickTopMessage(msgType, relatedId, type)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.stickTopMessageSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun cleanMessage(msgType: Int, circleId: Long) {
        mDisposable = AppClient.getAPIService().cleanMessage(msgType, circleId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.cleanMessageSucceed()
                    }
                })
        addSubscription(mDisposable)
    }
}
