/*
 * Connects the plaza feed screen to PlazaModel. Each action method passes its arguments to the
 * model, and the matching Succeed method hands the result to the attached PlazaView. The model is
 * built with this presenter, which gives it a way back to the view. Every view call goes through
 * mView?., so a result that arrives while no view is attached is skipped rather than thrown.
 * detachView stops the model before the base class unbinds the view.
 */
package com.alreno.zhizhe.mainfind.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.mainfind.model.PlazaModel
import com.alreno.zhizhe.mainfind.view.PlazaView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class PlazaPresenter(view: PlazaView) : BasePresenter<PlazaView>(), IBasePresenter {

    /**
     * Kotlin runs init blocks and property initializers in declaration order. So the view is
     * attached before mModel is built and handed this presenter.
     */
    init {
        attachView(view)
    }

    val mModel: PlazaModel = PlazaModel(this)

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
     * 解除绑定UI
     */
    override fun detachView() {
        // The model is stopped while the view is still bound, and only then does the base detach
        // drop the view.
        mModel.onDestroy()
        super.detachView()
    }

    //=====================================================================================分割线

    fun getSquareFeed(mPage: Int) {
        mModel.getSquareFeed(mPage)
    }

    fun getSquareFeedSucceed(data: List<PlazaBean>) {
        mView?.getSquareFeedSucceed(data)
    }

    fun collectPost(dynamicId: Long, collectType: Int) {
        mModel.collectPost(dynamicId, collectType)
    }

    fun collectPostSucceed(dynamicId: Long, collectType: Int) {
        mView?.collectPostSucceed(dynamicId, collectType)
    }

    /**
     * The two checkboxes go down to the model and come back in likePostSucceed, so the view can
     * update the exact widgets that were tapped.
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    fun getTabByPostId(id: Long) {
        mModel.getTabByPostId(id)
    }

    fun getTabByPostIdSucceed(data: List<TagBean>) {
        mView?.getTabByPostIdSucceed(data)
    }

    fun dislike(id: Long) {
        mModel.dislike(id)
    }

    fun dislikeSucceed() {
        mView?.dislikeSucceed()
    }

    fun block(userId: Long) {
        mModel.block(userId)
    }

    fun blockSucceed() {
        mView?.blockSucceed()
    }

    fun followUser(userId: Long, cbFollow: CheckBox) {
        mModel.followUser(userId, cbFollow)
    }

    fun followUserSucceed(cbFollow: CheckBox) {
        mView?.followUserSucceed(cbFollow)
    }

    fun setNoRecUser(userId: Long) {
        mModel.setNoRecUser(userId)
    }

    fun setNoRecUserSucceed(userId: Long) {
        mView?.setNoRecUserSucceed(userId)
    }

    fun shieldUser(authorId: Long) {
        mModel.shieldUser(authorId)
    }

    fun shieldUserSucceed() {
        mView?.shieldUserSucceed()
    }

    fun deleteDynamic(id: Long) {
        mModel.deleteDynamic(id)
    }

    fun deleteDynamicSucceed() {
        mView?.deleteDynamicSucceed()
    }

    fun complaint(requestComplainBean: RequestComplainBean) {
        mModel.complaint(requestComplainBean)
    }

    fun complaintSucceed() {
        mView?.complaintSucceed()
    }

    /**
     * circleViewsRemaining goes down with the request and returns in visitPostSucceed together
     * with postId. The text view is handed only to the model.
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mModel.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        mView?.visitPostSucceed(postId, circleViewsRemaining)
    }

    /**
     * This callback is separate from requestDataFail, so the view can handle a failed extra page
     * apart from other errors.
     */
    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }
}
