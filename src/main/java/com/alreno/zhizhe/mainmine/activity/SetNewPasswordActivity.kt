/*
 * Collects a new password on a screen opened with "key" and "phone" extras, and enables the submit
 * button only once at least 8 characters are typed. On submit, the trimmed password is hashed with
 * MD5Utils.md5 and sent with the phone and key to updatePassword. The returned OAuthLoginBean is
 * saved through UserUtil. Then AccountSecurityActivity is started and this screen finishes.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestUpdatePasswordBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.MD5Utils
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_set_new_password.*

/**
 * description：设置新密码
 */
class SetNewPasswordActivity : BaseActivity(), IBasePresenter {

    // Filled once in onCreate from the intent and passed unchanged as the last argument of the
    // update request.
    private var key = ""
    private var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_new_password)
        // The elvis fallback turns a missing extra into an empty string, so the request never gets
        // a null key or phone.
        key = intent.getStringExtra("key") ?: ""
        phone = intent.getStringExtra("phone") ?: ""
        SoftKeyboardUtils.openKeybord(et_login_password)
    }


    override fun setListener() {
        super.setListener()
        iv_login_close.setOnClickListener {
            // isFastClick drops taps that come too quickly, so repeated taps cannot trigger back
            // navigation more than once.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        et_login_password.afterTextChanged { password ->
            //密码长度大于等于8时，登录按钮可点击
            if (password.length > 7) {
                // The check is length > 7, so 8 characters enable the button and 7 disable it
                // again, both on each text change.
                tv_login.setBackgroundResource(R.drawable.bg_btn_gradient_blue_vertical)
                tv_login.isEnabled = true
            } else {
                tv_login.setBackgroundResource(R.drawable.bg_btn_gradient_gray)
                tv_login.isEnabled = false
            }
            if (password.isNotEmpty()) {
                // The visibility toggle only appears while there is text to reveal.
                iv_password_hide.visibility = View.VISIBLE
            } else {
                iv_password_hide.visibility = View.GONE
            }
        }

        //提交
        tv_login.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            val password = et_login_password.text.toString()
            setNewPassword(password.trim())
        }

        iv_password_hide.setOnClickListener {

            //如果是EditText的密码可见不可见的状态为不可见就改成可见
            if (et_login_password.transformationMethod == PasswordTransformationMethod.getInstance()) {
                // The current state is judged by comparing against the shared
                // PasswordTransformationMethod instance, and switching to
                // HideReturnsTransformationMethod shows the plain text.
                et_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_password_hide.setImageResource(R.drawable.icon_password_see)

                //密码不可见
            } else {
                et_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_password_hide.setImageResource(R.drawable.icon_password_hide)
            }
            // Places the cursor after the last character, whichever transformation was just
            // applied.
            et_login_password.setSelection(et_login_password.length())
        }
    }

    /**
     * 修改新密码
     */
    private fun setNewPassword(password: String) {
        // Only the MD5 result leaves the device, and it is computed from the already trimmed text.
        val psw = MD5Utils.md5(password)

        val bean = RequestUpdatePasswordBean(true, psw, phone, key)
        // The subscriber only handles onNext, and the disposable is handed to addSubscription once
        // the chain is built.
        mDisposable = AppClient.getAPIService().updatePassword(bean)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(this@SetNewPasswordActivity) {
                    override fun onNext(bean: OAuthLoginBean) {
                        setNewPasswordSuccess(bean)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 修改新密码成功
     */
    private fun setNewPasswordSuccess(bean: OAuthLoginBean) {
        toastShow("设置成功")
        // The returned login data is stored before the next screen starts, and finish removes this
        // screen from the back stack.
        UserUtil.saveLoginData(bean)
        mActivity.startActivity(AccountSecurityActivity::class.java) { }
        finish()
    }
}
