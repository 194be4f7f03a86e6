/*
 * Presenter for the message detail screen. It passes stick-top, disturb and clean requests to
 * MessageDetailModel, then relays the matching Succeed calls, along with failure, loading and
 * login requests, to the attached view.
 */
package com.alreno.zhizhe.mainmessage.presenter

import com.alreno.zhizhe.mainmessage.model.MessageDetailModel
import com.alreno.zhizhe.mainmessage.view.MessageDetailView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class MessageDetailPresenter(view: MessageDetailView) : BasePresenter<MessageDetailView>(), IBasePresenter {
    init {
        attachView(view)
    }

    /**
     * Built after the init block attaches the view; the model receives this presenter so it has a
     * way to report results back.
     */
    val mModel: MessageDetailModel = MessageDetailModel(this)

    fun stickTopMessage(msgType: Int, relatedId: Long, type: Int) {
        mModel.stickTopMessage(msgType, relatedId, type)
    }

    fun setMessageDisturb(msgType: Int, relatedId: Long, type: Int) {
        mModel.setMessageDisturb(msgType, relatedId, type)
    }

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

    /**
     * The model is stopped first, then the base class detach runs.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun setMessageDisturbSucceed() {
        mView?.setMessageDisturbSucceed()
    }

    fun stickTopMessageSucceed() {
        mView?.stickTopMessageSucceed()
    }

    fun cleanMessage(msgType: Int, circleId: Long) {
        mModel.cleanMessage(msgType, circleId)
    }

    fun cleanMessageSucceed() {
        mView?.cleanMessageSucceed()
    }
}
