/*
 * Links the @-mention search view to SearchAtUserModel. The view searches either members or admins
 * of a circle by keyword and page. The model returns each list through its own ...Succeed method,
 * which forwards to SearchAtUserView through mView. Paging failures have a separate getLoadMoreErr
 * callback.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.maincircle.model.SearchAtUserModel
import com.alreno.zhizhe.maincircle.view.SearchAtUserView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class SearchAtUserPresenter(view: SearchAtUserView) : BasePresenter<SearchAtUserView>(), IBasePresenter {

    val mModel: SearchAtUserModel

    /**
     * The view is attached before the model, which receives this presenter as its callback target.
     */
    init {
        attachView(view)
        mModel = SearchAtUserModel(this)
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
     * Shuts the model down before the base class detaches the view.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * The member search and the admin search take the same three arguments. They call different
     * model methods and answer through separate callbacks, so the view can tell the two result
     * sets apart.
     */
    fun getAtUserList(circleId: Long, keyword: String, page: Int) {
        mModel.getAtUserList(circleId, keyword, page)
    }

    fun getAtAdminList(circleId: Long, keyword: String, page: Int) {
        mModel.getAtAdminList(circleId, keyword, page)
    }

    fun getAtUserListSucceed(beans: List<AtUserBean>) {
        mView?.getAtUserListSucceed(beans)
    }

    fun getAtAdminListSucceed(beans: List<AtUserBean>) {
        mView?.getAtAdminListSucceed(beans)
    }

    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }

}
