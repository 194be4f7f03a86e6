/*
 * Shows the outcome of one report, fetched by its id. launchActivity starts the screen only for a
 * positive id. onCreate reads the id and requests the report's details. The result fills text
 * views with the target, reason, handling result and the submit and handling times.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.os.Bundle

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.ComplaintDetailBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_system_complain.*

class SystemComplaintActivity : BaseActivity(), IBasePresenter {

    private var mId: Long = 0

    companion object {
        fun launchActivity(activity: Activity, id: Long) {
            // Ignores zero or negative ids, so no screen opens for them.
            if (id <= 0) return
            startActivity(activity, SystemComplaintActivity::class.java) {
                it.putExtra("id", id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_complain)
        initToolBar("举报反馈")
        // Falls back to 0 when the screen is opened without an "id" extra; the request is still
        // sent with that value.
        mId = intent.getLongExtra("id", 0)
        getComplaintFeedback()
    }


    /**
     * 获取某一次杖举报反馈内容
     */
    private fun getComplaintFeedback() {
        mDisposable = AppClient.getAPIService().getComplaintFeedback(mId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<ComplaintDetailBean>(this) {
                    override fun onNext(data: ComplaintDetailBean) {
                        getComplaintFeedbackSucceed(data)
                    }

                })
        addSubscription(mDisposable)
    }

    private fun getComplaintFeedbackSucceed(bean: ComplaintDetailBean) {
        // A userType of 1 gets the message that your report was processed; any other value,
        // including 0, gets the message that a report against you was confirmed.
        tv_type.text = if (bean.userType != 1) "针对你的举报已被核实，请规范使用！" else "你提交的举报信息已被处理完毕！"
        tv_tag.text = bean.target
        tv_reason.text = bean.reason
        tv_complain_time.text = bean.createTime
        tv_dispose_time.text = bean.dealTime
        tv_result.text = bean.dealResult
    }
}
