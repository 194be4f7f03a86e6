/*
 * Shows the logged-in user's private-message conversations. It loads every chat-SDK conversation
 * that has messages and sorts them newest first. It then asks the server for the matching user
 * profiles and hands the adapter the pinned entries first, followed by the rest. A message
 * listener, added in onCreate and removed in onDestroy, re-runs the refresh on the main thread
 * whenever messages arrive or are recalled. onResume and onPause post ChatStateEvent(true/false),
 * so other subscribers know whether this list is showing.
 */
package com.alreno.zhizhe.mainmessage.activity

import android.os.Bundle
import android.util.Pair
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.event.ChatStateEvent
import com.alreno.zhizhe.bean.event.IMRefreshMessageEvent
import com.alreno.zhizhe.im.ChatMessageListAdapter
import com.alreno.zhizhe.im.ChatMessageListBean
import com.alreno.zhizhe.im.IMSwipeMenuClickListener
import com.alreno.zhizhe.im.IMUserBean
import com.alreno.zhizhe.mainmessage.presenter.ChatMessageListFragmentPresenter
import com.alreno.zhizhe.mainmessage.view.ChatMessageListFragmentView
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.RefreshMvpActivity
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.EmptyView

import java.util.Collections

import kotlinx.android.synthetic.main.activity_chat_message_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 私信列表
 */
class ChatMessageListActivity : RefreshMvpActivity<ChatMessageListFragmentPresenter>(), ChatMessageListFragmentView, IMSwipeMenuClickListener, IBasePresenter {

    private lateinit var mAdapter: ChatMessageListAdapter

