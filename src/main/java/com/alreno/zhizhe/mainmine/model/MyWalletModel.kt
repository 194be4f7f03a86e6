/*
 * Loads wallet data for MyWalletPresenter. getBill pages through bill records by type, and
 * getAccountBoard fetches the account summary board. Both chain an API call through BaseRxJava
 * transformers into a subscriber that calls back into the presenter, store the subscription in
 * mDisposable, and then register it with addSubscription.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.bean.BillBean
import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.mainmine.presenter.MyWalletPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient

class MyWalletModel(present: MyWalletPresenter) : BaseModel<MyWalletPresenter>() {

    init {
        mPresenter = present
    }

    /**
     * The page size is fixed at 10 and the first argument is always 0. Only type and page change
     * from call to call.
     */
    fun getBill(type: Int, page: Int) {
        mDisposable = AppClient.getAPIService().getBill(0, type, page, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<BillBean>>(mPresenter) {
                    override fun onNext(data: List<BillBean>) {
                        mPresenter?.getBillSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    //获取个人中心账户资金流纪录面板
    fun getAccountBoard() {
        // The board comes back as one object rather than a list, so handleResult is used here
        // instead of handleArrayResult.
        mDisposable = AppClient.getAPIService().getAccountBoard()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<RequestAccountBoardBean>(mPresenter) {
                    override fun onNext(data: RequestAccountBoardBean) {
                        mPresenter?.getAccountBoardSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
