/*
 * Shows a circle's content statistics for today and in total. launchActivity puts the circle id
 * into the intent. onCreate sets the layout and toolbar, then calls initData. initData reads the
 * id and requests the post data from the API service. The success callback writes each count into
 * one of sixteen text views.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleContentDataBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_circle_content_date.*

/**
 *   描述：内容数据概览
 */
class ContentDataActivity : BaseActivity(), IBasePresenter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_content_date)
        initToolBar("内容数据")
        initData()
    }

    private fun initData() {
        val circleId = intent.getLongExtra("circleId", 0L)
        // A missing "circleId" extra reads as 0L, so zero is treated as an invalid id.
        if (circleId == 0L) {
            toastShow("圈子id出错")
            finish()
        }

        // The request chain passes through handleResult and then io_main, and each emitted
        // CircleContentDataBean is handed to getCircleMemberDataSucceed.
        mDisposable = AppClient.getAPIService().getCirclePostData(circleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleContentDataBean>(this) {
                    override fun onNext(data: CircleContentDataBean) {
                        getCircleMemberDataSucceed(data)
                    }
                })

        // The disposable is kept in mDisposable and also passed to the base activity's
        // addSubscription.
        addSubscription(mDisposable)
    }

    // tv_1 to tv_8 receive today's counts and tv_9 to tv_16 the totals, both in the same order:
    // collect, pick, post, post like, post read, reply, reply like and share.
    private fun getCircleMemberDataSucceed(data: CircleContentDataBean) {
        tv_1.text = data.todayCollect.toString()
        tv_2.text = data.todayPick.toString()
        tv_3.text = data.todayPost.toString()
        tv_4.text = data.todayPostLike.toString()
        tv_5.text = data.todayPostRead.toString()
        tv_6.text = data.todayReply.toString()

        tv_7.text = data.todayReplyLike.toString()
        tv_8.text = data.todayShare.toString()

        tv_9.text = data.totalCollect.toString()
        tv_10.text = data.totalPick.toString()
        tv_11.text = data.totalPost.toString()
        tv_12.text = data.totalPostLike.toString()
        tv_13.text = data.totalPostRead.toString()

        tv_14.text = data.totalReply.toString()
        tv_15.text = data.totalReplyLike.toString()

        tv_16.text = data.totalShare.toString()
    }

    companion object {
        /**
         * The id is stored under the same "circleId" key that initData reads, so callers must pass
         * a nonzero id.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(ContentDataActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
    }

}
