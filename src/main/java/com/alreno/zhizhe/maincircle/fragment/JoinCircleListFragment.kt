/*
 * Shows the signed-in user's circles in a paged grid, under a horizontal strip of recently browsed
 * circles. Every reload goes through onRefresh(), which resets the page counter and asks the
 * presenter for both the browsed strip and the first page for the current mOrderType.
 * Pull-to-refresh, login events and circle-creation events reset the filter to 0 before reloading,
 * while the sort popup sets 0, 2, 3 or 4. The presenter's callbacks fill the two adapters: page 0
 * replaces the list or installs an empty view, later pages append, and mPage advances only after a
 * successful list response, which is what lets load-more proceed.
 */
package com.alreno.zhizhe.maincircle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.HomeMyCircleAdapter
import com.alreno.zhizhe.adapter.SelectCircleAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.CreateCircleActivity
import com.alreno.zhizhe.maincircle.presenter.JoinCircleListPresenter
import com.alreno.zhizhe.maincircle.view.JoinCircleListView
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.SmartBottomPopupView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 我加入的圈子列表
 */
class JoinCircleListFragment : RefreshMvpFragment<JoinCircleListPresenter>(),
    JoinCircleListView, IBasePresenter, OnLoadMoreListener, OnItemClickListener {
    /**全部圈子  0  我创建的  2  我管理的  3  我加入的  4*/
    private var mOrderType = 0
    /**
     * Next page index to request: reset to 0 by onRefresh() and incremented after each successful
     * list response, so it is 1 once the first page has arrived.
     */
    private var mPage = 0
    /**
     * Assigned in initView(), which must run before onRefresh() because the logged-out branch and
     * the callbacks use this adapter.
     */
    private lateinit var mAdapter: HomeMyCircleAdapter
    private lateinit var mLogAdapter: SelectCircleAdapter


    /**
     * Pull-to-refresh always returns to filter 0 (all circles), discarding any choice made in the
     * sort popup.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        //下拉刷新 从全部圈子开始刷新
        mOrderType = 0
        onRefresh()
    }

    override fun createPresenter(): JoinCircleListPresenter {
        return JoinCircleListPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_join_circle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before super.onViewCreated so the field already holds the layout when the base
        // class's method runs.
        mRefreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        super.onViewCreated(view, savedInstanceState)
        // Balanced by the guarded unregister calls in onDestroyView and onDestroy; the
        // isRegistered check makes the second of those a no-op.
        EventBus.getDefault().register(this)
        initView()
        // Called after initView() so both adapters exist before any request or empty-view setup.
        onRefresh()
    }

    /**
     * Delivered on the main thread because the reload touches views; a login change resets to
     * filter 0 and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        mOrderType = 0
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(even:CreateCircleSucceedEvent) {
        mOrderType = 0
        onRefresh()
    }


    /**
     * Logged in: fires two independent presenter requests, whose results arrive in
     * getBrowsedCircleSucceed and getCircleListByUserIdSucceed. Logged out: no request is made, so
     * the header and strip are hidden, an empty view is installed and the refresh animation is
     * finished here directly.
     */
    fun onRefresh() {
        val isLogin = UserUtil.isLogin()
        if (isLogin) {
            mPage = 0
            mPresenter.getBrowsedCircle()
            mPresenter.getCircleListByUserId(UserUtil.getUserId(), mOrderType, mPage)
        } else {
            //刷新view_my_circles_title布局
            requireView().findViewById<ConstraintLayout>(R.id.view_my_circles_title).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.view_1).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_log).visibility = View.GONE

            //加载Empty
            val emptyView = EmptyView.getEmptyViewAndClickForCreateCircle(mActivity) {
                // The circle-count check runs only when checkAndDoLogin returns true; otherwise
                // nothing more happens in this click.
                val isDoLogin = UserUtil.checkAndDoLogin(mActivity)
                if (isDoLogin)
                    getUserCircleCount()
            }
            mAdapter.setEmptyView(emptyView)
            mAdapter.setNewInstance(ArrayList())
            // Single column while the list is empty; the success callback switches to two columns
            // when data arrives.
            requireView().findViewById<RecyclerView>(R.id.rv_base).layoutManager =
                GridLayoutManager(mActivity, 1)
            requireView().findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
            mRefreshLayout.finishRefresh()
        }
    }

    override fun setListener() {
        super.setListener()
        // Popup positions map to mOrderType 0, 2, 3 and 4; the value 1 is never used. Each choice
        // reloads from page 0.
        requireView().findViewById<ImageView>(R.id.iv_sort).setOnClickListener {
            // Repeated taps within the fast-click window are ignored, so the popup is not opened
            // twice.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            XPopup.Builder(mActivity)
                .asCustom(
                    SmartBottomPopupView(
                        mActivity,
                        arrayListOf("全部圈子", "我创建的", "我管理的", "我加入的"),
                        OnSelectListener { position, text ->
                            if (position == 0) {
                                //全部圈子
                                mOrderType = 0
                                onRefresh()
                            } else if (position == 1) {
                                //我创建
                                mOrderType = 2
                                onRefresh()
                            } else if (position == 2) {
                                //我管理
                                mOrderType = 3
                                onRefresh()
                            } else if (position == 3) {
                                //我加入
                                mOrderType = 4
                                onRefresh()
                            }
                        })
                )
                .show()
        }
    }

    /**
     * Both adapters start with empty lists; the layout manager for rv_base is set later, by
     * onRefresh() or the list callback.
     */
    private fun initView() {
        //初始化顶部浏览过的圈子
        val logData: MutableList<CircleBean> = ArrayList()
        mLogAdapter = SelectCircleAdapter(logData)
        // Both adapters share this fragment as their click listener, so onItemClick handles taps
        // from either list the same way.
        mLogAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_log).adapter = mLogAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_log).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)

        //初始化列表
        val mData: MutableList<CircleBean> = ArrayList()
        mAdapter = HomeMyCircleAdapter(mData)
        // The load-more module calls onLoadMore() when the user scrolls near the end of rv_base.
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
    }

    /**
     * HomeMyCircleAdapter   rv_base 的点击
     * SelectCircleAdapter   rv_log  的点击（浏览过的圈子）
     *
     * */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // Hides the message marker on the tapped cell; the safe call skips cells whose layout
        // lacks that view.
        view.findViewById<View>(R.id.view_had_msg)?.visibility = View.GONE
        // The cast relies on both adapters holding CircleBean items.
        val bean = adapter.getItem(position) as CircleBean
        CircleDetailsActivity.launchActivity(mActivity, bean.id)
    }

    //-----------P层回调方法--------------------

    /**
     * "我最近浏览过的圈子"
     */
    override fun getBrowsedCircleSucceed(data: MutableList<CircleBean>) {
        if (data.isNotEmpty()) {
            // Keeps only the first ten entries: with 13 items, index 10 is removed three times,
            // leaving indices 0 to 9.
            while (data.size > 10) {
                data.removeAt(10)
            }
            requireView().findViewById<TextView>(R.id.view_1).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_log).visibility = View.VISIBLE
            mLogAdapter.setNewInstance(data)
            // Scrolls back to the start so the first entry is visible after the strip is replaced.
            requireView().findViewById<RecyclerView>(R.id.rv_log).scrollToPosition(0)
        } else {
            requireView().findViewById<TextView>(R.id.view_1).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_log).visibility = View.GONE
        }
    }

    /**
     * Page 0 replaces the grid or shows an empty view; later pages are appended. The load-more
     * state is then set from the page size.
     */
    override fun getCircleListByUserIdSucceed(beans: MutableList<CircleBean>) {
        mRefreshLayout.finishRefresh()
        if (mPage == 0) {
            // Two columns are set first; the empty branch below replaces them with one column.
            requireView().findViewById<RecyclerView>(R.id.rv_base).layoutManager =
                GridLayoutManager(mActivity, 2)
            if (beans.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rv_base).layoutManager =
                    GridLayoutManager(mActivity, 1)
                //加载Empty
                val emptyView: View =
                    if (mOrderType == 3 || mOrderType == 4) {
                        EmptyView.getEmptyViewAndClickForJoinCircle(mActivity) {
                            val isDoLogin = UserUtil.checkAndDoLogin(mActivity)
                            if (isDoLogin)
                                JumpUtils.jumpToMainTargetPage(
                                    mActivity, MainActivity.PageType.HOME_CIRCLE_RANK
                                )
                        }
                    } else {
                        EmptyView.getEmptyViewAndClickForCreateCircle(mActivity) {
                            val isDoLogin = UserUtil.checkAndDoLogin(mActivity)
                            if (isDoLogin)
                                getUserCircleCount()
                        }
                    }
                mAdapter.setEmptyView(emptyView)
                mAdapter.setNewInstance(beans)
                // The early return leaves mPage at 0 and skips the load-more update, so
                // onLoadMore's guard blocks further requests for this empty result.
                return
            }
            //刷新view_my_circles_title布局
            requireView().findViewById<ConstraintLayout>(R.id.view_my_circles_title).visibility =
                View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_base).layoutManager =
                GridLayoutManager(mActivity, 2)
            mAdapter.setNewInstance(beans)
        } else {
            mAdapter.addData(beans)
        }
        // A page with fewer than 10 items is treated as the last one: 7 items ends loading, while
        // 10 allows another request.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // After page 0 succeeds, this makes the next onLoadMore() request page 1.
        mPage++
    }

    override fun onLoadMore() {
        // Until the first page has succeeded, mPage is 0 and load-more requests nothing.
        if (mPage > 0) {
            mPresenter.getCircleListByUserId(UserUtil.getUserId(), mOrderType, mPage)
        }
    }

    /**
     * Unregistering here stops events from reaching the fragment after its views are gone.
     */
    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Asks the server how many circles the user has, then opens the creation screen or shows the
     * limit message. The subscription is tracked through addSubscription.
     */
    private fun getUserCircleCount() {
        mDisposable = AppClient.getAPIService().userCircleCount
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main<Int>())
            .subscribeWith(object : BaseSubscriber<Int>(this) {
                public override fun onNext(data: Int) {
                    // A count of 4 opens CreateCircleActivity; a count of 5 or more shows the
                    // five-circle limit toast.
                    if (data < 5)
                        startActivity(
                            mActivity,
                            CreateCircleActivity::class.java
                        ) { }
                    else
                        toastShow("最多只能创建5个圈子")
                }
            })
        addSubscription(mDisposable!!)
    }

    /**
     * Marks the failure only while a load-more request is in progress, so the footer can show its
     * failed state.
     */
    override fun getLoadMoreErr() {
        if (mAdapter.loadMoreModule.isLoading)
            mAdapter.loadMoreModule.loadMoreFail()
    }

}
