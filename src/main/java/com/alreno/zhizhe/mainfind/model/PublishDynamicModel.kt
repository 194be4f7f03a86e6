/*
 * Issues the network requests behind publishing a dynamic (video upload credentials, an OSS token,
 * user id lookups for @mentions, the create call and circle details) and reports each result to
 * the PublishDynamicPresenter. As in PlazaModel, each method reassigns the shared mDisposable and
 * registers it with addSubscription. Any order between these calls is left to the presenter,
 * because the model itself enforces none.
 */
package com.alreno.zhizhe.mainfind.model

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.bean.VODUploadCredentialsBean
import com.alreno.zhizhe.bean.event.PublishDynamicProgressStateEvent
import com.alreno.zhizhe.maincircle.presenter.PublishDynamicPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.DateTimeUtils
import com.alreno.zhizhe.utils.MD5Utils

import org.greenrobot.eventbus.EventBus

class PublishDynamicModel : BaseModel<PublishDynamicPresenter> {

    constructor(present: PublishDynamicPresenter) {
        mPresenter = present
    }

    /**
     * 视频上传凭证
     */
    fun getVODUploadCredentials(filename: String) {
        mDisposable = AppClient.getAPIService().getVODUploadCredentials(filename)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<VODUploadCredentialsBean>(mPresenter) {
                    override fun onNext(bean: VODUploadCredentialsBean) {
                        mPresenter?.getVODUploadCredentialsSucceed(bean)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * oss
     */
    fun getOSS() {
        // The argument is the MD5 of the current timestamp's string form, so it differs on each
        // call.
        mDisposable = AppClient.getAPIService()
                .getOSS(MD5Utils.md5(DateTimeUtils.getNowTimestamp().toString()))
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OSSTokenBean>(mPresenter) {
                    override fun onNext(bean: OSSTokenBean) {
                        mPresenter?.getOSSSucceed(bean)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 根据用户名查询被@用户的id列表
     */
    fun getAtUserIdList(atUserNameList: ArrayList<String>) {
        // One lookup starts per name, and the lookups run concurrently. Ids are appended in the
        // order the replies arrive, which need not match the order of the names. Once the list
        // holds as many ids as there are names, it is handed to the presenter. For example, with
        // names ["a", "b"], the second successful reply triggers getAtUserIdListSucceed. An empty
        // name list starts no request and so never reports.
        val userIdList = ArrayList<String>()
        for (s in atUserNameList) {
            mDisposable = AppClient.getAPIService().getByName(s)
                    .compose(BaseRxJava.handleResult())
                    .compose(BaseRxJava.io_main())
                    .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                        override fun onNext(data: UserInfo) {
                            userIdList.add(data.id.toString())
                            if (userIdList.size >= atUserNameList.size) {    // 添加当前dynamic的@成员
                                mPresenter?.getAtUserIdListSucceed(userIdList)
                            }
                        }

                        // Any failed lookup reports publishErr. The id count then cannot reach the
                        // number of names, so no success call follows.
                        override fun onError(t: Throwable) {
                            super.onError(t)
                            mPresenter?.publishErr()
                        }
                    })
            addSubscription(mDisposable)
        }
    }

    /**
     * 创建动态
     */
    fun createDynamic(bean: RequestDynamicBean) {
        // The caller's bean is modified in place before it is sent.
        bean.submitType = 1
        mDisposable = AppClient.getAPIService().createDynamic(bean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.createDynamicSucceed()
                    }

                    // The failure is also broadcast on the default EventBus as a
                    // PublishDynamicProgressStateEvent built with -1, which reaches listeners
                    // outside the presenter.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        EventBus.getDefault().post(PublishDynamicProgressStateEvent(-1))
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 圈子详情
     */
    fun getCircleDetails(circleId: Long) {
        mDisposable = AppClient.getAPIService().getCircleDetail(circleId, "")
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleBean>(mPresenter) {
                    override fun onNext(data: CircleBean) {
                        mPresenter?.getCircleDetailsSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

}
