/*
 * Runs user search through SearchUserModel and returns results to SearchUserView. It covers paged
 * keyword search, recommended users, two separate follow paths and hiding a recommended user. Each
 * request method goes to the model, which holds this presenter, and each Succeed method goes to
 * the view if one is attached.
 */
package com.alreno.zhizhe.mainfind.presenter

import android.view.View
import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.mainfind.model.SearchUserModel
import com.alreno.zhizhe.mainfind.view.SearchUserView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class SearchUserPresenter(view: SearchUserView) : BasePresenter<SearchUserView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: SearchUserModel = SearchUserModel(this)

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
    fun getSearchUser(keyword: String, page: Int) {
        mModel.getSearchUser(keyword, page)
    }

    fun getSearchUserSucceed(data: List<SearchUserBean>) {
        mView?.getSearchUserSucceed(data)
    }

    fun followRecUserSucceed() {
        mView?.followRecUserSucceed()
    }

    /**
     * followType and position come back exactly as they were passed to followUser, so the view can
     * update the row at that position.
     */
    fun followUserSucceed(followType: Int, position: Int) {
        mView?.followUserSucceed(followType, position)
    }

    /**
     * The recommended-user follow takes the tapped View instead, and its success callback carries
     * no arguments.
     */
    fun followRecUser(userId: Long, view: View) {
        mModel.followRecUser(userId, view)
    }

    fun followUser(userId: Long, followType: Int, position: Int) {
        mModel.followUser(userId, followType, position)
    }

    fun getRecUser() {
        mModel.getRecUser()
    }

    fun getRecUserSucceed(data: List<UserItem>) {
        mView?.getRecUserSucceed(data)
    }

    /**
     * Only the userId comes back on success, while the View stays with the model.
     */
    fun setNoRecUser(userId: Long, view: View) {
        mModel.setNoRecUser(userId,view)
    }

    fun setNoRecUserSucceed(userId: Long) {
        mView?.setNoRecUserSucceed(userId)
    }

    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }
}
