/*
 * Runs two keyword searches in a circle for SearchAtUserPresenter, one over users and one over
 * admins, each asking for 10 results per page. Results go to the presenter's success callbacks,
 * and a failed user search also triggers getLoadMoreErr. Only user searches are tracked in
 * mUserDisposable, so a new user search cancels the previous one while admin searches run on their
 * own.
 */
package com.alreno.zhizhe.maincircle.model

import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.maincircle.presenter.SearchAtUserPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import io.reactivex.disposables.Disposable

class SearchAtUserModel(present:SearchAtUserPresenter) :  BaseModel<SearchAtUserPresenter>() {

    init {
        mPresenter=present
    }

    /**
     * Handle of the latest user search, kept apart from mDisposable because every request in this
     * class overwrites mDisposable.
     */
    private var mUserDisposable: Disposable? = null

    fun getAtUserList(circleId:Long,keyword:String,page:Int){
        // A user search still out is cancelled, so its answer cannot land after a newer one.
        mUserDisposable?.dispose()
        mDisposable = AppClient.getAPIService().getAtUserList(circleId,keyword,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<AtUserBean>>(mPresenter) {
                    override fun onNext(data: List<AtUserBean>) {
                      mPresenter?.getAtUserListSucceed(data)
                    }

                    override fun onError(t: Throwable) {
                        // Base error handling runs first, then the presenter is told the page
                        // failed to load.
                        super.onError(t)
                        mPresenter?.getLoadMoreErr()
                    }
                })
        mUserDisposable = mDisposable
        addSubscription(mDisposable)

    }

    fun getAtAdminList(circleId:Long,keyword:String,page:Int){
        mDisposable = AppClient.getAPIService().getAtAdminList(circleId,keyword,page,10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<AtUserBean>>(mPresenter) {
                    override fun onNext(data: List<AtUserBean>) {
                        mPresenter?.getAtAdminListSucceed(data)
                    }

                })
        addSubscription(mDisposable)
    }
}
