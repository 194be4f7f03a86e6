/*
 * Bridges the wallet screen and MyWalletModel. getBill fetches bill pages by type, and
 * getAccountBoard fetches the account summary. Results, together with loading, failure and login
 * signals, pass back to mView through safe calls.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.BillBean
import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.mainmine.model.MyWalletModel
import com.alreno.zhizhe.mainmine.view.MyWalletView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class MyWalletPresenter(view: MyWalletView) : BasePresenter<MyWalletView>(), IBasePresenter {

    /**
     * Placed before mModel so the view is attached before the model receives this presenter.
     */
    init {
        attachView(view)
    }

    val mModel = MyWalletModel(this)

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

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

    /**
     * type and page go to the model as given, with no range check made here.
     */
    fun getBill(type: Int, page: Int) {
        mModel.getBill(type, page)
    }

    fun getBillSucceed(data: List<BillBean>) {
        mView?.getBillSucceed(data)
    }

    fun getAccountBoard() {
        mModel.getAccountBoard()
    }

    fun getAccountBoardSucceed(data: RequestAccountBoardBean) {
        mView?.getAccountBoardSucceed(data)
    }
}
