/*
 * Model for the chat message list screen. It stores the presenter it is built with and runs one
 * user info request through the shared BaseRxJava transformers. It then registers the resulting
 * disposable through addSubscription.
 */
package com.alreno.zhizhe.mainmessage.model

import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmessage.presenter.ChatMessageListFragmentPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class ChatMessageListFragmentModel(present: ChatMessageListFragmentPresenter)
    : BaseModel<ChatMessageListFragmentPresenter>() {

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
}
