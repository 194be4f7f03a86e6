/*
 * Shows the invitation records of one circle together with a board of totals for it. initData
 * fires two independent requests, one for the board, whose result fills four text views, and one
 * for page 0 of the record list. The list then pages in steps of 10, driven by the adapter's
 * load-more module: each response replaces or appends rows, marks whether more exist, and advances
 * mPage. The circle id arrives in the intent under "circleId" and is read once, before either
 * request is made.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.InviteHistoryForCircleAdapter
import com.alreno.zhizhe.bean.CircleInvitationRecordBean
import com.alreno.zhizhe.bean.CircleInvitationRecordBoardBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_invite_history_in_circle.*

class InviteHistoryInCircleActivity : BaseActivity(), IBasePresenter, OnLoadMoreListener{

    // Zero-based index of the next list page; the board request neither reads nor changes it.
    private var mPage = 0
    private var mCircleId = 0L
    private lateinit var mAdapter: InviteHistoryForCircleAdapter

    companion object {
        /**
         * The caller passes the circle whose records and totals this screen shows.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(InviteHistoryInCircleActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_history_in_circle)
        initToolBar("邀请记录")
        initView()
        initData()
    }

    private fun initData() {
        // Falls back to 0 when the intent carries no id, and both requests then use that value.
        mCircleId = intent.getLongExtra("circleId", 0)
        // The board and list requests run with no ordering between their results, which is
        // harmless because each one updates different views.
        getCircleInvitationRecordDashBoard()
        getCircleInvitationRecordData()
    }

    private fun getCircleInvitationRecordDashBoard() {
        mDisposable = AppClient.getAPIService().getCircleInvitationRecordDashBoard(mCircleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleInvitationRecordBoardBean>(this) {
                    override fun onNext(data: CircleInvitationRecordBoardBean) {
                        getCircleInvitationRecordDashBoardSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    private fun getCircleInvitationRecordDashBoardSucceed(data: CircleInvitationRecordBoardBean) {
        // Each total is shown through toString, so the numbers appear without any formatting.
        tv_invite_count.text = data.inviteCount.toString()
        tv_invite_income.text = data.inviteIncome.toString()
        tv_join_count.text = data.joinCount.toString()
        tv_refund_count.text = data.refundCount.toString()
    }

    private fun getCircleInvitationRecordData() {
        mDisposable = AppClient.getAPIService().getCircleInvitationRecordList(mCircleId, mPage, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleInvitationRecordBean>>(this) {
                    override fun onNext(data: List<CircleInvitationRecordBean>) {
                        getCircleOwnerInvitationRecordListSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    private fun getCircleOwnerInvitationRecordListSucceed(data: List<CircleInvitationRecordBean>) {
        // Page 0 replaces the rows and shows the empty view if none came back; later pages are
        // appended.
        if (mPage == 0) {
            if (data.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无记录", R.drawable.ic_nodata)
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(data.toMutableList())
        } else {
            mAdapter.addData(data)
        }
        // a page shorter than the page size means there is nothing more to load
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // After a full first page of 10, mPage becomes 1, so the next onLoadMore asks for page 1.
        mPage++
    }

    private fun initView() {
        mAdapter = InviteHistoryForCircleAdapter(ArrayList<CircleInvitationRecordBean>())
        rv_invite.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_invite.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    override fun onLoadMore() {
        // Only pages after the first are requested here; page 0 always comes from initData.
        if (mPage > 0) {
            getCircleInvitationRecordData()
        }
    }
}
