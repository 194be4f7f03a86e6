/*
 * Drives the search entry screen through SearchModel. It covers stored search history (load,
 * delete, insert), circle suggestions for a keyword, paged circle member lookup and circle lookup
 * by invite key. Each call goes to the model, which was given this presenter, and the Succeed or
 * Error methods pass results to SearchView when one is attached.
 */
package com.alreno.zhizhe.mainfind.presenter

import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.InviteKeyCircleBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.mainfind.model.SearchModel
import com.alreno.zhizhe.mainfind.view.SearchView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class SearchPresenter(view: SearchView) : BasePresenter<SearchView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: SearchModel = SearchModel(this)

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

    fun getSearchHistoryData() {
        mModel.getSearchHistoryData()
    }

    //=====================================================================================

    fun getSearchHistoryDataSuccess(data: MutableList<String>) {
        mView?.getSearchHistoryDataSuccess(data)
    }

    fun deleteHistory(keyword: String) {
        mModel.deleteHistory(keyword)
    }

    /**
     * The deleted keyword is handed back, so the view can drop that one entry without reloading
     * the history list.
     */
    fun deleteHistorySucceed(keyword: String) {
        mView?.deleteHistorySucceed(keyword)
    }

    fun insertSearchContent(searchContent: String) {
        mModel.insertSearchContent(searchContent)
    }

    fun insertSearchContentSucceed() {
        mView?.insertSearchContentSucceed()
    }

    fun getSearchAssociateCircle(keyword: String) {
        mModel.getSearchAssociateCircle(keyword)
    }

    fun getSearchAssociateCircleSucceed(data: List<SearchCircleBean>) {
        mView?.getSearchAssociateCircleSucceed(data)
    }

    /**
     * circleId, keyword and page are passed to the model unchanged.
     */
    fun getCircleMember(circleId: Long, keyword: String, page: Int) {
        mModel.getCircleMember(circleId, keyword, page)
    }

    fun getCircleMemberSucceed(data: List<CircleMemberBean>) {
        mView?.getCircleMemberSucceed(data)
    }

    fun getCircleByInviteKey(key: String) {
        mModel.getCircleByInviteKey(key)
    }

    /**
     * Both the success and the error callback carry the key that was looked up, so the view can
     * match each outcome to its request.
     */
    fun getCircleByInviteKeySucceed(data: InviteKeyCircleBean, key: String) {
        mView?.getCircleByInviteKeySucceed(data, key)
    }

    fun getCircleByInviteKeyError(key: String) {
        mView?.getCircleByInviteKeyError(key)
    }
}
