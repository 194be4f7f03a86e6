/*
 * Connects the circle member search screen to SearchCircleMemberModel. It forwards history reads,
 * inserts and deletes, paged member lookups, admin invite and release, and posting bans to the
 * model, and relays each outcome to the attached SearchCircleMemberView. The view is attached in
 * init before the model is created with this presenter. detachView shuts the model down before the
 * base class detaches. Every view call is a safe call, so results that arrive after mView becomes
 * null are dropped.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.maincircle.model.SearchCircleMemberModel
import com.alreno.zhizhe.maincircle.view.SearchCircleMemberView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class SearchCircleMemberPresenter(view: SearchCircleMemberView) : BasePresenter<SearchCircleMemberView>(), IBasePresenter {

    init {
        attachView(view)
    }

    val mModel: SearchCircleMemberModel = SearchCircleMemberModel(this)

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

    /**
     *  获取本地的搜索记录
     */
    fun getSearchHistoryData() {
        mModel.getSearchHistoryData()
    }

    fun getSearchHistoryDataSuccess(data: List<String>) {
        mView?.getSearchHistoryDataSuccess(data)
    }

    /**
     * 删除搜索记录
     * @param keyword String
     */
    fun deleteHistory(keyword: String) {
        mModel.deleteHistory(keyword)
    }

    /**
     * Echoes the deleted keyword back so the view knows which history entry went away.
     */
    fun deleteHistorySucceed(keyword: String) {
        mView?.deleteHistorySucceed(keyword)
    }

    /**
     * 添加搜索记录
     * @param searchContent String
     */
    fun insertSearchContent(searchContent: String) {
        mModel.insertSearchContent(searchContent)
    }

    /**
     * Reports no data, only that the insert finished.
     */
    fun insertSearchContentSucceed() {
        mView?.insertSearchContentSucceed()
    }

    /**
     * 获取联想搜索圈友页面
     */
    fun getCircleMember(circleId: Long, keyword: String, page: Int) {
        // circleId, keyword and page are passed through as given; this presenter keeps no paging
        // state of its own.
        mModel.getCircleMember(circleId, keyword, page)
    }

    fun getCircleMemberSucceed(data: List<CircleMemberBean>) {
        mView?.getCircleMemberSucceed(data)
    }

    /**
     * 邀请某人为管理员
     * @param circleId Long
     * @param userId Long
     */
    fun inviteAdmin(circleId: Long, userId: Long) {
        mModel.inviteAdmin(circleId, userId)
    }

    /**
     * 解除某个管理员身份
     * @param circleId Long
     * @param userId Long
     */
    fun releaseAdmin(circleId: Long, userId: Long) {
        mModel.releaseAdmin(circleId, userId)
    }

    /**
     * Neither this callback nor releaseAdminSucceed carries a userId back, so the view has to
     * track which member it acted on.
     */
    fun inviteAdminSucceed() {
        mView?.inviteAdminSucceed()
    }

    fun releaseAdminSucceed() {
        mView?.releaseAdminSucceed()
    }

    /**
     * 禁言
     * @param bean RequestCircleUserBean
     */
    fun banToPost(bean: RequestCircleUserBean) {
        mModel.banToPost(bean)
    }

    /**
     * Unlike CircleMemberListView.banToPostSucceed, this carries no RequestCircleUserBean back to
     * the view.
     */
    fun banToPostSucceed() {
        mView?.banToPostSucceed()
    }

    fun getLoadMoreErr() {
        mView?.getLoadMoreErr()
    }
}
