/*
 * Serves the user's post lists. Collected, own and viewed posts are requested by page, and posts
 * can be deleted, collected, liked, visited or removed with deleteViewPost. Requests go to
 * MyDynamicModel, and results return to MyDynamicView through the ...Succeed methods. Collect and
 * like pass CheckBox widgets to the model and receive them back, so the view can update the same
 * controls it passed in.
 */
package com.alreno.zhizhe.mainmine.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.mainmine.model.MyDynamicModel
import com.alreno.zhizhe.mainmine.view.MyDynamicView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class MyDynamicPresenter(view: MyDynamicView) : BasePresenter<MyDynamicView>(),
    IBasePresenter {

    val mModel: MyDynamicModel

    init {
        this.attachView(view)
        mModel = MyDynamicModel(this)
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

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun deleteDynamic(id: Long) {
        mModel.deleteDynamic(id)
    }

    fun deleteDynamicSucceed(postId: Long) {
        mView?.deleteDynamicSucceed(postId)
    }

    fun getCollectPost(page: Int) {
        mModel.getCollectPost(page)
    }

    /**
     * This is the only list-result method here, so getCollectPost, getMinePost and getViewPost
     * have no separate success callback in this presenter.
     */
    fun getDataSucceed(data: List<DynamicDetailBean>) {
        mView?.getDataSucceed(data)
    }

    fun getMinePost(page: Int) {
        mModel.getMinePost(page)
    }

    //收藏动态
    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    //收藏动态成功
    fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.collectPostSucceed(cbView, cbNum)
    }

    //点赞动态
    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    //点赞动态成功
    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    //浏览动态
    fun visitPost(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mModel.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    //浏览动态成功
    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        mView?.visitPostSucceed(postId, circleViewsRemaining)
    }

    fun getViewPost(page: Int) {
        mModel.getViewPost(page)
    }

    fun deleteViewPost(postId: Long) {
        mModel.deleteViewPost(postId)
    }

    /**
     * Both delete paths return the post id, so the view can remove the matching item from its
     * list.
     */
    fun deleteViewPostSucceed(postId: Long) {
        mView?.deleteViewPostSucceed(postId)
    }

}
