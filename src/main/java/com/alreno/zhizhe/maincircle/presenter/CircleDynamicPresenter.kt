/*
 * Relays post-list actions between CircleDynamicView and CircleDynamicModel. Request methods hand
 * their arguments to the model, and *Succeed methods hand results to the view through a safe call,
 * so nothing happens once mView is null. init attaches the view before building the model with
 * this presenter, and detachView destroys the model before the base detach.
 */
package com.alreno.zhizhe.maincircle.presenter

import android.widget.CheckBox
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.maincircle.model.CircleDynamicModel
import com.alreno.zhizhe.maincircle.view.CircleDynamicView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class CircleDynamicPresenter(view: CircleDynamicView) :
    BasePresenter<CircleDynamicView>(), IBasePresenter {

    val mModel: CircleDynamicModel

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

    init {
        attachView(view)
        mModel = CircleDynamicModel(this)
    }

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    fun getCirclePostSucceed(data: List<DynamicDetailBean>) {
        mView?.getCirclePostSucceed(data)
    }

    /**
     * getCirclePostSucceed takes a plain List and no listType, so the pages reach the view without
     * a tag saying which list they came from.
     */
    fun getCirclePost(circleId: Long, listType: Int, orderType: Int, page: Int) {
        mModel.getCirclePost(circleId, listType, orderType, page)
    }

    fun likePost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.likePost(dynamicId, cbView, cbNum)
    }

    fun collectPost(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mModel.collectPost(dynamicId, cbView, cbNum)
    }

    /**
     * Unlike the circle-details presenter, the like and collect callbacks here carry only the two
     * CheckBox widgets and no dynamicId, so the widgets alone identify which post to update.
     */
    fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.likePostSucceed(cbView, cbNum)
    }

    fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        mView?.collectPostSucceed(cbView, cbNum)
    }

    fun deleteDynamic(postId: Long) {
        mModel.deleteDynamic(postId)
    }

    fun deleteDynamicSucceed() {
        mView?.deleteDynamicSucceed()
    }

    fun stickTopDynamic(circleId: Long, postId: Long, type: Int) {
        mModel.stickTopDynamic(circleId, postId, type)
    }

    fun stickTopDynamicSucceed(type: Int) {
        mView?.stickTopDynamicSucceed(type)
    }

    fun pickDynamic(circleId: Long, postId: Long, type: Int) {
        mModel.pickDynamic(circleId, postId, type)
    }

    fun pickDynamicSucceed(type: Int) {
        mView?.pickDynamicSucceed(type)
    }

    fun reply(bean: ReplyRequestBean) {
        mModel.reply(bean)
    }

    fun replySucceed() {
        mView?.replySucceed()
    }
}
