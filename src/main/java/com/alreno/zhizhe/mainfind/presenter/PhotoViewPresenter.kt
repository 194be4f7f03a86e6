/*
 * Relays a photo viewer's like, collect, reply, visit, circle detail, post and ban-check requests
 * to PhotoViewModel. Each result is forwarded to PhotoViewView through a safe call that does
 * nothing once the view is detached. Like and collect take the target state as a Boolean. The view
 * is attached in init before the model is constructed with this presenter.
 */
package com.alreno.zhizhe.mainfind.presenter

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.mainfind.model.PhotoViewModel
import com.alreno.zhizhe.mainfind.view.PhotoViewView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class PhotoViewPresenter(view : PhotoViewView) : BasePresenter<PhotoViewView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel : PhotoViewModel = PhotoViewModel(this)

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
     * The model is torn down first, while mView is still set, then the base class detaches the
     * view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun like(dynamicId: Long, like : Boolean) {
        mModel.like(dynamicId, like)
    }

    fun collect(dynamicId : Long, collect : Boolean) {
        mModel.collect(dynamicId, collect)
    }

    fun likeSucceed() {
        mView?.likeSucceed()
    }

    fun collectSucceed() {
        mView?.collectSucceed()
    }

    fun reply(bean : ReplyRequestBean) {
        mModel.reply(bean)
    }

    fun replySucceed() {
        mView?.replySucceed()
    }

    fun visitPost(postId : Long) {
        mModel.visitPost(postId)
    }

    fun visitPostSucceed() {
        mView?.visitPostSucceed()
    }

    /**
     * The presenter does not use isDismissOnTouchOutside itself. It goes to the model, and
     * getCircleDetailsSucceed takes it again for the view, so the view gets back the flag it chose
     * with the circle data.
     */
    fun getCircleDetail(circleId : Long, isDismissOnTouchOutside : Boolean) {
        mModel.getCircleDetail(circleId, isDismissOnTouchOutside)
    }

    fun getCircleDetailsSucceed(data : CircleBean, isDismissOnTouchOutside : Boolean) {
        mView?.getCircleDetailsSucceed(data, isDismissOnTouchOutside)
    }

    fun getDynamic(dynamicId: Long) {
        mModel.getDynamic(dynamicId)
    }

    fun getDynamicSucceed(bean : DynamicDetailBean) {
        mView?.getDynamicSucceed(bean)
    }

    fun checkIsBanToPost(circleId : Long) {
        mModel.checkIsBanToPost(circleId)
    }

    fun checkIsBanToPostSucceed(banToPost : Boolean) {
        mView?.checkIsBanToPostSucceed(banToPost)
    }
}
