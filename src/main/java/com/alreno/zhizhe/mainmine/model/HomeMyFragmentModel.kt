/*
 * Does the network work for the profile screen's presenter. Each public method starts one API
 * call, registers its disposable through addSubscription, and passes the result to the matching
 * presenter callback. The presenter is bound in init and also handed to every subscriber. The four
 * requests are independent and can be called in any order.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmine.presenter.HomeMyFragmentPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil

class HomeMyFragmentModel(present: HomeMyFragmentPresenter) : BaseModel<HomeMyFragmentPresenter>() {

    init {
        this.mPresenter = present
    }

    /**
     * 获取用户信息
     */
    fun getMyInfo() {
        // The user id is read from UserUtil when this is called, so the request follows whichever
        // user is stored at that moment.
        mDisposable = AppClient.getAPIService().getUserInfo(UserUtil.getUserId())
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleResult())
                .subscribeWith(object : BaseSubscriber<UserInfo>(mPresenter) {
                    override fun onNext(data: UserInfo) {
                        mPresenter?.getMyInfoSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 根据标题获取圈子
     */
    fun getCircleByTitle(circleTitle: String) {
        // The title is sent as given, and only the matching CircleBean reaches
        // getCircleByTitleSucceed.
        mDisposable = AppClient.getAPIService().getCircleByTitle(circleTitle)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleResult())
                .subscribeWith(object : BaseSubscriber<CircleBean>(mPresenter) {
                    override fun onNext(data: CircleBean) {
                        mPresenter?.getCircleByTitleSucceed(data)
                    }
                })
        addSubscription(mDisposable)

    }

    /**
     * 加入圈子
     */
    fun joinCircleByFree(circleId: Long) {
        // circleId is passed on to joinCircleByFreeSucceed so the presenter knows which circle was
        // joined; the value NullSubscriber receives is ignored.
        mDisposable = AppClient.getAPIService().joinCircleByFree("", circleId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(any: Any) {
                        mPresenter?.joinCircleByFreeSucceed(circleId)
                    }
                })
        addSubscription(mDisposable)

    }

    /**
     * 获取用户的圈子数量
     */
    fun getUserCircleCount() {
        mDisposable = AppClient.getAPIService().getUserCircleCount()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<Int>(mPresenter) {
                    // The count is forwarded unchanged; the null-safe call drops it if the
                    // presenter is gone.
                    override fun onNext(count: Int) {
                        mPresenter?.getUserCircleCountSucceed(count)
                    }
                })
        addSubscription(mDisposable)
    }
}
