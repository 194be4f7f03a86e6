/*
 * A screen where a circle owner sets up an invitation: it reads a CircleBean from the launching
 * intent, takes a count and a price, and has the user pick one of two checkbox options. The invite
 * button is enabled only while both text fields hold non-blank text. Tapping it sends these values
 * to the API, and on success the returned invitation is adjusted and handed to the QR code screen.
 * mCircleBean must be set by initData before any click handler reads its id, or the lateinit
 * access throws.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.ZhiZheUtils
import kotlinx.android.synthetic.main.activity_invite_friends.*
import java.math.BigDecimal

class InviteFriendsActivity : BaseActivity(), IBasePresenter {

    /**
     * Assigned only when the "bean" extra is present; otherwise a toast shows and the field stays
     * uninitialized.
     */
    private lateinit var mCircleBean: CircleBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friends)
        initToolBar("邀请好友")
        tv_toolbar_right.text = "记录"
        tv_toolbar_right.visibility = View.VISIBLE
        initData()
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            InviteHistoryCircleOwnerActivity.launchActivity(mActivity, mCircleBean.id)
        }

        // a price of zero forces the "all" option
        et_input_price.afterTextChanged {
            // Both "0" and "00" parse to zero, so either checks cb_all, whose listener then
            // unchecks cb_year.
            if (it.isNotEmpty() && it.toInt() == 0) {
                cb_all.isChecked = true
            }
            onRefreshState()
        }

        et_input_num.afterTextChanged {
            onRefreshState()
        }

        // cb_year and cb_all act as a pair where exactly one is checked
        cb_year.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The guards stop the two listeners from bouncing off each other. Unchecking
                // cb_year checks cb_all, whose listener then finds cb_year already unchecked and
                // does nothing more.
                if (cb_all.isChecked) {
                    cb_all.isChecked = false
                }
            } else {
                if (!cb_all.isChecked) {
                    cb_all.isChecked = true
                }
            }
        }

        cb_all.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (cb_year.isChecked) {
                    cb_year.isChecked = false
                }
            } else {
                if (!cb_year.isChecked) {
                    cb_year.isChecked = true
                }
            }
        }

        tv_invite_friend.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            setCircleOwnerInvitation()
        }
    }

    private fun setCircleOwnerInvitation() {
        // The count and price are parsed from the fields as typed. The last argument sends 2 when
        // cb_year is checked and 1 when cb_all is, and the disposable is registered through
        // addSubscription.
        mDisposable = AppClient.getAPIService()
                .setCircleOwnerInvitation(mCircleBean.id
                        , et_input_num.text.toString().toInt()
                        , et_input_price.text.toString().toInt()
                        , if (cb_year.isChecked) 2 else 1)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleAwardInvitationBean>(this) {
                    override fun onNext(t: CircleAwardInvitationBean) {
                        setCircleOwnerInvitationSucceed(t)
                    }
                })
        addSubscription(mDisposable)

    }

    private fun setCircleOwnerInvitationSucceed(t: CircleAwardInvitationBean) {
        // These two fields are overwritten on the server's response, so the QR screen gets a zero
        // reward and role 2 whatever the server returned.
        t.inviterRewards = BigDecimal(0)
        t.createKeyUserRole = 2
        InviteFriendsQRCodeActivity.launchActivity(mActivity, t)
    }

    private fun onRefreshState() {
        // Trimming means input made only of spaces keeps the button disabled.
        tv_invite_friend.isEnabled = (et_input_price.text.toString().trim().isNotEmpty() && et_input_num.text.toString().trim().isNotEmpty())
    }

    private fun initData() {
        val obj = intent.getSerializableExtra("bean")
        if (obj != null) {
            mCircleBean = obj as CircleBean
        } else {
            toastShow("圈子信息有误")
        }
    }

    companion object {

        /**
         * Stores the bean under the "bean" key that initData reads back.
         */
        fun launchActivity(activity: Activity, bean: CircleBean) {
            activity.startActivity<InviteFriendsActivity> {
                putExtra("bean", bean)
            }
        }
    }
}
