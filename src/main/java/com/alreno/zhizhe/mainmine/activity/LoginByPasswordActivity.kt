/*
 * Runs the password login screen: the user types a phone number and password, the login button
 * unlocks once both reach minimum lengths, and a click checks the phone format before handing both
 * values to LoginPresenter. The presenter reports back through the LoginView callbacks, and a
 * successful login stores the returned data and leaves the screen. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. It posts LoginStatusEvent(false) when the
 * user closes the screen or presses back, and finishes when it receives an event whose isLogin is
 * true. On Android 8.0 up to but not including 10, it asks for phone permissions and tries to
 * prefill the device's own number.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View

import com.meituan.android.walle.WalleChannelReader
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mainmine.presenter.LoginPresenter
import com.alreno.zhizhe.mainmine.view.LoginView
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_login_by_password.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 密码登录
 */
class LoginByPasswordActivity : MvpActivity<LoginPresenter>(), LoginView {

    private var appType: Int = 0
    //用于区别渠道包
    private var appChannel: String? = null
    //下个页面回传的请求码
    private var mRequestRegisterCode: Int = 2001
    //用户输入的手机号
    private var mPhone: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_password)
        // Registered before any listener can fire, so a LoginStatusEvent posted while this screen
        // is open reaches onMessageEvent.
        EventBus.getDefault().register(this)

        initDate()

        initPhone()

        SoftKeyboardUtils.openKeybord(et_login_phone)
    }

    /**
     * 尝试获取本机手机号
     */
    private fun initPhone() {
        //  8.0-10.0 设置默认手机号为本机号码,判断安卓版本,如果版本 大于等于 26 小于 29，获取手机号
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O&&Build.VERSION.SDK_INT< Build.VERSION_CODES.Q){
            // Only the success path is handled; if the permissions are denied, the phone field is
            // simply left for the user to fill in.
            PermissionsUtils.requestPermissions(mActivity as BaseActivity, object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    val tm = baseContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val line1Number: String? = tm.line1Number
                    LogCat.e("---> 获取到本机号码：$line1Number")
                    if (!line1Number.isNullOrEmpty()) {
                        // Keeps only the last 11 characters, so a 14-character number with a "+86"
                        // prefix becomes substring(3, 14), the bare 11-digit number.
                        if (line1Number.length > 11) {
                            et_login_phone.setText(line1Number.substring(line1Number.length - 11, line1Number.length))
                        } else {
                            et_login_phone.setText(line1Number)
                        }
                    }
                }
            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        }
    }

    private fun initDate() {
        appType = 0
        //用于区别渠道包
        appChannel = WalleChannelReader.getChannel(mActivity) ?: "官方"
    }

    override fun createPresenter() = LoginPresenter(this)

    override fun setListener() {
        super.setListener()
        tv_login_by_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            val intent = Intent(mActivity, LoginActivity::class.java)
            // The boolean extra goes to LoginActivity, and this screen then finishes, so pressing
            // back from the code-login screen does not return here.
            intent.putExtra("isFromOAuthLoginActivity", true)
            startActivity(intent)
            finish()
        }
        iv_account_clean.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            et_login_phone.setText("")
            et_login_phone.setSelection(0)
        }

        et_login_phone.afterTextChanged {
            if (it.isEmpty()) {
                iv_account_clean.visibility = View.GONE
            } else {
                iv_account_clean.visibility = View.VISIBLE
            }
            // Both text watchers call this, so the button state is rechecked after every edit to
            // either field.
            checkIsCanLogin()
        }

        et_login_password.afterTextChanged {
            // The show/hide icon appears only from 8 raw characters upward, which matches the
            // login threshold in checkIsCanLogin, except that the threshold there is measured
            // after trimming.
            if (it.length <= 7) {
                iv_password_hide.visibility = View.GONE
            } else {
                iv_password_hide.visibility = View.VISIBLE
            }
            checkIsCanLogin()
        }

        tv_login.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Stored in a field rather than a local, so onActivityResult can forward the same
            // number later.
            mPhone = et_login_phone.text.toString().trim()
            if (Utils.checkPhone(mPhone)) {
                val password = et_login_password.text.toString().trim()
                Utils.closeInputMethod(mActivity)
                // The result returns through passwordLoginSuccess, or through firstTimeSetPwd when
                // the account has no password yet.
                mPresenter.passwordLogin(mPhone, password)
            } else {
                toastShow("手机号错误")
            }
        }

        tv_find_password.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            startActivity(mActivity, ForgetPasswordActivity::class.java) {
            }
        }

        iv_login_close.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // This screen's own subscriber ignores the event because isLogin is false, so the
            // posted event only informs other subscribers.
            EventBus.getDefault().post(LoginStatusEvent(false))
            onBackPressed()
        }
        iv_password_hide.setOnClickListener {
            // 显示隐藏密码
            if (et_login_password.transformationMethod == PasswordTransformationMethod.getInstance()) {
                et_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_password_hide.setImageResource(R.drawable.icon_password_see)
            } else {
                et_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_password_hide.setImageResource(R.drawable.icon_password_hide)
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            et_login_password.setSelection(et_login_password.length())
        }
    }

    private fun checkIsCanLogin() {
        val phoneLen = et_login_phone.text.toString().trim()
        // The check covers length only. For example, an 11-digit phone with the password
        // "12345678" (8 characters) enables the button, but "1234567" (7 characters) does not. The
        // phone format is checked only when the button is clicked.
        tv_login.isEnabled = (et_login_password.text.toString().trim().length > 7) && phoneLen.length >= 11
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 2001 with RESULT_OK and non-null data. It passes the returned
        // "key" and the stored phone to SetNewPasswordActivity, then finishes this screen.
        if (requestCode == mRequestRegisterCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val key = data.getStringExtra("key")
                startActivity(mActivity, SetNewPasswordActivity::class.java) {
                    it.putExtra("key", key)
                    it.putExtra("phone", mPhone)
                }
                finish()
            }
        }
    }


    /**
     * Delivered on the main thread, so finish() is safe to call here. A login that completes
     * elsewhere closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        if (event.isLogin) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check stops a second unregister call from failing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    //region 提交回调

    override fun channelLoginNeedRegister() {
    }

    override fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean) {
    }

    override fun mobSecverifyLoginAndRegisteredError() {
    }

    override fun smsCodeLoginSuccess(bean: OAuthLoginBean) {
    }

    override fun smsCodeLoginErr() {}

    /**
     * 密码登录成功
     */
    override fun passwordLoginSuccess(bean: OAuthLoginBean) {
        toastShow("“欢迎来到智者”")
        // The login data is saved before leaving the screen, so the previous screen sees the
        // logged-in state when it resumes.
        UserUtil.saveLoginData(bean)
        onBackPressed()
    }

    /**
     * 帐号还未设置密码时提示
     */
    override fun firstTimeSetPwd(msg: String) {
        // Shows fixed text rather than the message passed in.
        toastShow("该帐号未设置密码")
    }

    override fun thirdPartyLoginSuccess(bean: OAuthLoginBean) {}

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Posts on the key-down action only, so one back press posts the event once, and default
        // back handling still follows.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post(LoginStatusEvent(false))
        }
        return super.onKeyDown(keyCode, event)
    }
    //endregion
}
