/*
 * Sends the main screen's network requests through AppClient's API service and routes each result
 * either back to the presenter or onto the default EventBus. Every method follows one chain: call
 * the API, unwrap it with a BaseRxJava result transformer, apply io_main, subscribe, then pass the
 * disposable to addSubscription. mDisposable is shared and overwritten by each call, so it only
 * ever holds the most recent request. The two credential methods post the draft together with the
 * returned token as a BackgroundProcessesServiceEvent instead of calling the presenter.
 */
package com.alreno.zhizhe.base

import com.alreno.zhizhe.bean.DynamicDraftBean
import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.bean.VODUploadCredentialsBean
import com.alreno.zhizhe.bean.event.BackgroundProcessesServiceEvent
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.service.version_update.entity.VersionBean
import com.alreno.zhizhe.utils.DateTimeUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.MD5Utils
import org.greenrobot.eventbus.EventBus

/**
 * 主页model
 */
class MainModel(present: MainPresenter) : BaseModel<MainPresenter>() {
    init {
        // Set before any request, because every callback reaches the presenter through it; the ?.
        // calls make callbacks do nothing if it is null.
        mPresenter = present
    }

    //创建动态
    fun createDynamic(bean: RequestDynamicBean) {
        // This mutates the caller's bean, so submitType is 1 on it even after the call returns.
        bean.submitType = 1
        // Uses handleBaseResult rather than handleResult, and onNext below ignores the value it
        // receives.
        mDisposable = AppClient.getAPIService().createDynamic(bean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(null) {
                    override fun onNext(any: Any) {
                        mPresenter?.createDynamicSucceed()
                    }

                    override fun onError(t: Throwable) {
                        // Runs NullSubscriber's own error handling first, then reports the failure
                        // to the presenter.
                        super.onError(t)
                        mPresenter?.createDynamicErr()
                    }
                })
        addSubscription(mDisposable)
    }

    //获取最新版本
    fun getNewVersion() {
        mDisposable = AppClient.getAPIService().getNewVersion(1)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<VersionBean>(mPresenter) {
                    override fun onNext(data: VersionBean) {
                        mPresenter?.getNewVersionSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    //获取视频上传凭证，交给后台服务处理
    fun getVODUploadCredentials(filename: String, bean: DynamicDraftBean) {
        mDisposable = AppClient.getAPIService().getVODUploadCredentials(filename)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<VODUploadCredentialsBean>(mPresenter) {
                    override fun onNext(data: VODUploadCredentialsBean) {
                        // Wrapping the original draft lets the event's receiver match the
                        // credentials to the draft they were requested for.
                        val eventBean = BackgroundProcessesServiceEvent(bean)
                        eventBean.videoBean = data
                        EventBus.getDefault().post(eventBean)
                    }
                })
        addSubscription(mDisposable)
    }

    //获取OSS凭证，交给后台服务处理
    fun getOSS(bean: DynamicDraftBean) {
        // The parameter is the MD5 of the current timestamp's string form, so it differs between
        // calls made at different times.
        mDisposable = AppClient.getAPIService().getOSS(MD5Utils.md5(DateTimeUtils.getNowTimestamp().toString()))
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OSSTokenBean>(mPresenter) {
                    override fun onNext(data: OSSTokenBean) {
                        val eventBean = BackgroundProcessesServiceEvent(bean)
                        // Only otkenBean is set here, whereas the video path sets videoBean.
                        eventBean.otkenBean = data
                        EventBus.getDefault().post(eventBean)
                    }
                })
        addSubscription(mDisposable)
    }

    //分享动态
    fun sharePost(postId: Long) {
        LogCat.e("--->分享了动态 开始")
        mDisposable = AppClient.getAPIService().sharePost(postId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(null) {
                    override fun onNext(any: Any) {
                        LogCat.e("--->分享了动态")
                    }
                })
        addSubscription(mDisposable)
    }

    //获取公告
    fun getNoticeBoard() {
        mDisposable = AppClient.getAPIService().getNoticeBoard()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<NoticeBoardBean>(mPresenter) {
                    override fun onNext(data: NoticeBoardBean) {
                        // The presenter receives the unwrapped NoticeBoardBean.
                        mPresenter?.getNoticeBoardSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
