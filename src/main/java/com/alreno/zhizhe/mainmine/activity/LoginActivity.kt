/*
 * Drives the login screen: it checks a typed phone number and sends it to a verification-code
 * screen, or starts QQ, WeChat or Weibo authorisation, and turns either outcome into a saved
 * login. Code login comes back through onActivityResult under request code 999. Third-party login
 * runs from a confirmation popup to the shared ChannelLoginListener, which builds mBean and hands
 * it to the presenter. The password and third-party success callbacks both forward to
 * smsCodeLoginSuccess, which stores the user, reports analytics and finishes. The activity
 * registers with EventBus in onCreate, unregisters in onDestroy, and closes itself when a
 * LoginStatusEvent with isLogin true arrives.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View

import androidx.core.content.ContextCompat

import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jiguang.analytics.android.api.LoginEvent
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.utils.WechatClientNotExistException

import com.jakewharton.rxbinding2.view.RxView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.meituan.android.walle.WalleChannelReader
import com.alreno.zhizhe.R
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.dialog.BottomInfoPopup
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mainmine.presenter.LoginPresenter
import com.alreno.zhizhe.mainmine.view.LoginView
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.GDTActionUtil
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ThirdPartyUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.MyLinkMovementMethod

import kotlinx.android.synthetic.main.activity_login.*

import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：登录
 */
class LoginActivity : MvpActivity<LoginPresenter>(), LoginView {

    /**
     * One listener instance serves all three platforms, so the platform a result belongs to is
     * known only through channelType, which must be set before showUser is called.
     */
    private var mChannelLoginListener: PlatformActionListener? = ChannelLoginListener()
    /**
     * Set to 1, 2 or 3 in the popup callbacks just before authorisation starts, then read by
     * ChannelLoginListener and channelLoginNeedRegister; it stays 0 until a platform is chosen.
     */
    private var channelType = 0// 1QQ 2微信 3微博
    /**
     * Request code shared by startActivityForResult in the send-code handler and the check in
     * onActivityResult; both must use the same value.
     */
    private val mRequestCode = 999
    /**
     * Third-party profile built in onComplete and kept so channelLoginNeedRegister can pass it on
     * to the bind-phone screen; null until a platform returns user info.
     */
    private var mBean:RequestThirdPartyBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        EventBus.getDefault().register(this)

         // Third-party buttons are hidden when the caller sets isFromOAuthLoginActivity, and shown
         // otherwise, including when the extra is missing.
         if (intent.getBooleanExtra("isFromOAuthLoginActivity", false)) {
            view_thirdparty.visibility = View.GONE
        } else {
            view_thirdparty.visibility = View.VISIBLE
        }

