/*
 * Fetches message-board data for the home page and reports to the HomePagePresenter. It can load
 * the full list of boards, one board's incremental update, mark messages read, or walk a list
 * loading an update for every board. The walk in initAllData chains requests one at a time from
 * its own callbacks, shrinks the caller's list as it goes and signals getAllMessageSucceed once
 * the list is empty. All requests share the BaseRxJava transform plus io_main shape and are
 * registered with addSubscription.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.maincircle.presenter.HomePagePresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat

class HomePageModel : BaseModel<HomePagePresenter> {

    constructor(present: HomePagePresenter) {
        mPresenter = present
    }

    fun getMessageBoardFull() {
        val apiService = AppClient.getAPIService()
        mDisposable = apiService.getMessageBoardFull()
                .compose(BaseRxJava.handleArrayResult<MessageBoardBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<MessageBoardBean>>(mPresenter) {

                    override fun onNext(data: MutableList<MessageBoardBean>) {
                        mPresenter?.getMessageBoardFullSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getMessageBoardIncremental(msgType: Int, circleId: Long) {
        // msgType and circleId select one board, and the response is a single MessageBoardBean
        // rather than a list.
        mDisposable = AppClient.getAPIService()
                .getMessageBoardIncremental(msgType, circleId)
                .compose(BaseRxJava.handleResult<MessageBoardBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MessageBoardBean>(mPresenter) {

                    override fun onNext(data: MessageBoardBean) {
                        mPresenter?.getMessageBoardIncrementalSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun setReadMessage(msgType: Int, circleId: Long) {

        mDisposable = AppClient.getAPIService()
                .setReadMessage(msgType, circleId)
                .compose(BaseRxJava.handleBaseResult<Any>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {

                    // msgType is captured from the call, so the reply picks the callback that
                    // matches the request that was made.
                    override fun onNext(any: Any) {
                        // msgType 4 marks circle helper messages
                        if (msgType == 4) mPresenter?.setReadCircleHelperMessageSucceed() else mPresenter?.setReadMessageSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    // Loads the first board's message, then recurses on the rest; a failed item is skipped.
    fun initAllData(allData: MutableList<MessageBoardBean>) {
        // allData must not be empty, because both log lines and the request index element 0
        // directly. The list is changed in place, so the caller's list ends up empty.
        LogCat.e("---> allData[0].msgType == " + allData[0].msgType)
        LogCat.e("---> allData[0].circleMessageBoardDto.id == " + allData[0].circleMessageBoardDto.id)
        mDisposable = AppClient.getAPIService()
                .getMessageBoardIncremental(allData[0].msgType, allData[0].circleMessageBoardDto.id)
                .compose(BaseRxJava.handleResult<MessageBoardBean>())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MessageBoardBean>(mPresenter) {
                    override fun onNext(data: MessageBoardBean) {
                        mPresenter?.getAMessageSucceed(data)
                        // Removing the head before recursing moves the walk forward. With three
                        // boards, requests run for the original items 0, 1 and 2 in turn, and
                        // getAllMessageSucceed fires once after the third, since each request
                        // starts only from the previous one's callback.
                        allData.removeAt(0)
                        if (allData.isNotEmpty())
                            initAllData(allData)
                        else
                            mPresenter?.getAllMessageSucceed()
                    }

                    // This override does not call super.onError, so BaseSubscriber's error
                    // handling is bypassed and the walk goes on, which keeps one failing board
                    // from stopping the rest.
                    override fun onError(t: Throwable) {
                        allData.removeAt(0)
                        if (allData.isNotEmpty())
                            initAllData(allData)
                        else
                            mPresenter?.getAllMessageSucceed()
                        LogCat.e("---> error == " + t.message)
                    }
                })
        addSubscription(mDisposable)
    }

}
