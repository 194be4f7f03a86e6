/*
 * Relays a followed-feed screen's requests to FollowModel and forwards results to FollowView
 * through safe calls, so they are dropped after detach. The feed and the special-follow circle
 * banner are fetched by separate calls with separate success callbacks. Like, collect and follow
 * actions pass their check boxes to the model, and the matching success methods take the same
 * widgets, so the view knows which controls to update.
 */
package com.alreno.zhizhe.mainfind.presenter

import android.view.View
import android.widget.CheckBox
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.SpecialFollowCircleBannerBean
import com.alreno.zhizhe.mainfind.model.FollowModel
import com.alreno.zhizhe.mainfind.view.FollowView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class FollowPresenter(view : FollowView) : BasePresenter<FollowView>(), IBasePresenter {

    /**
     * Runs before mModel's initializer, so the view is attached before the model is built with
     * this presenter.
     */
    init {
        attachView(view)
    }

    val mModel: FollowModel = FollowModel(this)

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
     * Tears down the model first, while mView is still set, then lets the base class detach the
     * view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getFollowFeed(page : Int) {
        mModel.getFollowFeed(page)
    }

    fun getSpecialFollowCircleBanner() {
        mModel.getSpecialFollowCircleBanner()
    }

    fun getFollowFeedSucceed(data : List<PlazaBean>) {
        mView?.getFollowFeedSucceed(data)
    }

    fun getSpecialFollowCircleBannerSucceed(data : List<SpecialFollowCircleBannerBean>) {
        mView?.getSpecialFollowCircleBannerSucceed(data)
    }

    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum : CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    fun collectPostSucceed(cbView: CheckBox, cbNum : CheckBox) {
        mView?.collectPostSucceed(cbView, cbNum)
    }

    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum : CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun likePostSucceed(cbView: CheckBox, cbNum : CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    fun followUser(userId : Long, cbFollow: CheckBox) {
        mModel.followUser(userId, cbFollow)
    }

    fun followUserSucceed(cbFollow: CheckBox) {
        mView?.followUserSucceed(cbFollow)
    }

    /**
     * The View given here goes only to the model. setNoRecUserSucceed takes no arguments, so the
     * view is not told which item it was.
     */
    fun setNoRecUser(userId : Long, view : View) {
        mModel.setNoRecUser(userId, view)
    }

    fun setNoRecUserSucceed() {
        mView?.setNoRecUserSucceed()
    }

    /**
     * myAllTextView goes only to the model. visitPostSucceed takes postId and circleViewsRemaining
     * instead, so the view identifies the post by id.
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mModel.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        mView?.visitPostSucceed(postId, circleViewsRemaining)
    }

    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }

}
