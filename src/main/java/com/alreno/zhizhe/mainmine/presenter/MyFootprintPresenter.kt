/*
 * Connects the footprint screen to MyFootprintModel. It loads and deletes footprints and handles
 * per-post actions such as collect, like, tags, dislike, block, follow, shielding, complaints and
 * visits. Each action method forwards its arguments to the model, which receives this presenter at
 * construction. Each Succeed method passes the outcome to mView through a safe call, and loading,
 * failure and login prompts take the same route via the IBasePresenter overrides.
 */
package com.alreno.zhizhe.mainmine.presenter

import android.view.View
import android.widget.CheckBox
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.mainmine.model.MyFootprintModel
import com.alreno.zhizhe.mainmine.view.MyFootprintView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class MyFootprintPresenter(view: MyFootprintView) : BasePresenter<MyFootprintView>(), IBasePresenter {

    /**
     * Must stay before mModel's initializer, since declaration order sets mView before the model
     * is built with this presenter.
     */
    init {
        attachView(view)
    }

    val mModel = MyFootprintModel(this)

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
        // The model is torn down while the view is still attached, and the base class detaches the
        // view afterwards.
        mModel.onDestroy()
        super.detachView()
    }

    fun getFootprint(userId: Long, page: Int) {
        mModel.getFootprint(userId, page)
    }

    fun getFootprintSucceed(data: List<FootprintBean>) {
        mView?.getFootprintSucceed(data)
    }

    fun deleteFootprint(footprintId: Long) {
        mModel.deleteFootprint(footprintId)
    }

    fun deleteFootprintSucceed(footprintId: Long) {
        mView?.deleteFootprintSucceed(footprintId)
    }

    /**
     * The CheckBox pair goes to the model unchanged, and collectPostSucceed takes the same pair,
     * so a result names the widgets it applies to; likePost follows the same pattern.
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

    fun setNoRecUser(userId: Long,view: View) {
        mModel.setNoRecUser(userId,view)
    }

    fun setNoRecUserSucceed() {
        mView?.setNoRecUserSucceed()
    }

    fun shieldUser(authorId: Long) {
        mModel.shieldUser(authorId)
    }

    fun shieldUserSucceed() {
        mView?.shieldUserSucceed()
    }

    fun complaint(requestComplainBean: RequestComplainBean) {
        mModel.complaint(requestComplainBean)
    }

    fun complaintSucceed() {
        mView?.complaintSucceed()
    }

    /**
     * The text view and circleViewsRemaining are passed along together, but visitPostSucceed
     * receives only the post id and that count.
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

}
