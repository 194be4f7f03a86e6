/*
 * Presenter for the chat message list screen. It attaches the given view and builds a model that
 * holds this presenter. It relays failure, loading and login requests to the view, skipping each
 * one when mView is null.
 */
package com.alreno.zhizhe.mainmessage.presenter

import com.alreno.zhizhe.mainmessage.model.ChatMessageListFragmentModel
import com.alreno.zhizhe.mainmessage.view.ChatMessageListFragmentView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class ChatMessageListFragmentPresenter(view: ChatMessageListFragmentView) : BasePresenter<ChatMessageListFragmentView>(), IBasePresenter {
    /**
     * Runs before mModel's initializer, so the view is attached before the model is built.
     */
    init {
        attachView(view)
    }

    val mModel: ChatMessageListFragmentModel = ChatMessageListFragmentModel(this)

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
}
