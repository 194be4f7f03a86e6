/*
 * Callbacks, beyond IBaseView, that deliver the account board and recharge orders, an AliPay order
 * as a ZFBBean and a WeChat order as a WXBean.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.wxapi.WXBean

interface MyZZBView:IBaseView{
    fun getAccountBoardSucceed(data:RequestAccountBoardBean)
    fun rechargeZZCByAliPayGetOrderSucceed(data: ZFBBean)
    fun rechargeZZCByWeChatGetOrderSucceed(data: WXBean)
}
