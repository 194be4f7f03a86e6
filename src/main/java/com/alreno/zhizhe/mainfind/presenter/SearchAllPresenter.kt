/*
 * Routes the combined search screen's requests to SearchAllCircleModel and passes the results back
 * to SearchAllView. The requests cover keyword search by page, recommended circles, paged
 * recommended users, and likes, collects, follows, hiding and visits on listed items. Requests go
 * down through the model, which holds this presenter, and results return through the Succeed
 * methods. mView?. skips them when no view is attached.
 */
package com.alreno.zhizhe.mainfind.presenter

import android.view.View
import android.widget.CheckBox
import com.alreno.zhizhe.bean.SearchAllBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.mainfind.model.SearchAllCircleModel
import com.alreno.zhizhe.mainfind.view.SearchAllView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class SearchAllPresenter(view: SearchAllView) : BasePresenter<SearchAllView>(), IBasePresenter {

    /**
     * This block runs before mModel is constructed, so the view is already attached when the model
     * receives this.
     */
    init {
        attachView(view)
    }

    val mModel: SearchAllCircleModel = SearchAllCircleModel(this)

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
        mModel.onDestroy()
        super.detachView()
    }

    //=====================================================================================分割线
    fun getSearchAll(keyword: String, page: Int) {
        mModel.getSearchAll(keyword, page)
    }

    fun getSearchAllSucceed(data: List<SearchAllBean>) {
        mView?.getSearchAllSucceed(data)
    }

    fun getSearchRacCircle() {
        mModel.getSearchRacCircle()
    }

    fun getSearchRacCircleSucceed(data: List<SearchCircleBean>) {
        mView?.getSearchRacCircleSucceed(data)
    }

    fun getRecUser(recUserPage: Int) {
        mModel.getRecUser(recUserPage)
    }

    fun getRecUserSucceed(data: List<UserItem>) {
        mView?.getRecUserSucceed(data)
    }

    /**
     * Unlike the plaza presenter, collecting here carries the checkbox pair. Its success returns
     * those widgets instead of an id and a type.
     */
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

    /**
     * This presenter has no Succeed method for follows, and the checkbox is handed only to the
     * model.
     */
    fun followUser(userId: Long, cbFollow: CheckBox) {
        mModel.followUser(userId, cbFollow)
    }

    /**
     * The View goes to the model, while success reports only the userId back to the view.
     */
    fun setNoRecUser(userId: Long, view: View) {
        mModel.setNoRecUser(userId, view)
    }

    fun setNoRecUserSucceed(userId: Long) {
        mView?.setNoRecUserSucceed(userId)
    }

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
