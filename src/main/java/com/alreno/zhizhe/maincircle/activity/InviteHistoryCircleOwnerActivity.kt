/*
 * Shows a circle owner's paged list of invitation records for one circle, whose id comes in
 * through the launching intent. onCreate builds the adapter first, then reads the id and requests
 * page 0. Each response goes through the success handler, which replaces or appends rows, tells
 * the adapter's load-more module whether more pages exist, and advances mPage. Later pages are
 * fetched only when that load-more module calls onLoadMore.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.InviteHistoryForOwnerAdapter
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_base_recycleview.*

class InviteHistoryCircleOwnerActivity : BaseActivity(), IBasePresenter, OnLoadMoreListener{

    // Zero-based index of the next page to request; it advances only after a page arrives, so it
    // also counts the pages loaded so far.
    private var mPage = 0
    private var mCircleId = 0L
    private lateinit var mAdapter: InviteHistoryForOwnerAdapter

    companion object {
        /**
         * The id is stored under the "circleId" key that initData reads back.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(InviteHistoryCircleOwnerActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("邀请记录")
        initView()
        initData()
    }

    private fun initData() {
        // Falls back to 0 when the intent carries no id.
        mCircleId = intent.getLongExtra("circleId", 0)
        getInviteRecordData()
    }


    private fun getInviteRecordData() {
        mDisposable = AppClient.getAPIService().getCircleOwnerInvitationRecordList(mCircleId, mPage, 10)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<CircleAwardInvitationBean>>(this) {
                    override fun onNext(data: List<CircleAwardInvitationBean>) {
                        getCircleOwnerInvitationRecordListSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    private fun getCircleOwnerInvitationRecordListSucceed(data: List<CircleAwardInvitationBean>) {
        // Page 0 replaces the whole list and later pages append, so only a first load with no rows
        // shows the empty view.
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
            // For example, a page of 7 rows ends paging, while a page of exactly 10 keeps it open
            // even if the next page then comes back empty.
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // After a full first page of 10 rows, mPage becomes 1 and the next onLoadMore asks for
        // page 1.
        mPage++
    }

    private fun initView() {
        mAdapter = InviteHistoryForOwnerAdapter(ArrayList<CircleAwardInvitationBean>())
        rv_base.adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    override fun onLoadMore() {
        // Skips load-more while the first page has not arrived, so page 0 is not requested a
        // second time.
        if (mPage > 0) {
            getInviteRecordData()
        }
    }
}
