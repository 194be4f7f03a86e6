/*
 * Shows a paged list of activities loaded through ActivityCenterPresenter. A refresh resets the
 * page to 0, and each successful result either replaces the list (page 0) or is appended. The page
 * counter advances only after a success, and load-more runs only once the first page has arrived.
 * Tapping an item reports the visit and opens its page in WebViewActivity. A logged-out user is
 * sent back on every resume.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.ActivityCenterAdapter
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.ActivityCenterBean
import com.alreno.zhizhe.maincircle.presenter.ActivityCenterPresenter
import com.alreno.zhizhe.maincircle.view.ActivityCenterView
import com.alreno.zhizhe.mvpbase.RefreshMvpActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.EmptyView

class ActivityCenterActivity : RefreshMvpActivity<ActivityCenterPresenter>(), OnItemClickListener, ActivityCenterView, OnLoadMoreListener {
    private lateinit var mAdapter: ActivityCenterAdapter

    /**
     * The page to request next; 0 means the first page. It is incremented only in
     * getActivityListSucceed.
     */
    private var mPage = 0

    override fun createPresenter(): ActivityCenterPresenter {
        return ActivityCenterPresenter(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        mPage = 0
        mPresenter.getActivityList(mPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_refresh_recycleview)
        initToolBar("活动中心")
        initView()
        // The first load goes through the same path as pull-to-refresh.
        onRefresh(mRefreshLayout)
    }

    private fun initView() {
        mAdapter = ActivityCenterAdapter()
        mAdapter.setOnItemClickListener(this)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
        findViewById<RecyclerView>(R.id.rv_base).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        val itemData = mAdapter.getItem(position)
        // The visit is reported and the page opens right away, without waiting for the report to
        // finish.
        mPresenter.visitActivity(itemData.id)
        WebViewActivity.launchActivity(mActivity, itemData.url, itemData.title, itemData.id)
    }

    override fun onResume() {
        super.onResume()
        // Checked on each resume, including the return from WebViewActivity.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }

    override fun getActivityListSucceed(data: List<ActivityCenterBean>) {
        mRefreshLayout.finishRefresh()
        if (mPage == 0) {
            // The empty view is set only when the first page comes back empty.
            if (data.isEmpty())
                mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无内容"))
            mAdapter.setNewInstance(data.toMutableList())
        } else {
            mAdapter.addData(data)
        }
        // A page shorter than 10 ends loading. For example, 10 items call loadMoreComplete so more
        // can load, while 7 items call loadMoreEnd.
        if (data.size < 10)
            mAdapter.loadMoreModule.loadMoreEnd()
        else
            mAdapter.loadMoreModule.loadMoreComplete()
        // After a refresh mPage becomes 1, so the next load-more asks for page 1, and each later
        // success moves it on by one.
        mPage++
    }

    override fun onLoadMore() {
        // Before the first page succeeds, mPage is still 0, so load-more triggers are ignored and
        // page 0 is never requested twice.
        if (mPage > 0)
            mPresenter.getActivityList(mPage)
    }
}
