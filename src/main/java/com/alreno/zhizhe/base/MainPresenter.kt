/*
 * Presenter for the main screen: it attaches its MainView, hands each request (posting a dynamic,
 * version check, upload credentials, share counting, notice board) to a MainModel built with this
 * presenter, and passes results, loading and error states on to the view. Calls to the view go
 * through mView?., so they are dropped when no view is set.
 */
package com.alreno.zhizhe.base

import com.alreno.zhizhe.bean.DynamicDraftBean
import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.service.version_update.entity.VersionBean

class MainPresenter(view : MainView) : BasePresenter<MainView>(), IBasePresenter{

    /**
     * This runs before the mModel initializer below, because Kotlin runs init blocks and property
     * initializers in source order, so the view is attached before the model is built.
     */
    init {
        attachView(view)
    }

    val mModel: MainModel = MainModel(this)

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
     * 销毁
     */
    override fun detachView() {
        // The model is stopped first, while the view is still attached.
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * 发动态
     */
    fun createDynamic(bean: RequestDynamicBean) {
        mModel.createDynamic(bean)
    }

    /**
     * 发动态成功
     */
    fun createDynamicSucceed() {
        mView?.createDynamicSucceed()
    }

    /**
     * 发动态失败
     */
    fun createDynamicErr() {
        mView?.createDynamicErr()
    }

    /**
     * 检查更新
     */
    fun getNewVersion() {
        mModel.getNewVersion()
    }

    /**
     * 检查更新回调
     */
    fun getNewVersionSucceed(data: VersionBean) {
        mView?.getNewVersionSucceed(data)
    }

    /**
     * 获取上传视频凭证
     */
    fun getVODUploadCredentials(name: String, bean: DynamicDraftBean) {
        mModel.getVODUploadCredentials(name, bean)
    }

    /**
     * 获取oss凭证
     */
    fun getOSS(bean: DynamicDraftBean) {
        mModel.getOSS(bean)
    }

    /**
     * 分享统计
     */
    fun sharePost(postId: Long) {
        mModel.sharePost(postId)
    }

    /**
     * 消息通知
     */
    fun getNoticeBoard() {
        mModel.getNoticeBoard()
    }

    /**
     * 消息通知回调
     */
    fun getNoticeBoardSucceed(data: NoticeBoardBean) {
        mView?.getNoticeBoardSucceed(data)
    }


}
