/*
 * Links the post publishing view to PublishDynamicModel from the mainfind package. The view can
 * fetch VOD upload credentials or an OSS token, turn @-mentioned names into ids, load circle
 * details and create the post. Each request is forwarded unchanged, and each result returns
 * through a ...Succeed method to PublishDynamicView. The presenter enforces no order between these
 * steps; any sequencing is left to the caller.
 */
package com.alreno.zhizhe.maincircle.presenter

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.bean.VODUploadCredentialsBean
import com.alreno.zhizhe.maincircle.view.PublishDynamicView
import com.alreno.zhizhe.mainfind.model.PublishDynamicModel
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class PublishDynamicPresenter(view: PublishDynamicView) : BasePresenter<PublishDynamicView>(), IBasePresenter {

    val mModel: PublishDynamicModel

    /**
     * attachView precedes model creation, so callbacks made during construction still reach the
     * view.
     */
    init {
        attachView(view)
        mModel = PublishDynamicModel(this)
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
     * Tears down the model before the base detach.
     */
    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * The only input is imageUrl. The credentials come back as a VODUploadCredentialsBean through
     * getVODUploadCredentialsSucceed.
     */
    fun getVODUploadCredentials(imageUrl: String) {
        mModel.getVODUploadCredentials(imageUrl)
    }

    /**
     * Takes no arguments; the token arrives through getOSSSucceed.
     */
    fun getOSS() {
        mModel.getOSS()
    }

    fun getVODUploadCredentialsSucceed(bean: VODUploadCredentialsBean) {
        mView?.getVODUploadCredentialsSucceed(bean)
    }

    fun getOSSSucceed(bean: OSSTokenBean) {
        mView?.getOSSSucceed(bean)
    }

    /**
     * Sends a list of names. The reply is a separate ArrayList of strings handed to
     * getAtUserIdListSucceed.
     */
    fun getAtUserIdList(atUserNameList: ArrayList<String>) {
        mModel.getAtUserIdList(atUserNameList)
    }

    fun getAtUserIdListSucceed(userIdList: ArrayList<String>) {
        mView?.getAtUserIdListSucceed(userIdList)
    }

    /**
     * The request bean goes to the model as built by the caller. Success carries no payload.
     */
    fun createDynamic(bean: RequestDynamicBean) {
        mModel.createDynamic(bean)
    }

    fun createDynamicSucceed() {
        mView?.createDynamicSucceed()
    }

    /**
     * A second failure path to the view, apart from requestDataFail.
     */
    fun publishErr() {
        mView?.publishErr()
    }

    fun getCircleDetails(circleId: Long) {
        mModel.getCircleDetails(circleId)
    }

    fun getCircleDetailsSucceed(data: CircleBean) {
        mView?.getCircleDetailsSucceed(data)
    }
}
