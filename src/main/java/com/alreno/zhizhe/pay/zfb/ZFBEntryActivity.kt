/*
 * Runs Alipay's PayTask.payV2 with the order string from the ZFBBean extra on an io thread and
 * reads the result map on the main thread. The screen sets no layout: it shows the outcome in a
 * toast, posts PayEvent when paid and then finishes. The subscription is disposed if the screen is
 * destroyed first.
 */
package com.alreno.zhizhe.pay.zfb

import android.app.Activity
import android.os.Bundle
import com.alipay.sdk.app.PayTask
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.pay.PayEvent
import com.alreno.zhizhe.utils.startActivity
import io.reactivex.Flowable
import org.greenrobot.eventbus.EventBus

/**
 * 支付宝支付：用服务端下的订单调起支付宝，只有支付成功（resultStatus 9000）才发 PayEvent
 */
class ZFBEntryActivity : BaseActivity() {

    companion object {
        fun launchActivity(activity: Activity, bean: ZFBBean) {
            activity.startActivity(ZFBEntryActivity::class.java) { it.putExtra("bean", bean) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bean = intent.getSerializableExtra("bean") as ZFBBean
        // payV2 waits for Alipay's answer, so it runs off the main thread.
        addSubscription(Flowable.fromCallable { PayTask(this).payV2(bean.orderString, true) }
                .compose(BaseRxJava.io_main())
                .subscribe({ onPayResult(it["resultStatus"] == "9000") }, { onPayResult(false) }))
    }

    /**
     * Any other resultStatus, and any exception from payV2, arrives here as false; the screen
     * finishes in both cases.
     */
    private fun onPayResult(paid: Boolean) {
        if (paid) {
            toastShow("支付成功")
            EventBus.getDefault().post(PayEvent())
        } else {
            toastShow("支付未完成")
        }
        finish()
    }
}
