/*
 * Shows one circle's member statistics. launchActivity puts the circle id into the intent, and
 * onCreate sets the layout before initData runs. initData ends the screen when the id is 0;
 * otherwise it requests the figures through AppClient and writes them into nine TextViews once the
 * request emits.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleMemberDataBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity

class MemberDataActivity : BaseActivity(), IBasePresenter {
    companion object {
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(MemberDataActivity::class.java) {
                // The key "circleId" must match the key read in initData, or the id arrives as the
                // default 0.
                it.putExtra("circleId", circleId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_member_date)
        initToolBar("会员数据")
        // Runs after setContentView, so the TextViews looked up on success already exist.
        initData()
    }

    private fun initData() {
        val circleId = intent.getLongExtra("circleId", 0)
        // getLongExtra falls back to 0, so both a missing extra and an explicit 0 end the screen
        // here before any request is made.
        if (circleId == 0L) {
            toastShow("圈子id出错")
            finish()
            // finish() does not stop this method, so the return is what prevents the request.
            return
        }
        mDisposable = AppClient.getAPIService().getCircleMemberData(circleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleMemberDataBean>(this) {
                    // Each emitted bean goes straight to getCircleMemberDataSucceed.
                    override fun onNext(data: CircleMemberDataBean) = getCircleMemberDataSucceed(data)
                })
        addSubscription(mDisposable)
    }

    /**
     * Fields map in order to tv_1 through tv_9, from todayIncome to annualFeeMemberCount, and each
     * is shown with toString and no formatting.
     */
    private fun getCircleMemberDataSucceed(data: CircleMemberDataBean) {
        findViewById<TextView>(R.id.tv_1).run {
            text = data.todayIncome.toString()
        }
        findViewById<TextView>(R.id.tv_2).run {
            text = data.todayJoinToday.toString()
        }
        findViewById<TextView>(R.id.tv_3).run {
            text = data.todayDrop.toString()
        }
        findViewById<TextView>(R.id.tv_4).run {
            text = data.totalMember.toString()
        }
        findViewById<TextView>(R.id.tv_5).run {
            text = data.specialFollow.toString()
        }
        findViewById<TextView>(R.id.tv_6).run {
            text = data.newJoinWeek.toString()
        }
        findViewById<TextView>(R.id.tv_7).run {
            text = data.totalIncome.toString()
        }
        findViewById<TextView>(R.id.tv_8).run {
            text = data.totalPayCount.toString()
        }
        findViewById<TextView>(R.id.tv_9).run {
            text = data.annualFeeMemberCount.toString()
        }
    }
}
