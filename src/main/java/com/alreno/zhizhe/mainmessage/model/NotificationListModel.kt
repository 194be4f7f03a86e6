/*
 * Loads the paged notification lists for the notification list screen and handles actions on
 * single notices. Nine list methods differ only in the API call. Each requests the given page with
 * a fixed size of 10, unwraps the list with handleArrayResult and sends the rows to the one
 * presenter callback getMessageListNoticeSucceed, so the result itself does not say which list it
 * came from. The remaining methods delete a notice, answer an admin invitation and fetch a message
 * board snapshot. Each call overwrites mDisposable and also passes it to addSubscription.
 */
package com.alreno.zhizhe.mainmessage.model

import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.mainmessage.presenter.NotificationListPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class NotificationListModel(present: NotificationListPresenter)
    : BaseModel<NotificationListPresenter>() {

    /**
     * Assigned in init so mPresenter is set before any subscriber below is created with it. Every
     * success callback uses a safe call, so a result delivered while the presenter is null is
     * dropped.
     */
    init {
        mPresenter = present
    }

    /**
     * Only the page number comes from the caller; the size argument is fixed at 10 here and in the
     * other list methods, so changing it means editing each call.
     */
    fun getShareNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getShareNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    // Results from every list method land in this same presenter method, and two
                    // list requests in flight at once can complete in either order.
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getCollectNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getCollectNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getInteractionNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getInteractionNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getReplyNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getReplyNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getLikeNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getLikeNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getSystemNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getSystemNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getPushNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getPushNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getCircleNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getCircleNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    fun getAccountNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getAccountNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * Unlike the other list methods, this one scopes the request to a circle id, which is passed
     * ahead of the page number.
     */
    fun getCircleHelperNotice(circleId: Long, page: Int) {
        mDisposable = AppClient.getAPIService().getCircleHelperNotice(circleId, page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getMessageListNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * The deleted id is not passed back on success, so matching the success to a row is left to
     * the presenter.
     */
    fun deleteNotice(id: Long) {
        mDisposable = AppClient.getAPIService().deleteNotice(id)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {

                    override fun onNext(any: Any) {
                        mPresenter?.deleteNoticeSucceed()
                    }
                })
        // The next request from this model replaces mDisposable, so earlier disposables stay
        // reachable only through what addSubscription was given.
        addSubscription(mDisposable)
    }

    /**
     * Only bean.relatedId and type go to the server. The whole bean and the type are captured by
     * the subscriber and handed back on success, so the presenter's handler sees which entry and
     * which answer went through.
     */
    fun dealInviteAdmin(bean: MessageListBean, type: Int) {
        mDisposable = AppClient.getAPIService().dealInviteAdmin(bean.relatedId, type)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {

                    override fun onNext(any: Any) {
                        mPresenter?.dealInviteAdminSucceed(bean, type)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * Uses handleResult rather than handleArrayResult because the reply is a single
     * MessageBoardBean, not a list, and the result goes to its own presenter callback.
     */
    fun getMessageBoardIncremental(msgType: Int, circleId: Long) {
        mDisposable = AppClient.getAPIService().getMessageBoardIncremental(msgType, circleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MessageBoardBean>(mPresenter) {

                    override fun onNext(data: MessageBoardBean) {
                        mPresenter?.getMessageBoardIncrementalSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