    override fun createPresenter(): ChatMessageListFragmentPresenter {
        return ChatMessageListFragmentPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered here and removed in onDestroy, so the SDK only calls this listener while the
        // activity exists.
        EMClient.getInstance().chatManager().addMessageListener(msgListener)    //添加消息监听
        super.onCreate(savedInstanceState)
        LogCat.e("--->onCreate")
        setContentView(R.layout.activity_chat_message_list)
        initToolBar("私信")

        // Starts empty; onRefresh either clears it or getUserByImNameListSucceed replaces its
        // contents.
        mAdapter = ChatMessageListAdapter(mutableListOf())
        // Swipe-menu delete and item taps come back through onDeleteClick and onContentClick.
        mAdapter.setMListener(this)
        (rv_base.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dip2px(12f)
        rv_base.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_bg_white))
        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rv_base.adapter = mAdapter

    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the screen returns, so deletions or reads made elsewhere show up; a
        // logged-out user is sent back instead.
        if (UserUtil.isLogin()) {
            onRefresh()
            LogCat.e("---> onResume--->true")
            EventBus.getDefault().post(ChatStateEvent(true))
        } else {
            onBackPressed()
        }
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
        // Stops the pull indicator as soon as onRefresh returns; the network path also calls
        // finishRefresh when it completes or fails.
        mRefreshLayout.finishRefresh()
    }

    fun onRefresh() {
        if (UserUtil.isLogin()) {
            val emList = loadConversationList()
            // IDs are collected in the same order as emList, because the server reply is matched
            // back to conversations by position.
            val imNameList = arrayListOf<String>()
            for (conversation in emList) {
                imNameList.add(conversation.conversationId())
            }
            if (imNameList.isNotEmpty()) {
                // After sorting, emList[0] holds the newest conversation.
                LogCat.e("--->最新 环信 最后一条消息时间 ： " + emList[0].lastMessage.msgTime)
                // The stored time only moves forward: stored 1000 and newest 1500 gives 1500,
                // while newest 900 leaves 1000.
                if (ZhiZheUtils.getHXLastMessageTime() < emList[0].lastMessage.msgTime) {
                    ZhiZheUtils.setHXLastMessageTime(emList[0].lastMessage.msgTime)
                }
                getUserByImNameList(emList, imNameList)
            } else {
                // With no conversations there is no request; the list is cleared and the "no
                // messages" view shown.
                mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无消息", R.drawable.ic_nodata_message))
                mAdapter.setNewInstance(mutableListOf())
                mRefreshLayout.finishRefresh()
            }
        } else {
            mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无消息", R.drawable.ic_nodata_message))
            mAdapter.setNewInstance(mutableListOf())
        }
    }

    private fun getUserByImNameList(emList: List<EMConversation>, imNameList: ArrayList<String>) {
        // The subscription is kept in mDisposable and passed to addSubscription.
        mDisposable = AppClient.getAPIService()
                .getUserByImNameList(imNameList)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<IMUserBean>>(this) {
                    override fun onNext(data: List<IMUserBean>) {
                        // emList is captured from the enclosing call so the reply can be paired
                        // with the same conversation order.
                        getUserByImNameListSucceed(emList, data)
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mRefreshLayout.finishRefresh()
                    }
                })
        addSubscription(mDisposable)
    }


    /**
     * Pairs data[i] with emList[i] by index, so the server must return users in the order of
     * imNameList. Example: pin flags [0,1,0] for A,B,C give the order B, A, C.
     */
    fun getUserByImNameListSucceed(emList: List<EMConversation>, data: List<IMUserBean>) {
        val topList = mutableListOf<ChatMessageListBean>()
        val notTopList = mutableListOf<ChatMessageListBean>()
        data.forEachIndexed { index, imUserBean ->
            if (imUserBean.isDisturb == 1) {
                // Do-not-disturb conversations have all their messages marked read on each
                // refresh.
                emList[index].markAllMessagesAsRead()
            }
            if (imUserBean.isSessionInTop == 1) {
                topList.add(ChatMessageListBean(emList[index], imUserBean))
            } else {
                notTopList.add(ChatMessageListBean(emList[index], imUserBean))
            }
        }

        // Pinned entries come first; each group keeps the newest-first order from
        // loadConversationList.
        topList.addAll(notTopList)
        mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无消息", R.drawable.ic_nodata_message))
        mAdapter.setNewInstance(topList)
        mRefreshLayout.finishRefresh()
    }


    private fun loadConversationList(): List<EMConversation> {
        // 获取所有会话，包括陌生人
        val conversations = EMClient.getInstance().chatManager().allConversations
        // 过滤掉messages size为0的conversation
        val sortList = arrayListOf<Pair<Long, EMConversation>>()
        // Locks the SDK's conversation map while iterating it.
        synchronized(conversations) {
            for (conversation in conversations.values) {
                // Conversations with no messages are skipped, so lastMessage is only read where a
                // message exists.
                if (conversation.allMessages.size != 0) {
                    sortList.add(Pair(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        // If sorting throws, the error is printed and the list is used in its current order.
        try {
            sortConversationByLastChatTime(sortList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val list = mutableListOf<EMConversation>()
        for (sortItem in sortList) {
            list.add(sortItem.second)
        }
        return list
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private fun sortConversationByLastChatTime(conversationList: List<Pair<Long, EMConversation>>) {
        // Descending by time, so 1500 sorts before 1000. Equal times return 0, and
        // Collections.sort is stable, so ties keep their insertion order.
        Collections.sort(conversationList, Comparator<Pair<Long, EMConversation>> { con1, con2 ->
            if (con1.first == con2.first) {
                return@Comparator 0
            } else if (con2.first > con1.first) {
                return@Comparator 1
            } else {
                return@Comparator -1
            }
        })
    }


    override fun onDeleteClick(bean: ChatMessageListBean) {
        // The second argument asks the SDK to delete the stored messages as well as the
        // conversation; the list is then rebuilt.
        EMClient.getInstance().chatManager().deleteConversation(bean.imBean.conversationId(), true)
        onRefresh()
    }

    override fun onContentClick(bean: ChatMessageListBean) {
        // A row without a user profile does not open a chat.
        if (bean.userBean != null)
            ChatActivity.launchActivity(mActivity, bean.imBean.conversationId(), bean.userBean!!)
    }


    /***************************   监听事件    */

    private val msgListener = object : EMMessageListener {
        override fun onMessageRead(messages: MutableList<EMMessage>?) {
            LogCat.e("--->收到已读回执")
        }

        /**
         * 消息状态变动
         */
        override fun onMessageChanged(message: EMMessage?, change: Any?) {
            LogCat.e("--->消息状态变动")
        }

        /**
         * 收到透传消息
         */
        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
            LogCat.e("--->收到透传消息")
        }

        /**
         * 收到消息
         */
        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            LogCat.e("--->收到消息")
            // Moves the refresh onto the main thread because it updates views.
            runOnUiThread {
                onRefresh()
            }
        }

        /**
         * 消息撤回回调
         */
        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {
            LogCat.e("--->消息被撤回")
            // Only the first recalled message is handled.
            val message = messages!![0]
            val emConversation = EMClient.getInstance().chatManager().getConversation(message.conversationId())
            // Builds a local text entry with FAIL status and two custom attributes and inserts it
            // into the conversation. Nothing is sent to the other side.
            val recallMessage = EMMessage.createTxtSendMessage("对方撤回了一条消息", message.conversationId())
            recallMessage.status = EMMessage.Status.FAIL
            recallMessage.setAttribute("message_type_send_err", true)
            recallMessage.setAttribute("message_type_send_custom", 1)
            emConversation.insertMessage(recallMessage)
            //刷新聊天界面的消息
            EventBus.getDefault().post(IMRefreshMessageEvent())
            //刷新会话列表
            runOnUiThread {
                onRefresh()
            }
        }

        /**
         * 收到已送达回执
         */
        override fun onMessageDelivered(message: MutableList<EMMessage>?) {
            LogCat.e("--->收到已送达回执")
        }

    }

    override fun onDestroy() {
        LogCat.e("--->onDestroy")
        // Unregisters the listener added in onCreate so that no callbacks reach this activity
        // after it is gone.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        LogCat.e("--->onPause -->false")
        // Counterpart of the true event posted in onResume.
        EventBus.getDefault().post(ChatStateEvent(false))
    }

}