        // The span offsets below are character indexes into this string: 8 to 14 covers the first
        // bracketed title (indexes 8 to 13), and 15 to 21 covers the second, ending at the
        // string's length of 21, so editing the text means recomputing them.
        val spanBuilder = SpannableStringBuilder("登录即表明你同意《用户协议》和《隐私政策》")
        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.launchActivity(mActivity, "https://mw.site.example" + getString(R.string.user_agreement_url), "用户协议")
            }

            // Keeps the colour and other drawing from the default span but removes the underline,
            // so the link shows only through the colour span added below.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.launchActivity(mActivity, "https://mw.site.example" + getString(R.string.privacy_agreement_url), "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Separate colour spans over the same ranges give the two clickable titles their blue
        // colour.
        spanBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_blue1)),
                8,
                14,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spanBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_blue1)),
                15,
                21,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv_login_agreement.text = spanBuilder
        // A movement method is needed for ClickableSpan taps to reach onClick; without one the
        // text shows but does not react.
        tv_login_agreement.movementMethod = MyLinkMovementMethod.getInstance()

        initPhone()

        // Keyboard opens on entry so the user can type a number at once.
        SoftKeyboardUtils.openKeybord(et_login_phone)
    }

    /*
        android O、P 获取本机手机号码
        */
    private fun initPhone() {
        //手机系统版本Android 8.0 至 9.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Reading the line number needs READ_PHONE_NUMBERS, so the lookup runs only in the
            // success callback after the permission is granted.
            PermissionsUtils.requestPermissions(mActivity as BaseActivity, object : PermissionsCallback {
                @SuppressLint("MissingPermission", "HardwareIds")
                override fun requestPermissionsSucceed() {
                    //获取分配的设备信息管理器
                    val telephonyManager: TelephonyManager = baseContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Can be null or empty when the SIM does not expose its number; the field is
                    // then left untouched.
                    val phoneNumber: String? = telephonyManager.line1Number
                    LogCat.e("---> 获取到本机号码：$phoneNumber")
                    if (!phoneNumber.isNullOrEmpty()) {
                        // Keeps only the last 11 characters, so a 14-character number with a
                        // three-character country prefix is cut down to its 11-digit local part.
                        if (phoneNumber.length > 11) {
                            et_login_phone.setText(phoneNumber.substring(phoneNumber.length - 11, phoneNumber.length))
                        } else {
                            et_login_phone.setText(phoneNumber)
                        }
                    }
                }
            }, Manifest.permission.READ_PHONE_NUMBERS)
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun setListener() {

        tv_login_password.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(mActivity, LoginByPasswordActivity::class.java) {
            }
            // Leaves this screen after opening password login, so going back from there does not
            // return here.
            onBackPressed()
        }

        tv_find_password.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(mActivity, ForgetPasswordActivity::class.java) {
            }
        }

        iv_login_close.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Tells subscribers that login was abandoned before the screen closes.
            EventBus.getDefault().post(LoginStatusEvent(false))
            onBackPressed()
        }

        tv_login_send_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // The keyboard is closed before validating so a toast is not hidden behind it.
            Utils.closeInputMethod(this@LoginActivity)

            val phone = et_login_phone.text.toString().trim()
            val match = Utils.checkPhone(phone)

            // Empty input gets its own message; any other input that fails Utils.checkPhone gets
            // the generic wrong-number message.
            if (phone.isEmpty()) {
                toastShow("请输入手机号")
            } else if (match) {
                val intent = Intent(mActivity, CheckCodeAndLoginActivity::class.java)
                intent.putExtra("phone", phone)
                // Launched from mActivity with mRequestCode so the result returns to
                // onActivityResult here.
                mActivity.startActivityForResult(intent, mRequestCode)
            } else {
                toastShow("手机号错误")
            }
        }

        iv_login_phone_clear.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            et_login_phone.setText("")
            // Reopens the keyboard on the cleared field so the user can type again right away.
            Utils.showInputMethod(et_login_phone)
        }

        /*QQ*/
        RxView.clicks(view_qq)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    // throttleFirst passes the first click in each 2-second window; showQQ also
                    // checks isFastClick, so taps are filtered twice.
                    showQQ()
                }

        /*微信*/
        RxView.clicks(view_weixin)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    showWechat()
                }

        /*微博*/
        RxView.clicks(view_weibo)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe {
                    showWeiBo()
                }

        et_login_phone.afterTextChanged {
            val phone = et_login_phone.text.toString().trim()
            val match = Utils.checkPhone(phone)
            // A number that passes the check ends editing: the keyboard closes and focus is
            // dropped.
            if (match) {
                Utils.closeInputMethod(et_login_phone)
                et_login_phone.clearFocus()
            }
            iv_login_phone_clear.visibility = if (et_login_phone.length() == 0) View.GONE else View.VISIBLE
            // Enabling goes only by length, so 11 or more characters enable the button even when
            // the format is wrong; the full check runs again on click.
            tv_login_send_code.isEnabled = phone.length >= 11
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Posts only on the down half of the key press, so one back press sends one event;
                // the default handling still runs afterwards.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    EventBus.getDefault().post(LoginStatusEvent(false))
                }
            }
            else -> {
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * QQ登录
     */
    private fun showQQ() {

        if (ZhiZheUtils.isFastClick()) {
            return
        }

        XPopup.Builder(mActivity)
                .asCustom(BottomInfoPopup(this@LoginActivity, "“智者”想要打开“QQ”", -1, object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        // Position 2 is the only choice that starts authorisation; every other
                        // position just closes the popup.
                        if (position == 2) {
                            // Set before showUser so the shared listener knows which platform is
                            // answering.
                            channelType = 1
                            val qq = ShareSDK.getPlatform(QQ.NAME)
                            qq.platformActionListener = mChannelLoginListener
                            qq.showUser(null)
                        }
                    }
                }))
                .show()
    }

    /**
     * 微信登录
     */
    private fun showWechat() {

        if (ZhiZheUtils.isFastClick()) {
            return
        }

        XPopup.Builder(mActivity)
                .asCustom(BottomInfoPopup(this@LoginActivity, "“智者”想要打开“微信”", -1, object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        if (position == 2) {
                            channelType = 2
                            val wechat = ShareSDK.getPlatform(Wechat.NAME)
                            //判断指定平台是否已经完成授权
                            if (wechat.isAuthValid()) {
                                // Drops any stored WeChat authorisation first, so each login asks
                                // the WeChat client again instead of reusing an old session.
                                wechat.removeAccount(true)
                            }
                            wechat.SSOSetting(false) //设置false表示使用SSO授权方式
                            wechat.platformActionListener = mChannelLoginListener
                            wechat.showUser(null)
                        }
                    }
                }))
                .show()
    }

    /**
     * 微博登录
     */
    private fun showWeiBo() {

        if (ZhiZheUtils.isFastClick()) {
            return
        }

        XPopup.Builder(mActivity)
                .asCustom(BottomInfoPopup(this@LoginActivity, "“智者”想要打开“微博”", -1, object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        if (position == 2) {
                            channelType = 3
                            val sina = ShareSDK.getPlatform(SinaWeibo.NAME)
                            sina.platformActionListener = mChannelLoginListener
                            sina.showUser(null)
                        }
                    }
                }))
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results, other request codes or a missing intent are ignored and the user
        // stays on this screen.
        if (requestCode == mRequestCode && resultCode == RESULT_OK && data != null) {

            // Expects the extra to be an OAuthLoginBean; a missing extra makes this cast fail.
            val loginBean = data.getSerializableExtra("loginBean") as OAuthLoginBean
            smsCodeLoginSuccess(loginBean)
        }
    }


    override fun smsCodeLoginSuccess(bean: OAuthLoginBean) {

        // First-time registrations save a first-login flag and report a registration event;
        // returning users get a welcome toast instead.
        if (bean.userDto.fistRegister) {
            SharedPreferencesUtil.saveData("is_first_login", true)
            GDTActionUtil.reportAppRegister(this@LoginActivity, bean.userDto.id)
            onBackPressed()
        } else {
            toastShow("欢迎来到智者")
        }

        // Runs for both new and returning users, after the branch above.
        UserUtil.saveLoginData(bean)

        val loginEvent = LoginEvent("defult", true)
        // Tags the login event with the install channel read by Walle and the app version before
        // sending it to JAnalytics.
        loginEvent.addKeyValue("appChannel", WalleChannelReader.getChannel(mActivity))
                .addKeyValue("appVersion", Utils.getAppVersionName(mActivity))
        JAnalyticsInterface.onEvent(mActivity, loginEvent)

        // Closes the login screen after every successful login, whichever branch ran.
        finish()
    }

    override fun passwordLoginSuccess(bean: OAuthLoginBean) {
        smsCodeLoginSuccess(bean)
    }

    override fun thirdPartyLoginSuccess(bean: OAuthLoginBean) {
        smsCodeLoginSuccess(bean)
    }

    override fun smsCodeLoginErr() {
    }

    override fun firstTimeSetPwd(msg: String) {
    }

    override fun mobSecverifyLoginAndRegisteredError() {
    }

    override fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean) {
    }

    //第三方平台登录——跳转到注册绑定手机页面
    override fun channelLoginNeedRegister() {
        startActivity(mActivity, ChannelRegisterBindPhoneActivity::class.java) {
            // mBean is null if no platform returned user info yet, and the bind-phone screen then
            // gets only channelType.
            if (mBean!=null) {
                it.putExtra("bean",mBean as Serializable)
            }
            it.putExtra("channelType",channelType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        // Any successful login elsewhere closes this screen; a LoginStatusEvent with isLogin false
        // is ignored here.
        if (event.isLogin) {
            finish()
        }
    }

    inner class ChannelLoginListener : PlatformActionListener {
        override fun onComplete(platform: Platform, i: Int, res: HashMap<String, Any>) {
            // Only the user-info action leads to login; other actions are ignored.
            if (i == Platform.ACTION_USER_INFOR) {
                // channelType picks how the platform's result map is turned into a request, so it
                // must still match the platform whose popup started this flow.
                mBean = ThirdPartyUtils.getThirdPartyResultData(channelType,platform,i,res)
                // Nothing is sent to the presenter when the conversion gives null.
                mBean?.let { mPresenter!!.thirdPartyLogin(it) }
            }
        }

        override fun onError(platform: Platform, i: Int, throwable: Throwable) {
            throwable.printStackTrace()
            // Toasts are posted to the main thread, since this callback is not tied to the UI
            // thread.
            mActivity.runOnUiThread {
                when(throwable) {
                    is WechatClientNotExistException -> {
                        // A missing WeChat app gets its own install hint; any other error shows
                        // its message text, which can read "null" when the throwable has none.
                        toastError("请先安装微信客户端")
                    }
                    else -> { toastError("" + throwable.message) }
                }
            }
        }

        override fun onCancel(platform: Platform, i: Int) {
            mActivity.runOnUiThread { toastError("登录取消") }
        }
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // Checks registration first, because unregistering an object that is not registered is an
        // error in EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
