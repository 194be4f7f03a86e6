/*
 * Callbacks, beyond IBaseView, that deliver a BillBean list and the account board as a
 * RequestAccountBoardBean.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.BillBean
import com.alreno.zhizhe.bean.RequestAccountBoardBean

interface MyWalletView:IBaseView{
    fun getBillSucceed(data:List<BillBean>)
    fun getAccountBoardSucceed(data:RequestAccountBoardBean)
}
