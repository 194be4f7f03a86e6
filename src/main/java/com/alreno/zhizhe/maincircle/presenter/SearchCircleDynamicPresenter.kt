/*
 * Connects the in-circle post search screen to its model. Each request method hands its arguments
 * unchanged to SearchCircleDynamicModel, and each result method passes its data straight to the
 * attached SearchCircleDynamicView. The CheckBox pair travels down with a collect or like request
 * and comes back with its result. Every view call is a safe call, so a result that arrives after
 * mView becomes null is dropped.
 */
package com.alreno.zhizhe.maincircle.presenter

import android.widget.CheckBox

import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.maincircle.model.SearchCircleDynamicModel
import com.alreno.zhizhe.mainfind.view.SearchCircleDynamicView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class SearchCircleDynamicPresenter(view: SearchCircleDynamicView) : BasePresenter<SearchCircleDynamicView>(), IBasePresenter {

    /**
     * Kotlin runs initializers in declaration order, so this block runs before mModel's
     * initializer. The view is therefore attached before the model is built with this presenter.
     */
    init {
        attachView(view)
    }

    /**
     * The model is handed this presenter rather than the view.
     */
    val mModel: SearchCircleDynamicModel = SearchCircleDynamicModel(this)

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
     * The model is shut down before the base class runs its own detach.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * 收藏一个圈子帖子
     * @param dynamicId Long
     * @param cbView CheckBox
     * @param cbNum CheckBox
     */
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    /**
     * The CheckBox pair is passed on untouched; no post id reaches the view with it.
     */
    fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.collectPostSucceed(cbView, cbNum)
    }

    /**
     * 点赞某个帖子动态
     * @param dynamicId Long
     * @param cbView CheckBox
     * @param cbNum CheckBox
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    /**
     * 获取搜索的帖子列表
     * @param circleId Long
     * @param keyword String
     * @param page Int
     */
    fun getCircleSearchPost(circleId: Long, keyword: String, page: Int) {
        mModel.getCircleSearchPost(circleId, keyword, page)
    }

    /**
     * A single list of DynamicDetailBean is forwarded, with no page number attached.
     */
    fun getSearchDynamicSucceed(data: List<DynamicDetailBean>) {
        mView?.getSearchDynamicSucceed(data)
    }

    /**
     * 浏览了圈子某个帖子
     */
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mModel.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    /**
     * The MyAllTextView given to visitPost is not passed on here; only the post id and the
     * remaining count reach the view.
     */
    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        mView?.visitPostSucceed(postId, circleViewsRemaining)
    }

    /**
     * Takes no message, unlike requestDataFail.
     */
    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }
}
