/*
 * Shows a chat-details screen for one IM contact. It has switches for mute, pin-to-top and block,
 * and actions to delete local chat history or file a complaint. launchActivity packs the contact
 * bean and IM user name as extras, and onCreate unpacks them. The click handlers then send the
 * bean's id to the server, and a successful reply updates the matching checkbox.
 */
package com.alreno.zhizhe.im

import android.app.Activity
import android.os.Bundle

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity

import com.hyphenate.chat.EMClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.widget.SingleCleanChatMessageBottomPopupView

import kotlinx.android.synthetic.main.activity_chat_more.*

class ChatMoreActivity : BaseActivity()
    , IBasePresenter {

    var mIMUserName = ""
    private lateinit var mBean: IMUserBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_more)
        initToolBar("聊天详情")
        val imUserName = intent.getStringExtra("imUserName")
        val imUserBean = intent.getSerializableExtra("bean")
        // If either extra is missing, a toast is shown and the screen closes without reading the
        // bean.
        if (imUserBean == null || imUserName == null) {
            toastShow("未传入数据")
            finish()
        } else {
            mIMUserName = imUserName
            mBean = imUserBean as IMUserBean
            // Only the value 1 counts as on; any other flag value leaves the switch unchecked.
            cb_open_1.isChecked = mBean.isDisturb == 1
            cb_open_2.isChecked = mBean.isSessionInTop == 1
        }
    }

    override fun setListener() {
        super.setListener()
        view_1.setOnClickListener {
            // The request carries the wanted new state: a checked box sends 2 (off) and an
            // unchecked one sends 1 (on). The box changes only after the server call succeeds.
            setImSessionDisturb(mBean.id, if (cb_open_1.isChecked) 2 else 1)
        }
        view_2.setOnClickListener {
            // Same toggle scheme as mute: checked sends 2 to unpin, unchecked sends 1 to pin.
            stickTopImSession(mBean.id, if (cb_open_2.isChecked) 2 else 1)
        }
        view_3.setOnClickListener {
            XPopup.Builder(mActivity)
                    .asCustom(SingleCleanChatMessageBottomPopupView(this, "删除聊天",
                            OnSelectListener { _, _ ->
                                val conversation = EMClient.getInstance().chatManager().getConversation(mIMUserName)
                                        ?: return@OnSelectListener
                                // Removes every message of the conversation from the local chat
                                // store, one id at a time. Nothing happens if no conversation
                                // exists for mIMUserName.
                                val comeFrom = conversation.allMessages
                                comeFrom.forEach { conversation.removeMessage(it.msgId) }
                            })).show()
        }
        view_4.setOnClickListener {
            block(mBean.id)

        }
        view_5.setOnClickListener {
            ComplainActivity.launchActivity(mActivity,
                    RequestComplainBean(0, mBean.id)
                    ,  mBean.name)
        }
    }

    private fun setImSessionDisturb(id: Long, setDisturb: Int) {
        // The disposable overwrites the shared mDisposable field and is then registered through
        // addSubscription.
        mDisposable = AppClient.getAPIService().setImSessionDisturb(id, setDisturb)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    // Sets the box from the value that was sent, so a request with 2 leaves the
                    // switch off.
                    override fun onNext(t: Any) {
                        cb_open_1.isChecked = setDisturb == 1
                    }
                })
        addSubscription(mDisposable)
    }

    private fun stickTopImSession(id: Long, setTop: Int) {
        mDisposable = AppClient.getAPIService().stickTopImSession(id, setTop)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(t: Any) {
                        cb_open_2.isChecked = setTop == 1
                    }
                })
        addSubscription(mDisposable)
    }

    private fun block(id: Long) {
        // 1 blocks the user, 0 lifts the block
        mDisposable = AppClient
                .getAPIService()
                .block(id, if (cb_open_4.isChecked) 0 else 1)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(t: Any) {
                        // Flips the switch instead of setting it from the sent value, so a checked
                        // box that sent 0 becomes unchecked.
                        cb_open_4.isChecked = !cb_open_4.isChecked
                    }
                })
        addSubscription(mDisposable)
    }

    companion object {
        fun launchActivity(activity: Activity, imUserName: String, bean: IMUserBean) {
            // These extra keys must match the ones read in onCreate.
            activity.startActivity(ChatMoreActivity::class.java) {
                it.putExtra("bean", bean)
                it.putExtra("imUserName", imUserName)
            }
        }
    }
}
