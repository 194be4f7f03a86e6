/*
 * Settings screen for one message board entry: pin-to-top and do-not-disturb checkboxes plus a
 * clear-history action. It is launched with a MessageBoardBean in the "bean" extra and closes if
 * that extra is missing. Each tap is sent to the presenter with msgType and an id, which is the
 * circle id only when msgType is 1 and 0 otherwise. Checkboxes change only in the success
 * callbacks. Those callbacks post a GetMessageBoardIncrementalEvent through EventBus so
 * subscribers can refresh that entry.
 */
package com.alreno.zhizhe.mainmessage.activity

import android.app.Activity
import android.os.Bundle

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.event.CleanMessageBoardEven
import com.alreno.zhizhe.bean.event.GetMessageBoardIncrementalEvent
import com.alreno.zhizhe.mainmessage.presenter.MessageDetailPresenter
import com.alreno.zhizhe.mainmessage.view.MessageDetailView
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.widget.SingleCleanChatMessageBottomPopupView

import kotlinx.android.synthetic.main.activity_message_detail.*

import org.greenrobot.eventbus.EventBus

class MessageDetailActivity : MvpActivity<MessageDetailPresenter>(), IBasePresenter, MessageDetailView {
    companion object {
        fun launchActivity(activity: Activity, bean: MessageBoardBean) {
            startActivity(activity, MessageDetailActivity::class.java) {
                // The key must match the one onCreate reads with getSerializableExtra.
                it.putExtra("bean", bean)
            }
        }
    }

    override fun createPresenter(): MessageDetailPresenter {
        return MessageDetailPresenter(this)
    }

    /**
     * Set only in onCreate when the extra exists; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMessageBoardBean: MessageBoardBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        initToolBar("消息详情")
        val bean = intent.getSerializableExtra("bean")
        if (bean != null) {
            // The cast throws ClassCastException if the extra holds another Serializable type.
            mMessageBoardBean = bean as MessageBoardBean
            initData()
        } else {
            // Without a bean, initData is skipped and the screen closes right away.
            toastShow("传入的数据错误")
            finish()
        }
    }

    private fun initData() {
        // A box starts checked only when its flag is exactly 1; any other value leaves it
        // unchecked.
        cb_open_1.isChecked = this.mMessageBoardBean.isStickTop == 1
        cb_open_2.isChecked = this.mMessageBoardBean.isDisturb == 1
    }

    override fun setListener() {
        super.setListener()
        view_1.setOnClickListener {
            // Rapid repeat taps are dropped so duplicate requests are not sent.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The last argument asks for the opposite of the shown state: checked sends 2,
            // unchecked sends 1. For example, isStickTop = 1 shows checked, so a tap sends 2.
            mPresenter.stickTopMessage(
                mMessageBoardBean.msgType,
                if (mMessageBoardBean.msgType == 1) this.mMessageBoardBean.circleMessageBoardDto.id else 0,
                if (cb_open_1.isChecked) 2 else 1
            )
        }
        view_2.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mPresenter.setMessageDisturb(
                mMessageBoardBean.msgType,
                if (mMessageBoardBean.msgType == 1) this.mMessageBoardBean.circleMessageBoardDto.id else 0,
                if (cb_open_2.isChecked) 2 else 1
            )
        }
        view_3.setOnClickListener {
            //清除消息记录
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // A bottom popup asks for confirmation first; its listener ignores the selected
            // position and text.
            XPopup
                .Builder(mActivity)
                .asCustom(
                    SingleCleanChatMessageBottomPopupView(
                        this,
                        "清除消息记录",
                        OnSelectListener { _, _ ->
                            mPresenter.cleanMessage(
                                mMessageBoardBean.msgType,
                                if (mMessageBoardBean.msgType == 1) this.mMessageBoardBean.circleMessageBoardDto.id else 0
                            )
                        }
                    )
                )
                .show()
        }
    }

    override fun setMessageDisturbSucceed() {
        // The box is inverted rather than set from a server value, so it assumes the request
        // toggled the setting.
        cb_open_2.isChecked = !cb_open_2.isChecked
        EventBus.getDefault().post(
            GetMessageBoardIncrementalEvent(
                this.mMessageBoardBean.msgType, if (mMessageBoardBean.msgType == 1) this.mMessageBoardBean.circleMessageBoardDto.id else 0
            )
        )
    }

    override fun stickTopMessageSucceed() {
        cb_open_1.isChecked = !cb_open_1.isChecked
        EventBus.getDefault().post(
            GetMessageBoardIncrementalEvent(
                this.mMessageBoardBean.msgType, if (mMessageBoardBean.msgType == 1) this.mMessageBoardBean.circleMessageBoardDto.id else 0
            )
        )
    }

    override fun cleanMessageSucceed() {
        EventBus.getDefault().post(
            GetMessageBoardIncrementalEvent(
                this.mMessageBoardBean.msgType, if (mMessageBoardBean.msgType == 1) this.mMessageBoardBean.circleMessageBoardDto.id else 0
            )
        )
        // Posted after the incremental event, so subscribers see the refresh request before the
        // clear notice.
        EventBus.getDefault().post(
            CleanMessageBoardEven()
        )
        toastShow("清除成功")
    }
}
