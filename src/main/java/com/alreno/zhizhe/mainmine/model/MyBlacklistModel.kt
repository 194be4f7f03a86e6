/*
 * Loads the blocked-user list one page at a time and removes users from it, passing results to
 * MyBlacklistPresenter. Both requests chain the API service with thread switching and result
 * unwrapping. Each stores its Disposable in the shared mDisposable field and registers it with
 * addSubscription.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.presenter.MyBlacklistPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

/**
 *
 *    desc   : 我的黑名单
 */
class MyBlacklistModel(present: MyBlacklistPresenter) : BaseModel<MyBlacklistPresenter>() {

    init {
        mPresenter = present
    }

    /**
     * 获取黑名单列表
     */
    fun getBlacklist(page: Int) {
        // The requested page uses a fixed page size of 10. The unwrapped list goes straight to the
        // presenter, and errors are left to BaseSubscriber.
        mDisposable = AppClient.getAPIService()
                .getBlacklist(page,10)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleArrayResult())
                .subscribeWith(object : BaseSubscriber<List<SimpleUserBean>>(mPresenter) {

                    override fun onNext(data: List<SimpleUserBean>) {
                        mPresenter?.getBlacklistSucceed(data)
                    }
                })

        addSubscription(mDisposable)
    }

    /**
     * 取消拉黑
     * @param userId 用户id
     */
    fun unblock(userId: Long) {
        // Unblocking reuses the block endpoint with 0 as its second argument. The presenter gets
        // only a success callback and no response data.
        mDisposable = AppClient.getAPIService()
                .block(userId,0)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {

                    override fun onNext(any: Any) {
                        mPresenter?.unblockSucceed()
                    }
                })

        addSubscription(mDisposable)
    }
}
