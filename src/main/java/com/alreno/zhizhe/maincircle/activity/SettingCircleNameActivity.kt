/*
 * Edits a circle's title. The CircleBean passed in the launching intent fills the input with the
 * current title. The toolbar action is enabled only when the trimmed input is non-empty and
 * differs from that title. Tapping the action sends the circle id and trimmed title to the server.
 * On success it shows a toast and closes; an error whose message starts with code 710 shows the
 * rest of the message in the hint view.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import kotlinx.android.synthetic.main.activity_setting_user_name.*

class SettingCircleNameActivity : BaseActivity(), IBasePresenter {

    // Assigned in initData from the "bean" extra, which has to be present before the title is read
    // below or in the listeners.
    private lateinit var mCircleBean: CircleBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_user_name)
        initToolBar("圈子名称")
        // Stays disabled until the afterTextChanged listener sees a real change, so an untouched
        // pre-filled title cannot be submitted.
        tv_toolbar_right.isEnabled = false
        tv_toolbar_right.text = "完成"
        tv_toolbar_right.visibility = View.VISIBLE
        initData()
        ZhiZheUtils.setEditTextInputType(et_input, 8)
        if (!mCircleBean.title.isNullOrEmpty()) {
            et_input.setText(mCircleBean.title)
            // Moves the cursor to the end of the pre-filled title.
            et_input.setSelection(et_input.text.length)
        }
        SoftKeyboardUtils.openKeybord(et_input)
    }

    private fun initData() {
        val serializableExtra = intent.getSerializableExtra("bean")
        if (null != serializableExtra) {
            mCircleBean = serializableExtra as CircleBean
        } else {
            onBackPressed()
        }
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // Drops a tap that comes too soon after the last one, so a double tap does not send
            // two update requests.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            val bean = RequestUpdateCircleBean()
            bean.id = mCircleBean.id
            bean.title = et_input.text.toString().trim()
            updateCircleInfo(bean)
        }
        et_input.afterTextChanged {
            // Both sides are trimmed: with title "abc", input " abc " gives "abc" and stays
            // disabled, while "abcd" enables the action.
            tv_toolbar_right.isEnabled =
                (et_input.text.toString().trim().isNotEmpty() && mCircleBean.title != et_input.text.toString().trim())
        }
    }

    // Asks the server to check the trimmed title first and calls updateCircleInfo with the same
    // bean only from onNext.
    private fun checkoutCircleTitle() {
        val bean = RequestUpdateCircleBean()
        bean.id = mCircleBean.id
        bean.title = et_input.text.toString().trim()
        mDisposable =
                AppClient.getAPIService().checkoutCircleTitle(bean.title)
                        .compose(BaseRxJava.handleBaseResult())
                        .compose(BaseRxJava.io_main())
                        .subscribeWith(object : NullSubscriber(this@SettingCircleNameActivity) {
                            override fun onNext(data: Any) {
                                updateCircleInfo(bean)
                            }
                        })
        addSubscription(mDisposable)
    }

    fun updateCircleInfo(bean: RequestUpdateCircleBean) {
        mDisposable =
                AppClient.getAPIService().updateCircle(bean)
                        .compose(BaseRxJava.handleBaseResult())
                        .compose(BaseRxJava.io_main_loading(this))
                        .subscribeWith(object : NullSubscriber(this) {
                            override fun onNext(any: Any) {
                                toastShow("设置成功")
                                tv_hint.visibility = View.GONE
                                onBackPressed()
                            }

                            override fun onError(t: Throwable) {
                                // The message starts with a three-digit code; code 710 shows the rest as a hint
                                (t.message?.let {
                                    try {
                                        // A message "710xyz" gives code 710 and errMsg "xyz". A
                                        // message under three characters, or one with a
                                        // non-numeric prefix, throws here and falls through to
                                        // super.onError.
                                        val code = Integer.parseInt(it.substring(0, 3))
                                        val errMsg = it.substring(3)
                                        t.printStackTrace()
                                        if (710 == code)
                                            showErr(errMsg)
                                        else super.onError(t)
                                    } catch (e: Exception) {
                                        super.onError(t)
                                    }
                                }) ?: super.onError(t)
                            }
                        })
        addSubscription(mDisposable)
    }

    private fun showErr(errMsg: String?) {
        // Called from the overridden onError, which skips the base handling for code 710, so the
        // loading state is cleared here. An empty message leaves the hint hidden.
        hideLoading()
        if (!errMsg.isNullOrEmpty()) {
            tv_hint.text = errMsg
            tv_hint.visibility = View.VISIBLE
        }
    }

    companion object {
        fun launchActivity(activity: Activity, bean: CircleBean) {
            activity.startActivity(SettingCircleNameActivity::class.java) {
                // The key must match the one initData reads, or the screen backs out.
                it.putExtra("bean", bean)
            }
        }
    }

}
