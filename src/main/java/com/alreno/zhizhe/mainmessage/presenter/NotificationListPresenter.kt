/*
 * Presenter for notification lists. Each get*Notice fetch hands its page, plus a circle id for the
 * circle helper, to NotificationListModel. Results reach the attached view through one shared list
 * callback, a message-board callback, or delete and invite success calls. Each forward is skipped
 * when mView is null.
 */
package com.alreno.zhizhe.mainmessage.presenter

import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.mainmessage.model.NotificationListModel
import com.alreno.zhizhe.mainmessage.view.NotificationListView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class NotificationListPresenter(view: NotificationListView) : BasePresenter<NotificationListView>(), IBasePresenter {
    init {
        attachView(view)
    }

    val mModel: NotificationListModel = NotificationListModel(this)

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

    /**
     * The page value is passed through unchanged, here and in every other get*Notice method.
     */
    fun getSystemNotice(page: Int) {
        mModel.getSystemNotice(page)
    }

    fun getAccountNotice(page: Int) {
        mModel.getAccountNotice(page)
    }

    fun getCircleNotice(page: Int) {
        mModel.getCircleNotice(page)
    }

    fun getPushNotice(page: Int) {
        mModel.getPushNotice(page)
    }

    fun getShareNotice(page: Int) {
        mModel.getShareNotice(page)
    }

    fun getCollectNotice(page: Int) {
        mModel.getCollectNotice(page)
    }

    fun getLikeNotice(page: Int) {
        mModel.getLikeNotice(page)
    }

    fun deleteNotice(id: Long) {
        mModel.deleteNotice(id)
    }

    fun deleteNoticeSucceed() {
        mView?.deleteNoticeSucceed()
    }

    /**
     * dealInviteAdminSucceed takes the same bean and type, so the view can act on the item it
     * asked about.
     */
    fun dealInviteAdmin(bean: MessageListBean, type: Int) {
        mModel.dealInviteAdmin(bean, type)
    }

    fun dealInviteAdminSucceed(bean: MessageListBean, type: Int) {
        mView?.dealInviteAdminSucceed(bean, type)
    }

    fun getCircleHelperNotice(circleId: Long, page: Int) {
        mModel.getCircleHelperNotice(circleId, page)
    }

    /**
     * This is the only list-result callback here; none of the get*Notice fetches has a separate
     * success method.
     */
    fun getMessageListNoticeSucceed(data: List<MessageListBean>) {
        mView?.getMessageListNoticeSucceed(data)
    }

    fun getInteractionNotice(page: Int) {
        mModel.getInteractionNotice(page)
    }

    fun getReplyNotice(page: Int) {
        mModel.getReplyNotice(page)
    }

    /**
     * Fetches board data for one msgType and circleId pair rather than a page; the result returns
     * through getMessageBoardIncrementalSucceed.
     */
    fun getMessageBoardIncremental(msgType: Int, circleId: Long) {
        mModel.getMessageBoardIncremental(msgType, circleId)
    }

    fun getMessageBoardIncrementalSucceed(data: MessageBoardBean) {
        mView?.getMessageBoardIncrementalSucceed(data)
    }
}
