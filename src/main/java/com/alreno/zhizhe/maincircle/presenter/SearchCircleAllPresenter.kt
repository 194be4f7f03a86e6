/*
 * Links the in-circle search screen to SearchCircleAllModel. Besides the keyword search, it
 * handles collecting, liking and visiting posts. Each request passes through unchanged, and the
 * model answers through a ...Succeed method that reaches SearchCircleAllView through mView. For
 * collect and like, the CheckBox widgets travel down with the request and return with the reply,
 * so the presenter itself keeps no widget state.
 */
package com.alreno.zhizhe.maincircle.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.CircleSearchBean
import com.alreno.zhizhe.maincircle.model.SearchCircleAllModel
import com.alreno.zhizhe.maincircle.view.SearchCircleAllView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class SearchCircleAllPresenter(view: SearchCircleAllView) : BasePresenter<SearchCircleAllView>(), IBasePresenter {

    val mModel: SearchCircleAllModel

    /**
     * attachView runs first, so the model's callbacks through this presenter find the view
     * attached.
     */
    init {
        attachView(view)
        mModel = SearchCircleAllModel(this)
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
     * Calls onDestroy on the model before the base class detaches the view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * The two CheckBoxes go to the model and come back in collectPostSucceed. The view can then
     * update the same pair of widgets that started the request.
     */
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.collectPostSucceed(cbView, cbNum)
    }

    /**
     * Same round trip as collectPost, ending in likePostSucceed.
     */
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    /**
     * circleId, keyword and page are forwarded as given.
     */
    fun getCircleSearchAll(circleId: Long, keyword: String, page: Int) {
        mModel.getCircleSearchAll(circleId, keyword, page)
    }

    fun getCircleSearchAllSucceed(data: List<CircleSearchBean>) {
        mView?.getCircleSearchAllSucceed(data)
    }

    /**
     * myAllTextView is handed to the model but not returned. visitPostSucceed carries only postId
     * and circleViewsRemaining.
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
