/*
 * Drives a user's home page, covering profile loading and editing, the user's circles and
 * footprints, following, blocking, and collect, like, delete and visit actions on posts. Every
 * request is forwarded to UserHomePageModel, which gets this presenter at construction. The
 * Succeed methods, getLoadMoreErr and the IBasePresenter overrides hand outcomes to mView via safe
 * calls. Construction order matters: the view is attached in init before mModel is created, and
 * detachView stops the model before the base class detaches the view.
 */
package com.alreno.zhizhe.mainmine.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmine.model.UserHomePageModel
import com.alreno.zhizhe.mainmine.view.UserHomePageView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class UserHomePagePresenter(view: UserHomePageView) : BasePresenter<UserHomePageView>(),
        IBasePresenter {

    init {
        attachView(view)
    }

    val mModel = UserHomePageModel(this)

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

    fun getUserInfo(userId: Long) {
        mModel.getUserInfo(userId)
    }

    fun getUserInfoSucceed(data: UserInfo) {
        mView?.getUserInfoSucceed(data)
    }

    fun getCircleListByUserId(userId: Long, page: Int) {
        mModel.getCircleListByUserId(userId, page)
    }

    fun getCircleListSucceed(data: List<CircleBean>) {
        mView?.getCircleListSucceed(data)
    }

    fun getFootprint(userId: Long, page: Int) {
        mModel.getFootprint(userId, page)
    }

    fun getFootprintSucceed(data: List<FootprintBean>) {
        mView?.getFootprintSucceed(data)
    }

    /**
     * There are two followUser overloads. This one carries the CheckBox to update, and the next
     * carries a followType instead. Each has a matching followUserSucceed that takes the same kind
     * of argument.
     */
    fun followUser(userId: Long, cbFollow: CheckBox) {
        mModel.followUser(userId, cbFollow)
    }

    fun followUser(userId: Long, followType: Int) {
        mModel.followUser(userId, followType)
    }

    fun followUserSucceed(cbFollow: CheckBox) {
        mView?.followUserSucceed(cbFollow)
    }

    fun followUserSucceed(followType: Int) {
        mView?.followUserSucceed(followType)
    }

    fun getByName(userName: String) {
        mModel.getByName(userName)
    }

    fun updateUserInfo(bean: UserDto) {
        mModel.updateUserInfo(bean)
    }

    /**
     * Receives a cover string rather than the whole UserDto sent by updateUserInfo.
     */
    fun updateUserInfoSucceed(cover: String) {
        mView?.updateUserInfoSucceed(cover)
    }

    /**
     * Unlike MyFootprintPresenter.block, this takes a type alongside the user id and forwards
     * both.
     */
    fun block(userId: Long, type: Int) {
        mModel.block(userId, type)
    }

    fun blockSucceed() {
        mView?.blockSucceed()
    }

    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.collectPostSucceed(cbView, cbNum)
    }

    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    fun deleteFootprint(footprintId: Long) {
        mModel.deleteFootprint(footprintId)
    }

    fun deleteFootprintSucceed(footprintId: Long) {
        mView?.deleteFootprintSucceed(footprintId)
    }

    /**
     * The text view and remaining count go to the model, while visitPostSucceed gets the post id
     * and that count.
     */
    fun visitPost(
            postId: Long,
            myAllTextView: MyAllTextView,
            circleViewsRemaining: Int
    ) {
        mModel.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        mView?.visitPostSucceed(postId, circleViewsRemaining)
    }

    /**
     * Signals the view that a load-more request failed, separately from requestDataFail.
     */
    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }

}
