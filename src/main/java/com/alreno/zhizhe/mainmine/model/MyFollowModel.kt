/*
 * Loads paged lists of followed users and fans, and follows or unfollows a user, each as an RxJava
 * chain whose success goes to the MyFollowPresenter stored at construction. Each method stores its
 * chain in mDisposable and then passes it to addSubscription. Lists are requested ten items per
 * page.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.presenter.MyFollowPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class MyFollowModel(present: MyFollowPresenter) : BaseModel<MyFollowPresenter>() {

    init {
        this.mPresenter = present
    }

    /**
     * followType
     *      0 是关注
     *      1 是取消关注
     */
    fun followUser(followType: Int, id: Long, position: Int) {
        // Only followType 0 sends 1; any other value, such as 1 or 5, sends 2. followType and
        // position are echoed back on success so the presenter knows which row changed and in
        // which direction.
        mDisposable = AppClient.getAPIService()
                .followUser(
                        if (followType == 0) 1 else 2,
                        id
                )
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleBaseResult())
                .subscribeWith(object : NullSubscriber(mPresenter) {
                    override fun onNext(data: Any) {
                        mPresenter?.followUserSucceed(followType, position)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * The followed-users list and the fans list both end in getDataSucceed, so the presenter must
     * track which one it asked for.
     */
    fun getFollows(page: Int) {
        mDisposable = AppClient.getAPIService()
                .getFollows(page, 10)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleArrayResult())
                .subscribeWith(object : BaseSubscriber<List<SimpleUserBean>>(mPresenter) {
                    override fun onNext(data: List<SimpleUserBean>) {
                        mPresenter?.getDataSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * The pipeline matches getFollows except for the endpoint; pages hold 10 users each.
     */
    fun getFans(page: Int) {
        mDisposable = AppClient.getAPIService()
                .getFans(page, 10)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleArrayResult())
                .subscribeWith(object : BaseSubscriber<List<SimpleUserBean>>(mPresenter) {
                    override fun onNext(data: List<SimpleUserBean>) {
                        mPresenter?.getDataSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
