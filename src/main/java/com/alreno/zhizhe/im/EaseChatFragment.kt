/*
 * Shows one conversation by reloading all of its messages from the IM chat manager whenever
 * something changes. That happens on view creation, after a successful send, on incoming messages
 * for this user, on any recall, and on IMRefreshMessageEvent from EventBus. Each reload marks the
 * conversation read and scrolls to the last message. The message listener and the EventBus
 * registration are taken in onViewCreated and released in onDestroyView, so each pair must stay
 * matched.
 */
package com.alreno.zhizhe.im

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.event.IMRefreshMessageEvent
import com.alreno.zhizhe.mvpbase.BaseFragment
import com.alreno.zhizhe.utils.EMUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The chat with one IM user (arguments: chatType 1 = single chat, userId = the IM name, bean = the
 * IMUserBean): the conversation's messages, marked read while shown, and a box to send text.
 */
class EaseChatFragment : BaseFragment() {

    /**
     * Stays empty until the arguments are read in onViewCreated. Incoming message conversation ids
     * are compared against it.
     */
    private var mUserId = ""
    private var mBean: IMUserBean? = null
    private lateinit var mRecyclerView: RecyclerView

    private val mAdapter = object : BaseQuickAdapter<EMMessage, BaseViewHolder>(R.layout.item_chat_message) {
        override fun convert(holder: BaseViewHolder, item: EMMessage) {
            // A null body shows as an empty text.
            holder.setText(R.id.tv_message, item.body ?: "")
            // 我发的靠右，对方发的靠左
            holder.getView<TextView>(R.id.tv_message).gravity = if (item.direct() == EMMessage.Direct.SEND) Gravity.END else Gravity.START
        }
    }

    private val msgListener = object : EMMessageListener {
        override fun onMessageReceived(messages: MutableList<EMMessage>) {
            // Only messages belonging to this conversation trigger a reload. A recall reloads
            // whatever conversation it came from.
            if (messages.any { it.conversationId() == mUserId }) activity?.runOnUiThread { refresh() }
        }

        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {
            activity?.runOnUiThread { refresh() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_ease_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mUserId = arguments?.getString("userId") ?: ""
        // If the bean argument is missing, mBean stays null and send skips the blacklist check.
        mBean = arguments?.getSerializable("bean") as IMUserBean?
        mRecyclerView = view.findViewById(R.id.rv_message)
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        mRecyclerView.adapter = mAdapter
        super.onViewCreated(view, savedInstanceState)
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
        EventBus.getDefault().register(this)
        refresh()
    }

    override fun setListener() {
        requireView().findViewById<View>(R.id.tv_send).setOnClickListener { send() }
    }

    private fun send() {
        val input = requireView().findViewById<EditText>(R.id.et_message)
        val text = input.text.toString().trim()
        // Blank or whitespace-only input is ignored, and the box keeps it.
        if (text.isEmpty()) return
        // 我在对方黑名单里头: the message is not sent.
        if (mBean?.isIInBlackList == 1) {
            toastShow("对方已将你拉黑，无法发送消息")
            return
        }
        // The box is cleared once the text is handed to the SDK. A failed send only shows a toast
        // with the SDK's error text.
        input.setText("")
        // The SDK calls back outside the view code, so both results are posted with runOnUiThread.
        EMUtils.sendTextMessage(text, mUserId, object : EMCallBack {
            override fun onSuccess() {
                activity?.runOnUiThread { refresh() }
            }

            override fun onError(code: Int, error: String?) {
                activity?.runOnUiThread { toastShow(error) }
            }

            override fun onProgress(progress: Int, status: String?) {}
        })
    }

    private fun refresh() {
        // getConversation returns null when the SDK has no conversation with this id yet. The list
        // is then left as it is.
        val conversation = EMClient.getInstance().chatManager().getConversation(mUserId) ?: return
        conversation.markAllMessagesAsRead()
        // Marking read before loading keeps this conversation's unread count at 0 while the chat
        // is open.
        mAdapter.setNewInstance(conversation.allMessages)
        // The guard avoids scrolling to position -1 when there are no messages.
        if (mAdapter.itemCount > 0) mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
    }

    /** Posted when a recall notice was added to the conversation. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IMRefreshMessageEvent) {
        refresh()
    }

    override fun onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
