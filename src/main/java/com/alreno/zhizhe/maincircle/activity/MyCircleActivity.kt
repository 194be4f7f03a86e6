/*
 * Shows the signed-in user's circles as a paged two-column grid, with a horizontal strip of up to
 * ten recently browsed circles above it. onRefresh is the single entry point: it resets paging and
 * asks JoinCircleListPresenter for both lists, and the presenter answers through the
 * JoinCircleListView callbacks. mPage and mOrderType are shared between refresh, load-more and the
 * sort popup, so each request carries the current filter. Login-status and circle-creation events
 * arrive through EventBus and reset the filter before refreshing.
 */
package com.alreno.zhizhe.maincircle.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.HomeMyCircleAdapter
import com.alreno.zhizhe.adapter.SelectCircleAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.maincircle.presenter.JoinCircleListPresenter
import com.alreno.zhizhe.maincircle.view.JoinCircleListView
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.RefreshMvpActivity
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.SmartBottomPopupView

import kotlinx.android.synthetic.main.activity_my_circle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view, load-more listener and item-click listener for both adapters, so one
 * onItemClick handles taps in the strip and in the grid.
 */
class MyCircleActivity : RefreshMvpActivity<JoinCircleListPresenter>(),
    JoinCircleListView, IBasePresenter, OnLoadMoreListener, OnItemClickListener {

    override fun createPresenter(): JoinCircleListPresenter {
        return JoinCircleListPresenter(this)
    }

    /**
     * Index of the next page to request; it is 0 until the first page arrives and then counts up
     * by one per successful response.
     */
    private var mPage = 0
    /**
     * Filter sent with every list request: 0 is all circles and 2, 3 and 4 come from the sort
     * popup; 1 is never set here.
     */
    private var mOrderType = 0
    private lateinit var mAdapter: HomeMyCircleAdapter
    private lateinit var mLogAdapter: SelectCircleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_circle)
        // Registration has to happen before the first refresh so that events posted while loading
        // are not missed; onDestroy undoes it.
        EventBus.getDefault().register(this)
        initView()
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
        // A user who logs out elsewhere and comes back to this screen is sent away on resume.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A pull-to-refresh drops any sort choice back to all circles.
        mOrderType = 0
        onRefresh()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        mOrderType = 0
        onRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(even: CreateCircleSucceedEvent) {
        mOrderType = 0
        onRefresh()
    }

    /**
     * Logged in, it restarts at page 0 and fires both requests; logged out, it empties the grid
     * locally and must end the refresh spinner itself, because no response will arrive to end it.
     */
    fun onRefresh() {
        val login = UserUtil.isLogin()
        if (login) {
            mPage = 0
            mPresenter.getBrowsedCircle()
            mPresenter.getCircleListByUserId(UserUtil.getUserId(), mOrderType, mPage)
        } else {
            view_my_circles_title.visibility = View.GONE

            view_1.visibility = View.GONE
            rv_log.visibility = View.GONE
            val emptyViewAndClickForCreateCircle = EmptyView.getEmptyViewAndClickForCreateCircle(mActivity, View.OnClickListener {
                val b = UserUtil.checkAndDoLogin(mActivity)
                if (b) {
                    getUserCircleCount()
                }
            })
            mAdapter.setEmptyView(emptyViewAndClickForCreateCircle)
            mAdapter.setNewInstance(arrayListOf())
            // One column so that the empty view spans the full width.
            rv_base.layoutManager = GridLayoutManager(mActivity, 1)
            rv_base.adapter = mAdapter
            mRefreshLayout.finishRefresh()
        }
    }

    override fun setListener() {
        super.setListener()
        iv_toolbar_back.setOnClickListener {
            onBackPressed()
        }
        iv_home_search.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            SearchActivity.launchActivity(mActivity)
        }
        iv_home_add.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val isLogin = UserUtil.isLogin()
            if (isLogin) {
                getUserCircleCount()
            }
        }
        // Popup positions map to order types 0, 2, 3 and 4, in the order of the labels passed
        // below.
        iv_sort.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                val builder = XPopup.Builder(mActivity)
                val listener = object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        when (position) {
                            0 -> {
                                //全部圈子
                                mOrderType = 0
                                onRefresh()
                            }
                            1 -> {
                                //我创建的
                                mOrderType = 2
                                onRefresh()
                            }
                            2 -> {
                                //我管理的
                                mOrderType = 3
                                onRefresh()
                            }
                            3 -> {
                                //我加入的
                                mOrderType = 4
                                onRefresh()
                            }
                        }
                    }

                }
                builder.asCustom(
                    SmartBottomPopupView(
                        mActivity, arrayListOf("全部圈子", "我创建的", "我管理的", "我加入的"), listener
                    )
                ).show()
            }
        })
    }

    private fun initView() {
        mLogAdapter = SelectCircleAdapter(mutableListOf())
        mLogAdapter.setOnItemClickListener(this)
        rv_log.adapter = mLogAdapter
        rv_log.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)

        mAdapter = HomeMyCircleAdapter(mutableListOf())
        // Load-more is wired only on the grid; the browsed strip is never paged.
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.setOnItemClickListener(this)
        rv_base.adapter = mAdapter
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // The unread marker is hidden right away if the row has one; rows without it return null
        // and are skipped.
        val hadMsg = view.findViewById<View>(R.id.view_had_msg)
        hadMsg?.visibility = View.GONE

        // Both adapters hold CircleBean items, so the cast works whichever list was tapped.
        val bean: CircleBean = adapter.getItem(position) as CircleBean
        CircleDetailsActivity.launchActivity(mActivity, bean.id)
    }

    override fun getBrowsedCircleSucceed(data: MutableList<CircleBean>) {
        if (data.isNotEmpty()) {
            // Trims from index 10 until ten remain, e.g. 13 items lose three to leave 10.
            while (data.size > 10) {
                data.removeAt(10)
            }
            view_1.visibility = View.VISIBLE
            rv_log.visibility = View.VISIBLE
            mLogAdapter.setNewInstance(data)
            rv_log.scrollToPosition(0)
        } else {
            view_1.visibility = View.GONE
            rv_log.visibility = View.GONE
        }
    }

    override fun getCircleListByUserIdSucceed(beans: MutableList<CircleBean>) {
        mRefreshLayout.finishRefresh()
        // Page 0 replaces the list and sets up the layout; any later page is appended.
        if (mPage == 0) {
            rv_base.layoutManager = GridLayoutManager(mActivity, 2)
            if (beans.isEmpty()) {
                val emptyViewAndClickForMyCircle: View
                // Overrides the two-column layout set just above, so the empty view is not
                // squeezed into half the width.
                rv_base.layoutManager = GridLayoutManager(mActivity, 1)
                emptyViewAndClickForMyCircle =
                    if (mOrderType == 3 || mOrderType == 4) {
                        EmptyView.getEmptyViewAndClickForJoinCircle(mActivity, View.OnClickListener {
                            val isLogin = UserUtil.checkAndDoLogin(mActivity)
                            if (isLogin) {
                                JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_CIRCLE_RANK)
                            }
                        })
                    } else {
                        EmptyView.getEmptyViewAndClickForCreateCircle(mActivity, View.OnClickListener {
                            val isLogin = UserUtil.checkAndDoLogin(mActivity)
                            if (isLogin) {
                                getUserCircleCount()
                            }
                        })
                    }
                mAdapter.setEmptyView(emptyViewAndClickForMyCircle)
                mAdapter.setNewInstance(beans)
                // Returns before mPage is incremented, so mPage stays 0 and onLoadMore will not
                // request more.
                return
            } else {
                view_my_circles_title.visibility=View.VISIBLE
                rv_base.layoutManager = GridLayoutManager(mActivity, 2)
                mAdapter.setNewInstance(beans)
            }
        } else {
            mAdapter.addData(beans)
        }
        // A page shorter than 10 ends paging, e.g. page 0 with 10 items calls loadMoreComplete and
        // sets mPage to 1; page 1 with 4 items is appended, calls loadMoreEnd and sets mPage to 2.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++

    }

    override fun onLoadMore() {
        // The guard blocks load-more until page 0 has loaded, so it cannot race the refresh
        // request.
        if (mPage > 0) {
            mPresenter.getCircleListByUserId(UserUtil.getUserId(), mOrderType, mPage)
        }
    }

    override fun onDestroy() {
        // Checks first so that a second unregister is not attempted.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Asks the server how many circles the user has and only opens the create screen while the
     * count is under 5; at 5 or more it shows a toast instead.
     */
    private fun getUserCircleCount() {
        mDisposable = AppClient.getAPIService().userCircleCount
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<Int>(this) {
                override fun onNext(data: Int) {
                    if (data < 5) {
                        startActivity<CreateCircleActivity>(mActivity) {

                        }
                    } else {
                        toastShow("最多只能创建5个圈子")
                    }
                }
            })
        // Registered with the base class so that the request can be disposed with the screen.
        addSubscription(mDisposable)
    }

    override fun getLoadMoreErr() {
        // A failure only marks load-more as failed while a load-more is running, so a failed
        // refresh leaves the footer alone.
        if (mAdapter.loadMoreModule.isLoading) {
            mAdapter.loadMoreModule.loadMoreFail()
        }
    }
}
