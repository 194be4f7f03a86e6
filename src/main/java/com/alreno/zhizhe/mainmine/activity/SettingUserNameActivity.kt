/*
 * Edits the user's nickname and submits it to the server. The current name comes in as an intent
 * extra and fills the input, and the keyboard opens. The done button stays disabled until the
 * trimmed text is non-empty and differs from that name. Submitting sends a UserDto holding only
 * the trimmed name. Success caches it under "nick_name", posts UpdateUserDataEvent and closes the
 * screen, while error code 710 is shown inline in tv_hint.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.view.View
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.event.UpdateUserDataEvent
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.afterTextChanged
import kotlinx.android.synthetic.main.activity_setting_user_name.*
import org.greenrobot.eventbus.EventBus

class SettingUserNameActivity : BaseActivity(), IBasePresenter {

    private var mName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_user_name)
        initToolBar("设置昵称")
        // Starts disabled; only the text-change listener enables it, so the unchanged prefilled
        // name cannot be submitted.
        tv_toolbar_right.isEnabled = false
        tv_toolbar_right.text = "完成"
        tv_toolbar_right.visibility = View.VISIBLE
        mName = intent.getStringExtra("userName")
        ZhiZheUtils.setEditTextInputType(et_input, 8)
        if (!mName.isNullOrEmpty()) {
            et_input.setText(mName)
            // Puts the cursor after the prefilled text.
            et_input.setSelection(et_input.text.length)
        }

        SoftKeyboardUtils.openKeybord(et_input)
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            updateUserInfo()
        }
        et_input.afterTextChanged {
            // The check uses trimmed text, so adding only spaces around the old name keeps the
            // button disabled; when no name was passed (mName null), any non-blank text enables
            // it.
            tv_toolbar_right.isEnabled = et_input.text.toString().trim().isNotEmpty() && mName != et_input.text.toString().trim()
        }
    }

    private fun updateUserInfo() {
        var dto = UserDto()
        dto.name = et_input.text.toString().trim()
        mDisposable = AppClient.getAPIService()
                .updateUserInfo(dto)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserDto>(this) {
                    override fun onNext(data: UserDto) {
                        toastShow("设置成功")
                        SharedPreferencesUtil.saveData("nick_name", dto.name)
                        EventBus.getDefault().post(UpdateUserDataEvent())
                        // Hides any inline error left from an earlier failed attempt.
                        tv_hint.visibility = View.GONE
                        onBackPressed()
                    }

                    override fun onError(t: Throwable) {
                        if (t.message != null) {
                            try {
                                // The first three characters of the message carry the error code
                                var code: String? = t.message?.substring(0, 3)
                                // For example, a message "710abc" gives c = 710 and s = "abc". A
                                // message shorter than three characters, or one without a numeric
                                // prefix, throws and falls to the catch, which uses the default
                                // handling.
                                var c = Integer.parseInt(code)
                                t.printStackTrace()
                                var s = t.message?.substring(3)
                                // Only code 710 is shown inline; every other code goes to
                                // BaseSubscriber's own error handling.
                                if (710 == c) {
                                    showErr(s)
                                } else {
                                    super.onError(t)
                                }
                            } catch (e: Exception) {
                                super.onError(t)
                            }
                        } else {
                            super.onError(t)
                        }
                    }
                })
        addSubscription(mDisposable)
    }

    fun showErr(str: String?) {
        // Null or empty text leaves tv_hint as it was, so a bare code with no text after it shows
        // nothing.
        if (str != null && str!!.length > 0) {
            tv_hint.setText(str)
            tv_hint.visibility = View.VISIBLE
        }
    }
}
