package com.alreno.zhizhe.mainmessage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.NotificationMessageListAdapter
import com.alreno.zhizhe.adapter.NotificationTypeListAdapter
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.bean.NoticeSimpleBean
import com.alreno.zhizhe.bean.UMNotificationBean
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.mainmessage.activity.NotificationListActivity
import com.alreno.zhizhe.mainmessage.presenter.NotificationPresenter
import com.alreno.zhizhe.mainmessage.view.NotificationView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.UserUtil

/**
 * 通知 tab: one row per notice type with its unread count (a tap opens that list), above the post
 * notices, 10 a page.
 */
class NotificationListFragment : RefreshMvpFragment<NotificationPresenter>(), NotificationView,
        OnLoadMoreListener, SupperTextListener {

    private var mPage = 0
    private val mTypeAdapter = NotificationTypeListAdapter(mutableListOf())
    private val mAdapter = NotificationMessageListAdapter(mutableListOf())

    override fun createPresenter() = NotificationPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_base_refresh_recycleview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        super.onViewCreated(view, savedInstanceState)
        mTypeAdapter.setOnItemClickListener { _, _, position ->
            NotificationListActivity.launchActivity(mActivity, TYPES[position].second)
        }
        mAdapter.addHeaderView(RecyclerView(mActivity).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mTypeAdapter
        })
        mAdapter.mListener = this
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            if (bean.actionType != 8) {
                JumpUtils.jumpToTarget(mActivity, UMNotificationBean(bean.actionType, bean.relatedId, "", bean.relatedId))
            }
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        view.findViewById<RecyclerView>(R.id.rv_base).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (!UserUtil.isLogin()) {
            mRefreshLayout.finishRefresh()
            return
        }
        mPage = 0
        mPresenter.getNoticeBoard()
        mPresenter.getPostNotice(mPage)
    }

    override fun onLoadMore() {
        if (mPage > 0) mPresenter.getPostNotice(mPage)
    }

    override fun getNoticeBoardSucceed(data: NoticeBoardBean) {
        val counts = with(data) {
            listOf(likeNoticeUnreadCount, collectNoticeUnreadCount, shareNoticeUnreadCount, accountNoticeUnreadCount,
                    circleNoticeUnreadCount, systemNoticeUnreadCount, pushNoticeUnreadCount)
        }
        mTypeAdapter.setNewInstance(TYPES.mapIndexed { i, type -> NoticeSimpleBean(type.first, counts[i]) }.toMutableList())
    }

    override fun getPostNoticeSucceed(data: List<MessageListBean>) {
        mRefreshLayout.finishRefresh()
        if (mPage == 0) mAdapter.setNewInstance(data.toMutableList()) else mAdapter.addData(data)
        if (data.size < 10) mAdapter.loadMoreModule.loadMoreEnd(false) else mAdapter.loadMoreModule.loadMoreComplete()
        mPage++
    }

    override fun requestDataFail(errorMessage: String?) {
        super.requestDataFail(errorMessage)
        mRefreshLayout.finishRefresh()
    }

    override fun deleteNoticeSucceed() {
        mRefreshLayout.autoRefresh()
    }

    override fun dealInviteAdminSucceed() {
        mRefreshLayout.autoRefresh()
    }

    override fun clickLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    override fun clickUser(userName: String) {
        UserHomePageActivity.launchActivity(mActivity, userName)
    }

    companion object {
        /** Each row's title (it picks the adapter's icon) and the NotificationListActivity msgType it opens. */
        private val TYPES = listOf("获得点赞" to 6, "获得收藏" to 6, "获得转发" to 6, "钱包动态" to 3,
                "圈子助手" to 4, "系统通知" to 2, "推送记录" to 5)
    }
}
