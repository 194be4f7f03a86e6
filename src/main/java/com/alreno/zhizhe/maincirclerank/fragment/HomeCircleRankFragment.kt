/*
 * Shows a ranking dashboard followed by a paged list of recommended circles, inside a
 * pull-to-refresh list. A refresh resets the page counter and asks the presenter for the
 * dashboard. On success the list is replaced with a single header row, which is cached, and the
 * page is set to 0, which unlocks load-more. Each load-more requests page mPage, appends the
 * results and advances the counter. Status-bar styling is driven by forwarding lifecycle events to
 * an immersion proxy.
 */
package com.alreno.zhizhe.maincirclerank.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.CircleTopListAdapter
import com.alreno.zhizhe.bean.CircleRankListBean
import com.alreno.zhizhe.bean.CircleRankListTypeBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.listener.CircleRankItemClickListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.RankActivity
import com.alreno.zhizhe.maincircle.presenter.CircleTopListPresenter
import com.alreno.zhizhe.maincircle.view.CircleTopListView
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.widget.CustomLoadMoreViewForMain
import kotlinx.android.synthetic.main.fragment_circle_top.*

class HomeCircleRankFragment
    : RefreshMvpFragment<CircleTopListPresenter>(), IBasePresenter, CircleTopListView, CircleRankItemClickListener,
    OnLoadMoreListener, SimpleImmersionOwner {

    private lateinit var mAdapter: CircleTopListAdapter
    // Page state: -1 means no dashboard has loaded yet, so onLoadMore ignores requests; 0 means
    // the first recommendation page is next; it then grows by one per response.
    private var mPage = -1
    override fun createPresenter() = CircleTopListPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_circle_top, container, false)

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to -1 drops load-more requests that arrive while the dashboard is being
        // reloaded.
        mPage = -1
        mPresenter.getRankDashboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRefreshLayout = refresh_layout
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Starts the first load after initView has filled the list from cache, so cached rows stay
        // visible until fresh data replaces them.
        mRefreshLayout.autoRefresh()
    }

    /**
     * 初始化view
     */
    private fun initView() {
        mAdapter = CircleTopListAdapter(mActivity!!, ArrayList())
        mAdapter.setMCircleRankItemClickListener(this)
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreViewForMain()
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)

        rv_recomment_circle.adapter = mAdapter
        rv_recomment_circle.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)

        //先显示缓存的数据
        var data = SharedPreferencesUtil.getCircleRankPageData()

        // With no cache the adapter keeps its empty list until the refresh result arrives.
        if (data.isNullOrEmpty()) {
            return
        }

        mAdapter.setNewInstance(data)
    }

    /**
     * 得到排行榜数据
     */
    override fun getRankDashboardSucceed(data: CircleRankListBean) {
        mRefreshLayout.finishRefresh()

        val list = ArrayList<CircleRankListTypeBean>()
        // The whole dashboard becomes one row; recommendation rows are later appended after it.
        list.add(CircleRankListTypeBean(data))

        mAdapter.setNewInstance(list)

        // Setting 0 here is what allows onLoadMore to run and marks the next response as the first
        // page.
        mPage = 0

        // Only the dashboard row is cached, because recommended circles go straight into the
        // adapter and never into this list.
        SharedPreferencesUtil.saveCircleRankPageData(list)
    }

    override fun getRankRecCircleSucceed(beans: List<SearchCircleBean>) {
        //推荐圈子标题
        if (mPage == 0 && beans.isNotEmpty())
            // The type-2 title row is added once, before the first page, and only when that page
            // is non-empty.
            mAdapter.addData(CircleRankListTypeBean(type = 2))

        //推荐圈子列表
        val temp = ArrayList<CircleRankListTypeBean>()
        beans.forEach {
            temp.add(CircleRankListTypeBean(it))
        }
        mAdapter.addData(temp)
        // A short page ends paging; for example 7 results stop further loads, while exactly 10
        // keep load-more active.
        if (beans.size < 10)
            mAdapter.loadMoreModule.loadMoreEnd(false)
        else
            mAdapter.loadMoreModule.loadMoreComplete()

        // The counter advances even for an empty page, so the next request asks for the following
        // page.
        mPage++

    }

    /**
     * 加载更多数据
     */
    override fun onLoadMore() {
        // While mPage is -1 (before the dashboard arrives or during a refresh) the request is
        // skipped.
        if (mPage > -1)
            mPresenter.getRankRecCircle(mPage)
    }

    /**
     * 点击了排行模块
     */
    override fun onClickRank(rankType: Int) {
        RankActivity.launchActivity(mActivity!!, rankType)
    }

    /**
     * 点击了圈子item
     */
    override fun onClickCircleItem(circleId: Long) {
        CircleDetailsActivity.launchActivity(mActivity!!, circleId)
    }

    override fun getLoadMoreErr() {
        // Failure is only reported while a load-more is in progress, so errors from other requests
        // leave the footer untouched.
        if (mAdapter.loadMoreModule.isLoading) {
            mAdapter.loadMoreModule.loadMoreFail()
        }
    }

    override fun setListener() {
    }

    //简单帮助类
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this@HomeCircleRankFragment)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    // Non-null only after initImmersionBar has run, which is what lets onDestroy decide whether to
    // release the bar.
    private var mImmersionBar: ImmersionBar? = null
    override fun onDestroy() {
        if (mImmersionBar != null) {
            ImmersionBar.destroy(this)
        }
        super.onDestroy()
        mSimpleImmersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mSimpleImmersionProxy.onConfigurationChanged(newConfig)
    }

    /**
     * 初始化沉浸式
     */
    override fun initImmersionBar() {
        // Dark status-bar text over the state_bar view, with no system-window fitting, so the
        // layout draws under the status bar.
        mImmersionBar = ImmersionBar.with(this)
            .statusBarDarkFont(true, 1f)//状态栏字体深色
            .flymeOSStatusBarFontColor(R.color.color_bg_white)//修改flyme OS状态栏字体颜色
            .keyboardEnable(false)
            .fitsSystemWindows(false)
            .statusBarView(state_bar)
            .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar?.init()
    }

    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行initImmersionBar方法
     */
    override fun immersionBarEnabled(): Boolean = true

}
