/*
 * Links the home page view to HomePageModel for message board data. Request methods pass their
 * arguments to the model unchanged. The model answers through the ...Succeed methods, which
 * forward to HomePageView through mView. Requests and replies do not pair one-to-one:
 * setReadMessage has two read-related replies, and getAMessageSucceed has no request of its own.
 * Which reply fires is decided by the model.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.maincircle.model.HomePageModel
import com.alreno.zhizhe.maincircle.view.HomePageView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class HomePagePresenter(view: HomePageView) : BasePresenter<HomePageView>(), IBasePresenter {

    val mModel: HomePageModel


    /**
     * The view is attached before the model exists, so callbacks made from the model's constructor
     * still reach it.
     */
    init {
        attachView(view)
        mModel = HomePageModel(this)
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
     * onDestroy on the model comes before the base detach, while mView is still set.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * msgType and circleId are forwarded as is. The reply arrives as a single MessageBoardBean.
     */
    fun getMessageBoardIncremental(msgType: Int, circleId: Long) {
        mModel.getMessageBoardIncremental(msgType, circleId)
    }

    fun getMessageBoardIncrementalSucceed(data: MessageBoardBean) {
        mView?.getMessageBoardIncrementalSucceed(data)
    }

    /**
     * Only the model calls this; no request method here asks for a single message.
     */
    fun getAMessageSucceed(data: MessageBoardBean) {
        mView?.getAMessageSucceed(data)
    }

    fun getMessageBoardFull() {
        mModel.getMessageBoardFull()
    }

    fun getMessageBoardFullSucceed(data: List<MessageBoardBean>) {
        mView?.getMessageBoardFullSucceed(data)
    }

    fun setReadMessage(msgType: Int, circleId: Long) {
        mModel.setReadMessage(msgType, circleId)
    }

    fun setReadMessageSucceed() {
        mView?.setReadMessageSucceed()
    }

    fun setReadCircleHelperMessageSucceed() {
        mView?.setReadCircleHelperMessageSucceed()
    }

    /**
     * The list reference is handed over without copying, so the caller and the model share the
     * same mutable list.
     */
    fun initAllData(allData: MutableList<MessageBoardBean>) {
        mModel.initAllData(allData)
    }

    /**
     * Carries no data; it only signals that the model has finished.
     */
    fun getAllMessageSucceed() {
        mView?.getAllMessageSucceed()
    }
}
