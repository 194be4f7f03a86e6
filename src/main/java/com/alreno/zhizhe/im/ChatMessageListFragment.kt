/*
 * Builds the conversation list in three steps: it takes the local IM conversations from EMUtils,
 * asks the server for the app users behind their ids, and pairs the two lists by position. The
 * adapter's swipe callbacks come back to this fragment, which either deletes a conversation and
 * reloads or opens ChatActivity. A message listener is added in onViewCreated and removed in
 * onDestroyView. It reruns the same refresh whenever messages arrive or are recalled, and it also
 * runs each time the tab becomes visible.
 */
package com.alreno.zhizhe.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mainmessage.activity.ChatActivity
import com.alreno.zhizhe.mainmessage.presenter.ChatMessageListFragmentPresenter
import com.alreno.zhizhe.mainmessage.view.ChatMessageListFragmentView
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.EMUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.widget.EmptyView

/**
 * 私信 tab: the IM conversations, newest first, those the user pinned on top. Refreshes when shown
 * and on each incoming or recalled message.
 */
class ChatMessageListFragment : RefreshMvpFragment<ChatMessageListFragmentPresenter>(), ChatMessageListFragmentView,
        IMSwipeMenuClickListener {

    private val mAdapter = ChatMessageListAdapter(mutableListOf())

    /**
     * The refresh touches the adapter and the refresh layout, so it is posted with runOnUiThread.
     * Once the fragment has no activity, the event is dropped.
     */
    private val msgListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            activity?.runOnUiThread { onRefresh(mRefreshLayout) }
        }

        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {
            activity?.runOnUiThread { onRefresh(mRefreshLayout) }
        }
    }

    override fun createPresenter() = ChatMessageListFragmentPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_base_refresh_recycleview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout)
        super.onViewCreated(view, savedInstanceState)
        mAdapter.setMListener(this)
        mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无消息", R.drawable.ic_nodata_message))
        view.findViewById<RecyclerView>(R.id.rv_base).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mAdapter
        }
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is not refreshed here. onHiddenChanged refreshes it when it is shown.
        if (!isHidden) onRefresh(mRefreshLayout)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The view != null check keeps a visibility change that arrives while there is no view
        // from touching the list.
        if (!hidden && view != null) onRefresh(mRefreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        val emList = EMUtils.loadConversationList()
        // When logged out or with no conversations, the list is emptied and the spinner stopped
        // without a network call.
        if (!UserUtil.isLogin() || emList.isEmpty()) {
            showList(mutableListOf())
            return
        }
        mDisposable = AppClient.getAPIService()
                .getUserByImNameList(emList.map { it.conversationId() })
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<IMUserBean>>(mPresenter) {
                    // zip stops at the shorter list. If the server returns fewer users than ids
                    // were sent, the trailing conversations get no row; for example, 5
                    // conversations and 4 users give 4 rows.
                    override fun onNext(data: List<IMUserBean>) {
                        // The server answers in the order of the names asked for; muted sessions count as read.
                        val rows = emList.zip(data) { conversation, user ->
                            if (user.isDisturb == 1) conversation.markAllMessagesAsRead()
                            ChatMessageListBean(conversation, user)
                        }
                        // sortedByDescending on a Boolean puts pinned rows (true) first. The sort
                        // is stable, so each group keeps the order EMUtils returned.
                        showList(rows.sortedByDescending { it.userBean?.isSessionInTop == 1 }.toMutableList())
                    }

                    // On failure the old rows stay. Only the spinner is stopped, after the base
                    // subscriber's own handling.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRefreshLayout.finishRefresh()
                    }
                })
        addSubscription(mDisposable)
    }

    private fun showList(rows: MutableList<ChatMessageListBean>) {
        mAdapter.setNewInstance(rows)
        mRefreshLayout.finishRefresh()
    }

    override fun onDeleteClick(bean: ChatMessageListBean) {
        // The true flag deletes the conversation's messages along with it. The list is then
        // rebuilt from the SDK.
        EMClient.getInstance().chatManager().deleteConversation(bean.imBean.conversationId(), true)
        onRefresh(mRefreshLayout)
    }

    override fun onContentClick(bean: ChatMessageListBean) {
        // A row without a user does nothing on tap, because ChatActivity needs the IMUserBean.
        bean.userBean?.let { ChatActivity.launchActivity(mActivity, bean.imBean.conversationId(), it) }
    }

    override fun onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        super.onDestroyView()
    }
}
