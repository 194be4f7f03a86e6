/*
 * Notification model marked deprecated: it fetches the notice board summary and a paged post
 * notice list, and performs invite and delete actions for NotificationPresenter. Each method
 * builds a request through AppClient's API service and unwraps it with handleResult,
 * handleArrayResult or handleBaseResult. The choice depends on whether the reply is one object, a
 * list or carries no payload. The method then applies io_main and, after overwriting mDisposable,
 * registers the disposable with addSubscription.
 */
package com.alreno.zhizhe.mainmessage.model

import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.mainmessage.presenter.NotificationPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

@Deprecated("已废弃")
class NotificationModel(present: NotificationPresenter) : BaseModel<NotificationPresenter>() {

    /**
     * Sets the presenter before any request can run, since every subscriber below is built from
     * mPresenter.
     */
    init {
        mPresenter = present
    }

    fun getNoticeBoard() {
        mDisposable = AppClient.getAPIService().getNoticeBoard()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<NoticeBoardBean>(mPresenter) {
                    override fun onNext(data: NoticeBoardBean) {
                        mPresenter?.getNoticeBoardSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * Post notices use the same fixed page size of 10 as the list methods of
     * NotificationListModel.
     */
    fun getPostNotice(page: Int) {
        mDisposable = AppClient.getAPIService().getPostNotice(page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<MessageListBean>>(mPresenter) {
                    override fun onNext(data: List<MessageListBean>) {
                        mPresenter?.getPostNoticeSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * Takes the invite id directly, whereas NotificationListModel reads it from a bean's
     * relatedId, and its success callback carries no arguments.
     */
    fun dealInviteAdmin(inviteId: Long, type: Int) {
        mDisposable = AppClient.getAPIService().dealInviteAdmin(inviteId, type)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {

                    override fun onNext(any: Any) {
                        mPresenter?.dealInviteAdminSucceed()
                    }
                })
        addSubscription(mDisposable)
    }

    fun deleteNotice(id: Long) {
        mDisposable = AppClient.getAPIService().deleteNotice(id)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {

                    override fun onNext(any: Any) {
                        mPresenter?.deleteNoticeSucceed()
                    }
                })
        addSubscription(mDisposable)
    }
}
