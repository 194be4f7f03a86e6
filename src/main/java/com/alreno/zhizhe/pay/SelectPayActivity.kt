/*
 * Shows the title and price of a paid circle and, when the pay button is tapped, asks ZFBPresenter
 * for an Alipay order string. On success it hands that string to ZFBEntryActivity and closes. The
 * order data travels as a serializable RequestWeiXinPayBean extra that launchActivity sets.
 */
package com.alreno.zhizhe.pay

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.RequestWeiXinPayBean
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.pay.zfb.ZFBContract
import com.alreno.zhizhe.pay.zfb.ZFBEntryActivity
import com.alreno.zhizhe.pay.zfb.ZFBPresenter
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

/**
 * 付费加入圈子：向服务端下支付宝订单，再交给 ZFBEntryActivity 支付
 */
class SelectPayActivity : MvpActivity<ZFBPresenter>(), ZFBContract.View {

    companion object {
        fun launchActivity(activity: Activity, circleId: Long, price: String, discountedTag: String, userId: Long, title: String) {
            activity.startActivity(SelectPayActivity::class.java) {
                it.putExtra("bean", RequestWeiXinPayBean(circleId, price, discountedTag, userId))
                it.putExtra("title", title)
            }
        }
    }

    override fun createPresenter() = ZFBPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_pay)
        initToolBar("选择支付方式")
        // The cast throws if the screen was started without this extra, so start it through
        // launchActivity.
        val bean = intent.getSerializableExtra("bean") as RequestWeiXinPayBean
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_price).text = "¥ ${bean.discountedPrice}"
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            // Taps for which isFastClick returns true place no order request.
            if (!ZhiZheUtils.isFastClick()) mPresenter.getAlOrderPayForJoinCircle(bean)
        }
    }

    override fun getAlOrderPayForJoinCircleSucceed(key: String?) {
        // With a null or empty order string, the screen stays open and no payment starts.
        if (key.isNullOrEmpty()) return
        ZFBEntryActivity.launchActivity(mActivity, ZFBBean().apply { orderString = key })
        // Finishing removes this screen, so leaving the payment screen doesn't return here.
        finish()
    }

    override fun getAlOrderPayForJoinCircleError() {
    }
}
