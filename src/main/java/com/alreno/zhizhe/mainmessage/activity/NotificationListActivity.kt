/*
 * Shows a pull-to-refresh, paged list of one kind of notification, chosen by the "msgType" extra
 * and, for circle lists, the "circleId" extra. initData reads the extras, sets the toolbar title
 * and calls onRefresh. onRefresh asks the presenter for the message board and restarts paging at
 * page 0. loadMoreData picks the presenter call by type, and getMessageListNoticeSucceed replaces
 * or appends rows, then advances mPage. Clicks go to JumpUtils, the user home page or the
 * presenter's invite handling. An EventBus CleanMessageBoardEven empties the list, and the
 * EventBus registration made in onCreate is released in onDestroy.
 */
package com.alreno.zhizhe.mainmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SystemNotificationAdapter
import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.bean.UMNotificationBean
import com.alreno.zhizhe.bean.event.CleanMessageBoardEven
import com.alreno.zhizhe.listener.AdapterItemClickListener
import com.alreno.zhizhe.mainmessage.presenter.NotificationListPresenter
import com.alreno.zhizhe.mainmessage.view.NotificationListView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.RefreshMvpActivity
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationListActivity : RefreshMvpActivity<NotificationListPresenter>(), NotificationListView,
        OnItemChildClickListener, OnLoadMoreListener, OnItemClickListener, AdapterItemClickListener {

    /**
     * 0 means the extra was missing and closes the screen. 2, 3, 5, 6 and 7 each have their own
     * presenter call, and every other value loads circle helper notices.
     */
    private var mMsgType: Int = 0
    private var mCircleId: Long = 0L
    /**
     * Index of the next page to request. 0 means the next result replaces the list instead of
     * being appended.
     */
    private var mPage = 0
    private lateinit var mAdapter: SystemNotificationAdapter
    /**
     * Stays null until the message board request succeeds, so the toolbar's right button does
     * nothing before then.
     */
    private var mMessageBoardBean: MessageBoardBean? = null

    override fun createPresenter(): NotificationListPresenter {
        return NotificationListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_refresh_recycleview_gray)
        // 注册EventBus
        EventBus.getDefault().register(this)
        // initView must run first because initData writes to the lateinit mAdapter.
        initView()
        initData(intent)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance re-reads its extras and reloads. A null intent is ignored.
        intent?.let { initData(it) }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }


    private fun initData(intent: Intent): Unit {
        mMsgType = intent.getIntExtra("msgType", 0)
        mCircleId = intent.getLongExtra("circleId", 0L)
        if (mMsgType == 0) {
            toastShow("传入的数据错误")
            finish()
            return
        }
        // Type 4 asks for the message board as type 1. All other types pass through unchanged.
        mPresenter.getMessageBoardIncremental(if (mMsgType == 4) 1 else mMsgType, mCircleId)
        mAdapter.msgType = mMsgType

        // Type 1 gets its title later from the message board. Types without a case here start with
        // an empty title.
        initToolBar(when (mMsgType) {
            2 -> {
                "系统通知"
            }
            3 -> {
                "钱包助手"
            }
            5 -> {
                "推送记录"
            }
            6 -> {
                "互动"
            }
            7 -> {
                "回复我的"
            }
            else -> ""
        })
        findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.ic_more_three_black)
        onRefresh()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Opens the board detail only once mMessageBoardBean has been loaded.
            mMessageBoardBean?.let { MessageDetailActivity.launchActivity(mActivity, it) }
        }
    }


    private fun onRefresh() {
        mPresenter.getMessageBoardIncremental(if (mMsgType == 4) 1 else mMsgType, mCircleId)
        // mPage is reset before loadMoreData, so the response is treated as the first page and
        // replaces the old rows.
        mPage = 0
        loadMoreData()
    }

    private fun loadMoreData() {
        // For example, type 4 with circleId 12 calls getCircleHelperNotice(12, mPage).
        when (mMsgType) {
            2 -> mPresenter.getSystemNotice(mPage)
            3 -> mPresenter.getAccountNotice(mPage)
            5 -> mPresenter.getPushNotice(mPage)
            6 -> mPresenter.getInteractionNotice(mPage)
            7 -> mPresenter.getReplyNotice(mPage)
            else -> {
                mPresenter.getCircleHelperNotice(mCircleId, mPage)
            }
        }
    }


    private fun initView() {
        // The adapter starts with an empty list. Rows arrive through getMessageListNoticeSucceed.
        val nodata: List<MessageListBean> = ArrayList()
        mAdapter = nodata.let { SystemNotificationAdapter(it) }
        // Only these view ids reach onItemChildClick.
        mAdapter.addChildClickViewIds(R.id.tv_no, R.id.view_agree, R.id.iv_today_arena_icon, R.id.tv_name)

        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.mListener = this

        findViewById<RecyclerView>(R.id.rv_base).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
    }

    override fun onLoadMore() {
        // Ignored until the first page has arrived, so a load-more during the initial load doesn't
        // send a second page-0 request.
        if (mPage > 0) loadMoreData()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        val messageListBean = adapter.getItem(position) as MessageListBean
        LogCat.e("---> 点击了消息 actionType = ${messageListBean.actionType}")
        // Rows with actionType 8 have no jump target. Other rows jump with relatedId and the
        // current mMsgType.
        if (messageListBean.actionType != 8) {
            JumpUtils.jumpToTarget(mActivity, UMNotificationBean(messageListBean.actionType, messageListBean.relatedId, "", messageListBean.relatedId, mMsgType))
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val messageListBean = adapter.getItem(position) as MessageListBean
        when (view.id) {
            R.id.tv_no -> {
                if (ZhiZheUtils.isFastClick()) return
                // 2 declines and 1 accepts. dealInviteAdminSucceed reads the same codes for its
                // toast and the row state.
                mPresenter.dealInviteAdmin(messageListBean, 2)
            }
            R.id.view_agree -> {
                if (ZhiZheUtils.isFastClick()) return
                mPresenter.dealInviteAdmin(messageListBean, 1)
            }
            R.id.iv_today_arena_icon, R.id.tv_name -> {
                if (ZhiZheUtils.isFastClick()) return
                UserHomePageActivity.launchActivity(mActivity, messageListBean.authorId)
            }
            else -> {
            }
        }
    }

    /**
     * Takes 10 rows as a full page. For example, 10 rows at mPage 0 replace the list, keep
     * load-more open and set mPage to 1. Then 4 rows are appended, end load-more and set mPage to
     * 2.
     */
    override fun getMessageListNoticeSucceed(data: List<MessageListBean>) {
        mRefreshLayout.finishRefresh()
        if (mPage == 0) {
            // An empty first page shows the empty view on a white background. A non-empty one uses
            // the darker list background.
            if (data.isEmpty()) {
                mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无消息", R.drawable.ic_nodata_message))
                findViewById<LinearLayout>(R.id.content_view).background = ContextCompat.getDrawable(mActivity, R.color.color_bg_white)
            } else {
                findViewById<LinearLayout>(R.id.content_view).background = ContextCompat.getDrawable(mActivity, R.color.color_black6)
            }
            // The received list becomes the adapter's own mutable data, so it must be a mutable
            // list at runtime.
            mAdapter.setNewInstance(data as MutableList<MessageListBean>)
        } else mAdapter.addData(data)

        if (data.size < 10) mAdapter.loadMoreModule.loadMoreEnd(false) else mAdapter.loadMoreModule.loadMoreComplete()
        mPage++
    }

    override fun deleteNoticeSucceed() {
        // After a delete, the whole list reloads from page 0.
        onRefresh()
    }

    override fun dealInviteAdminSucceed(bean: MessageListBean, type: Int) {
        toastShow(if (type == 1) "你已同意邀请" else "你已拒绝邀请")
        // The row is found by the bean that was sent to the presenter. Its inviteAdminType is
        // updated in place and only that row is redrawn.
        val itemPosition = mAdapter.getItemPosition(bean)
        val item = mAdapter.data[itemPosition] as MessageListBean
        item.inviteAdminType = type
        mAdapter.notifyItemChanged(itemPosition)
    }

    override fun getMessageBoardIncrementalSucceed(data: MessageBoardBean) {
        mMessageBoardBean = data
        // Only type 1 takes its toolbar title from the board. Other types keep the title set in
        // initData.
        if (mMsgType == 1) initToolBar(data.circleMessageBoardDto.title)
    }

    override fun clickItem(actionType: Int, relatedId: Long) {
        LogCat.e(" 2 ---> 点击了消息 actionType = $actionType")
        if (actionType != 8) {
            // Unlike onItemClick, this passes 0 and no msgType to UMNotificationBean.
            JumpUtils.jumpToTarget(mActivity, UMNotificationBean(actionType, relatedId, "", 0))
        }
    }

    override fun clickLink(url: String) {
        JumpUtils.openLink(this, url)
    }

    override fun clickUser(userName: String) {
        UserHomePageActivity.launchActivity(this, userName)
    }

    /**
     * 清空消息看板的广播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CleanMessageBoardEven) {
        // Clears the rows and shows the same empty state as an empty first page. The same list
        // background is restored.
        mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无消息", R.drawable.ic_nodata_message))
        mAdapter.setNewInstance(ArrayList())
        findViewById<LinearLayout>(R.id.content_view).background = ContextCompat.getDrawable(mActivity, R.color.color_bg_white)
    }

    override fun onDestroy() {
        // 解绑EventBus
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * 打开通知列表
         * [activity] Activity
         * [msgType] 消息类型
         */
        fun launchActivity(activity: Activity, msgType: Int) {
            // No circleId extra is set, so initData reads circleId as 0.
            startActivity(activity, NotificationListActivity::class.java) {
                it.putExtra("msgType", msgType)
            }
        }

        /**
         * 打开指定圈子的通知列表
         */
        fun launchActivity(activity: Activity, msgType: Int, circleId: Long) {
            // Used for circle-specific lists, where the else branch of loadMoreData passes this
            // circleId to getCircleHelperNotice.
            startActivity(activity, NotificationListActivity::class.java) {
                it.putExtra("circleId", circleId)
                it.putExtra("msgType", msgType)
            }
        }
    }
}
