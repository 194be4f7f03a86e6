/*
 * Shows the current user's invitation records as a vertical list loaded from the API ten at a
 * time. onCreate runs initView before initData because the success handler writes into the
 * lateinit mAdapter. Each page that arrives increments mPage, and the adapter's load-more callback
 * uses mPage to request the next page. Tapping a row opens the QR code screen for that record's
 * circle.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.InviteHistoryForUserAdapter
import com.alreno.zhizhe.bean.CircleAwardInvitationForUserBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_base_recycleview.*

//查看邀请记录列表
class InviteUserHistoryActivity : BaseActivity(), IBasePresenter,
    OnItemClickListener, OnLoadMoreListener {

    private lateinit var mAdapter: InviteHistoryForUserAdapter
    // Zero-based index of the next page to request. It only advances after a page has arrived, so
    // a failed request is retried with the same index on the next load-more.
    private var mPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("邀请记录")
        initView()
        initData()
    }

    private fun initData() {
        getInviteRecordData()
    }

    private fun getInviteRecordData() {
        // Requests page mPage with a page size of 10; the first argument is always 0 here.
        mDisposable = AppClient.getAPIService()
            .getCircleAwardInvitationRecordList(0, mPage, 10)
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<MutableList<CircleAwardInvitationForUserBean>>(this) {
                override fun onNext(data: MutableList<CircleAwardInvitationForUserBean>) {
                    getInviteRecordDataSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    // Page 0 replaces the adapter contents and later pages append. A page shorter than 10 means
    // the list is finished. For example, 7 items on page 2 call loadMoreEnd, while exactly 10
    // items call loadMoreComplete so further scrolling can ask for page 3.
    private fun getInviteRecordDataSucceed(data: MutableList<CircleAwardInvitationForUserBean>) {
        if (mPage == 0) {
            // The empty view is set only when the first page is empty; an empty later page just
            // ends loading.
            if (data.isEmpty()) {
                mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无记录", R.drawable.ic_nodata))
            }
            mAdapter.setNewInstance(data)
        } else {
            mAdapter.addData(data)
        }
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

    private fun initView() {
        mAdapter = InviteHistoryForUserAdapter(mutableListOf())
        rv_base.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)

        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    override fun onLoadMore() {
        // While mPage is still 0, the first request from initData has not succeeded, so this skips
        // load-more to avoid a second request for page 0.
        if (mPage > 0)
            getInviteRecordData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        if (ZhiZheUtils.isFastClick()) return

        // The cast relies on the adapter holding only CircleAwardInvitationForUserBean items.
        val bean = adapter.getItem(position) as CircleAwardInvitationForUserBean

        InviteFriendsQRCodeActivity.launchActivity(mActivity, bean.circleId)
    }


    companion object {
        fun launchActivity(activity: Activity) {
            activity.startActivity(InviteUserHistoryActivity::class.java) {}
        }
    }
}
