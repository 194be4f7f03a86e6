/*
 * launchActivity stores the order bean under the "bean" extra, which onCreate reads back. onCreate
 * creates an IWXAPI for the bean's app id, sends a PayReq copied field by field from the bean, and
 * hands its launch intent to handleIntent. Intents delivered later to the running activity reach
 * the same handler through onNewIntent.
 */
package com.alreno.zhizhe.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.pay.PayEvent
import com.alreno.zhizhe.utils.startActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * 微信支付：用服务端下的订单调起微信，WeChat 的回应经 handleIntent 到 onResp，只有支付成功才发 PayEvent
 */
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private lateinit var mApi: IWXAPI

    companion object {
        fun launchActivity(activity: Activity, bean: WXBean) {
            activity.startActivity(WXEntryActivity::class.java) { it.putExtra("bean", bean) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // There is no null check here, so the activity has to be started through launchActivity or
        // with a WXBean under the same key.
        val bean = intent.getSerializableExtra("bean") as WXBean
        mApi = WXAPIFactory.createWXAPI(this, bean.appid)
        mApi.sendReq(PayReq().apply {
            appId = bean.appid
            partnerId = bean.partnerid
            prepayId = bean.prepayid
            packageValue = bean.packageValue
            nonceStr = bean.noncestr
            timeStamp = bean.timestamp
            sign = bean.sign
        })
        mApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mApi.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            toastShow("支付成功")
            EventBus.getDefault().post(PayEvent())
        } else {
            toastShow("支付未完成")
        }
        // The activity finishes on success and failure alike. Only the PayEvent posted on ERR_OK
        // tells the rest of the app that the payment went through.
        finish()
    }
}
