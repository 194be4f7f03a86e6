/*
 * Shows invite-reward circles in two lists: circles the user has joined, collapsed to three rows
 * with an expand/collapse toggle, and circles not joined, paged by scrolling. onCreate asks the
 * presenter for page 0 of both lists, and the presenter's callbacks fill the adapters and advance
 * each page counter. Tapping a row in either list requests that circle's invitation, and the reply
 * opens the QR code screen. The toolbar's right text opens the invite history screen.
 */
package com.alreno.zhizhe.maincircle.activity

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.InviteCircleAdapter
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.maincircle.presenter.PrizeInvitedPresenter
import com.alreno.zhizhe.maincircle.view.PrizeInvitedView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.activity_prize_invited.*

class PrizeInvitedActivity : MvpActivity<PrizeInvitedPresenter>(), PrizeInvitedView,
    OnItemClickListener, OnLoadMoreListener {

    // Holds the whole first joined page, filled only when it has more than three items, so
    // expanding can show it without a new request.
    private var mFistPageData = arrayListOf<CircleAwardInvitationBean>()
    // The first three joined items, shown while the list is collapsed.
    private val mShowCircleData = arrayListOf<CircleAwardInvitationBean>()
    private lateinit var mJoinAdapter: InviteCircleAdapter
    private lateinit var mNoJoinAdapter: InviteCircleAdapter
    // Index of the next joined page to fetch. It goes up only when a full page of 10 or more items
    // arrives, and collapsing resets it to 0.
    private var mJoinPage = 0
    // Index of the next non-joined page. It goes up after every response, so 0 means the first
    // page has not arrived yet.
    private var mNoJoinPage = 0

    override fun createPresenter(): PrizeInvitedPresenter = PrizeInvitedPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prize_invited)
        initToolBar("有奖邀请")
        tv_toolbar_right.text = "记录"
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black1))
        initView()
        mPresenter.getJoinCircleAwardInvitationList(mJoinPage)
        mPresenter.getNoJoinCircleAwardInvitationList(mNoJoinPage)
    }

    private fun initView() {
        mJoinAdapter = InviteCircleAdapter(arrayListOf())
        mJoinAdapter.setOnItemClickListener(this)
        rv_joined_circle.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rv_joined_circle.adapter = mJoinAdapter

        mNoJoinAdapter = InviteCircleAdapter(arrayListOf())
        mNoJoinAdapter.setOnItemClickListener(this)
        // Only the non-joined list loads more on scroll. The joined list pages through the
        // view_more toggle instead.
        mNoJoinAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_nojoin_circle.layoutManager =
            LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rv_nojoin_circle.adapter = mNoJoinAdapter
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            InviteUserHistoryActivity.launchActivity(mActivity)
        }
        // The "查看更多" label means the list can grow. For example, a first page of 10 items shows 3
        // rows. The first click shows all 10, sets the page to 1 and keeps the label. The next
        // click fetches page 1. If that page has fewer than 10 items, the label switches to
        // collapse.
        view_more.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (tv_more.text.toString() == "查看更多") {
                // Only the first three items are shown; expand to the cached first page if available
                if (mJoinAdapter.data.size == 3) {
                    mJoinAdapter.setNewInstance(mFistPageData.toMutableList())
                    if (mJoinAdapter.data.size < 10) {
                        refreshViewHasMoreDataState(true)
                    } else {
                        refreshViewHasMoreDataState(false)
                        mJoinPage = 1
                    }
                    mJoinAdapter.loadMoreModule.loadMoreComplete()
                } else {
                    mPresenter.getJoinCircleAwardInvitationList(mJoinPage)
                }
            } else {
                // Collapsing trims the list back to its first three rows. Resetting the page to 0
                // makes the next expand reuse the cached first page.
                while (mJoinAdapter.data.size > 3) {
                    mJoinAdapter.remove(3)
                }
                mJoinPage = 0
                refreshViewHasMoreDataState(true)
            }
        }
    }

    // Passing true shows the collapse label, meaning every item is already shown.
    private fun refreshViewHasMoreDataState(closeAll: Boolean) {
        cb_more.isChecked = closeAll
        tv_more.text = if (closeAll) "全部收起" else "查看更多"
    }

    override fun getJoinCircleAwardInvitationListSucceed(data: List<CircleAwardInvitationBean>) {
        // Page 0 is the first load. Any later page came from a view_more click and is appended.
        if (mJoinPage == 0) {
            if (data.isEmpty()) {
                view_my_circles.visibility = View.GONE
                rv_joined_circle.visibility = View.GONE
                view_more.visibility = View.GONE
            } else {
                view_my_circles.visibility = View.VISIBLE
                rv_joined_circle.visibility = View.VISIBLE

                if (data.size > 3) {
                    view_more.visibility = View.VISIBLE
                    mFistPageData.addAll(data)
                } else {
                    view_more.visibility = View.GONE
                }

                data.forEachIndexed { index, bean ->
                    if (index < 3) {
                        mShowCircleData.add(bean)
                    }
                }
                mJoinAdapter.setNewInstance(mShowCircleData)
                mJoinAdapter.loadMoreModule.loadMoreComplete()
            }
        } else {
            mJoinAdapter.addData(data)
            if (data.size < 10) {
                refreshViewHasMoreDataState(true)
            }
            mJoinAdapter.loadMoreModule.loadMoreComplete()
        }
        // A page shorter than 10 items is treated as the last one, so the counter stays put.
        if (data.size >= 10) mJoinPage++
    }

    override fun getNoJoinCircleAwardInvitationListSucceed(beans: List<CircleAwardInvitationBean>) {
        if (mNoJoinPage == 0) {
            if (beans.isEmpty()) tv_no_join_title.visibility =
                View.GONE else tv_no_join_title.visibility = View.VISIBLE
            mNoJoinAdapter.setNewInstance(beans.toMutableList())
        } else {
            mNoJoinAdapter.addData(beans)
        }
        // A short page ends load-more so the adapter stops calling onLoadMore.
        if (beans.size < 10)
            mNoJoinAdapter.loadMoreModule.loadMoreEnd()
        else
            mNoJoinAdapter.loadMoreModule.loadMoreComplete()
        mNoJoinPage++
    }

    override fun onLoadMore() {
        // This skips load-more until the first page has arrived, so page 0 is never requested
        // twice.
        if (mNoJoinPage > 0) mPresenter.getNoJoinCircleAwardInvitationList(mNoJoinPage)
    }

    // Gets the invitation asked for in onItemClick.
    override fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean) {
        InviteFriendsQRCodeActivity.launchActivity(mActivity, data)
    }

    // Both adapters share this handler. The row's circleId is sent to the presenter, and the
    // result comes back through getCircleAwardInvitationSucceed.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        val data = adapter.getItem(position) as CircleAwardInvitationBean
        mPresenter.getCircleAwardInvitation(data.circleId)
    }

    override fun onResume() {
        super.onResume()
        // Leaves the screen whenever it resumes without a logged-in user.
        if (!UserUtil.isLogin()) onBackPressed()
    }

}
