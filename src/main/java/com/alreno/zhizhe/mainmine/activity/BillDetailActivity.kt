/*
 * Shows the details of one bill, taken either from a BillBean passed in the launch intent or, when
 * only an id is passed, fetched from the API. The companion's launchers put either a "bean" or a
 * "billId" extra, and onCreate checks for the bean first. Both routes end in initData, which
 * stores the bean and fills the views according to the bill type.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.BillBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_bill_detail.*

class BillDetailActivity :BaseActivity(), IBasePresenter{
    // Read from the "billId" extra only when no bean was passed; 0 means no id was given.
    private var mBillId:Long = 0
    // Set only by initData, so it must not be read before a bill has been shown.
    private lateinit var mBillBean:BillBean

    companion object {
        fun launchActivity(activity: Activity, bean: BillBean) {
            activity.startActivity(BillDetailActivity::class.java) {
                it.putExtra("bean", bean)
            }
        }

        fun launchActivity(activity: Activity, billId: Long) {
            activity.startActivity(BillDetailActivity::class.java) {
                it.putExtra("billId", billId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bill_detail)
        initToolBar("账单详情")
        // A bean passed by the launcher is shown at once, with no network call.
        val billBean = intent.getSerializableExtra("bean")
        if (null == billBean){
            mBillId = intent.getLongExtra("billId",0)
            getBill()
        }else{
            initData(billBean as BillBean)
        }
    }
    private fun getBill(){
        // A missing id defaults to 0, so in that case nothing is requested and the screen stays
        // unfilled.
        if (mBillId<=0)
            return
        // The response goes through BaseRxJava's result handling and is delivered on the main
        // thread, where onNext fills the views; the disposable is handed to addSubscription.
        mDisposable = AppClient.getAPIService().getBillById(mBillId).compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object :BaseSubscriber<BillBean>(this){
                override fun onNext(bean: BillBean) {
                    initData(bean)
                }
            })
        addSubscription(mDisposable)
    }
    private fun initData(bean: BillBean){
        mBillBean = bean
        tv_title.text = mBillBean.title
        tv_description.text = mBillBean.description
        tv_time.text = mBillBean.distanceTime
        // The remark row and its divider line are always shown or hidden together.
        if (mBillBean.remark.isNotEmpty()){
            view_remark.visibility = View.VISIBLE
            view_line.visibility = View.VISIBLE
            tv_remark.text = mBillBean.remark
        }else{
            view_remark.visibility = View.GONE
            view_line.visibility = View.GONE
        }
        when(mBillBean.type){
            // For a withdrawal, the bank name is the text of withdrawToBank before the full-width
            // "（". For example, "XBank（1234）" gives "XBank", which is used for both the name label
            // and the bank icon. The full text is still shown as the withdrawal target.
            0 -> {
                // 提现 0
                val bankName = mBillBean.withdrawToBank.substring(0,mBillBean.withdrawToBank.indexOf("（"))
                tv_user_name.text = bankName
                iv_user_avatar.setImageResource(ZhiZheUtils.getBankIconByName(bankName))
                view_withdraw.visibility = View.VISIBLE
                tv_amount.text = mBillBean.amount.toDouble().toString()
                tv_audit_time.text = mBillBean.auditTime
                tv_completion_time.text = mBillBean.completionTime
                tv_withdraw_target.text = mBillBean.withdrawToBank
            }
            // Income and expense differ only in the sign put before the amount and in hiding the
            // withdrawal block; for example, 12.5 shows as "+12.5" or "-12.5".
            1 -> {
                // 收入 1
                ImageLoadUtils.loadImage(mBillBean.userAvatar,iv_user_avatar)
                tv_user_name.text = mBillBean.userName
                view_withdraw.visibility = View.GONE
                tv_amount.text = "+${mBillBean.amount.toDouble()}"
            }
            2 -> {
                // 支出 2
                tv_user_name.text = mBillBean.userName
                ImageLoadUtils.loadImage(mBillBean.userAvatar,iv_user_avatar)
                view_withdraw.visibility = View.GONE
                tv_amount.text = "-${mBillBean.amount.toDouble()}"
            }
        }
    }
}
