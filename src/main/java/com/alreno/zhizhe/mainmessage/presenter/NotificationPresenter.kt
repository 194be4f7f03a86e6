/*
 * Deprecated presenter for an older notification screen. It forwards board, post-notice, invite
 * and delete requests to NotificationModel. Each success, failure, loading and login request is
 * relayed to the attached view. Construction attaches the view before the model is built, and
 * detachView stops the model before the base detach.
 */
package com.alreno.zhizhe.mainmessage.presenter

import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.mainmessage.model.NotificationModel
import com.alreno.zhizhe.mainmessage.view.NotificationView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

@Deprecated("已废弃")
class NotificationPresenter(view: NotificationView) : BasePresenter<NotificationView>(), IBasePresenter {
    init {
        attachView(view)
    }

    val mModel: NotificationModel = NotificationModel(this)

    override fun requestDataFail(errorMessage: String?) {
        mView?.requestDataFail(errorMessage)
    }

    override fun showLoading() {
        mView?.showLoading()
    }

    override fun hideLoading() {
        mView?.hideLoading()
    }

    override fun startLogin() {
        mView?.startLogin()
    }

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getNoticeBoard() {
        mModel.getNoticeBoard()
    }

    fun getNoticeBoardSucceed(data: NoticeBoardBean) {
        mView?.getNoticeBoardSucceed(data)
    }

    /**
     * paga is handed unchanged to getPostNotice on the model; results arrive as a list through
     * getPostNoticeSucceed.
     */
    fun getPostNotice(paga: Int) {
        mModel.getPostNotice(paga)
    }

    fun getPostNoticeSucceed(data: List<MessageListBean>) {
        mView?.getPostNoticeSucceed(data)
    }

    /**
     * Takes only an invite id, and its success call carries no data, unlike the bean-based version
     * in NotificationListPresenter.
     */
    fun dealInviteAdmin(inviteId: Long, type: Int) {
        mModel.dealInviteAdmin(inviteId, type)
    }

    fun dealInviteAdminSucceed() {
        mView?.dealInviteAdminSucceed()
    }

    fun deleteNotice(id: Long) {
        mModel.deleteNotice(id)
    }

    fun deleteNoticeSucceed() {
        mView?.deleteNoticeSucceed()
    }
}
