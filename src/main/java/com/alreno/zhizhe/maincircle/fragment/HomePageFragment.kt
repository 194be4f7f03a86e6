/*
 * Shows the home boards from the SharedPreferences cache first, then replaces them with the
 * presenter's full fetch and has initAllData fill each board. Results come back through the
 * HomePageView callbacks. The full list resets both the adapter and the cache, while single boards
 * from incremental or per-board fetches replace their matching row in place. Taps mark a board
 * read through the presenter and remember it in mReadBean, so the success callback can zero that
 * board's unread count. EventBus events for login, joining or creating a circle rerun the full
 * refresh, and GetMessageBoardIncrementalEvent fetches one board.
 */
package com.alreno.zhizhe.maincircle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.HomePageAdapter
import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.bean.event.GetMessageBoardIncrementalEvent
import com.alreno.zhizhe.bean.event.JoinCircleSucceedEvent
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.listener.HomePageAdapterListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.presenter.HomePagePresenter
import com.alreno.zhizhe.maincircle.view.HomePageView
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainmessage.activity.NotificationListActivity
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页：已加入圈子的消息板（每个圈子一张卡片）和各类通知入口
 */
class HomePageFragment : RefreshMvpFragment<HomePagePresenter>(), HomePageView, HomePageAdapterListener {

    private lateinit var mAdapter: HomePageAdapter

    /** The board whose read mark was last sent; cleared locally once the server confirms. */
    private var mReadBean: MessageBoardBean? = null

    override fun createPresenter(): HomePagePresenter = HomePagePresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        // The cached boards show at once; the refresh below replaces them.
        mAdapter = HomePageAdapter(SharedPreferencesUtil.getHomePageData()?.toMutableList() ?: ArrayList())
        // The adapter's card taps (circle details, a post, the circle helper) come back through
        // this listener.
        mAdapter.mListener = this
        val rv = view.findViewById<RecyclerView>(R.id.rv_home_page)
        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = mAdapter
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        onRefresh(mRefreshLayout)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener { _, _, position ->
            if (ZhiZheUtils.isFastClick()) return@setOnItemClickListener
            val bean = mAdapter.getItem(position)
            // Type 1 is a circle card, which goes through startToCircleDetailActivity and is
            // marked read there. Other types are marked read and open the notification list for
            // their own type.
            if (bean.msgType == 1) {
                startToCircleDetailActivity(bean)
            } else {
                setRead(bean, bean.msgType)
                NotificationListActivity.launchActivity(mActivity, bean.msgType)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (UserUtil.isLogin()) {
            mPresenter.getMessageBoardFull()
        } else {
            // When logged out, the boards are cleared with no request.
            mAdapter.setList(ArrayList())
            mRefreshLayout.finishRefresh()
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        onRefresh(mRefreshLayout)
    }

    /** Joining or creating a circle adds its board; leaving posts CreateCircleSucceedEvent too, which drops it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: JoinCircleSucceedEvent) {
        onRefresh(mRefreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateCircleSucceedEvent) {
        onRefresh(mRefreshLayout)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GetMessageBoardIncrementalEvent) {
        // A null circleId is sent as 0.
        mPresenter.getMessageBoardIncremental(event.msgType, event.circleId ?: 0L)
    }

    override fun requestDataFail(errorMessage: String?) {
        mRefreshLayout.finishRefresh()
        super.requestDataFail(errorMessage)
    }

    /** The index lists the boards; each board's latest content is then fetched in turn. */
    override fun getMessageBoardFullSucceed(data: List<MessageBoardBean>) {
        mRefreshLayout.finishRefresh()
        // The rows are replaced and then cached, so the next start shows this index before its own
        // refresh.
        mAdapter.setList(data)
        SharedPreferencesUtil.saveHomePageData(data)
        if (data.isNotEmpty()) mPresenter.initAllData(data.toMutableList())
    }

    override fun getMessageBoardIncrementalSucceed(data: MessageBoardBean) = updateBoard(data)

    override fun getAMessageSucceed(data: MessageBoardBean) = updateBoard(data)

    override fun getAllMessageSucceed() {
        // Runs after every board has been filled, so the cache holds the full contents and not
        // only the index.
        SharedPreferencesUtil.saveHomePageData(mAdapter.data)
    }

    override fun setReadMessageSucceed() {
        // Only the latest bean passed to setRead is cleared. If two read marks are sent before the
        // first succeeds, both successes clear the second bean. Circle cards keep their count in
        // circleMessageBoardDto, and other boards keep it on the bean.
        mReadBean?.let {
            if (it.msgType == 1) it.circleMessageBoardDto.unreadCount = 0 else it.unreadCount = 0
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun setReadCircleHelperMessageSucceed() {
        mReadBean?.let {
            // The helper's count is the card's own unreadCount, separate from the circle count in
            // circleMessageBoardDto.
            it.unreadCount = 0
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun startToCircleDetailActivity(bean: MessageBoardBean) {
        // The card is marked read before the detail page opens.
        setRead(bean, 1)
        CircleDetailsActivity.launchActivity(mActivity, bean.circleMessageBoardDto.id)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, bean: MessageBoardBean) {
        // Opening a post does not mark its board read.
        DynamicDetailActivity.launchActivity(mActivity, dynamicId)
    }

    /** msgType 4 is the circle helper inside a circle card. */
    override fun startToCircleHelperActivity(bean: MessageBoardBean) {
        setRead(bean, 4)
        NotificationListActivity.launchActivity(mActivity, 4, bean.circleMessageBoardDto.id)
    }

    private fun setRead(bean: MessageBoardBean, msgType: Int) {
        mReadBean = bean
        // The circle id from circleMessageBoardDto is sent for every type, including boards that
        // are not circle cards.
        mPresenter.setReadMessage(msgType, bean.circleMessageBoardDto.id)
    }

    /** A board replaces the one of the same type (and, for circle cards, the same circle). */
    private fun updateBoard(data: MessageBoardBean) {
        // An incoming type-2 board replaces the first type-2 row, whatever its circle. A type-1
        // board replaces only the row with the same circle id.
        val index = mAdapter.data.indexOfFirst {
            it.msgType == data.msgType && (data.msgType != 1 || it.circleMessageBoardDto.id == data.circleMessageBoardDto.id)
        }
        // A board with no matching row is dropped, not inserted, so a new circle only appears
        // after a full refresh.
        if (index >= 0) mAdapter.setData(index, data)
    }
}
