/*
 * Logs in with a phone number and an SMS code and returns the resulting OAuthLoginBean to the
 * calling activity. A code is sent through SMSSDKUtils in onCreate and again on each allowed
 * resend tap; the SMSEventHandle registered from onStart to onStop reports the outcome and, on
 * success, starts the 60-second countdown. A completed code goes to LoginPresenter.smsCodeLogin,
 * whose result comes back through smsCodeLoginSuccess or smsCodeLoginErr. sendCodeTime limits how
 * many sends are made, and errTime counts wrong codes since the last send.
 */
package com.alreno.zhizhe.mainmine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer

import androidx.annotation.RequiresApi

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.mainmine.presenter.LoginPresenter
import com.alreno.zhizhe.mainmine.view.LoginView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.smssdk.SMSEventHandle
import com.alreno.zhizhe.smssdk.SMSSDKUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.inputview.VerificationCodeInputView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_check_code.*

import java.util.concurrent.TimeUnit

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class CheckCodeAndLoginActivity : MvpActivity<LoginPresenter>(), LoginView {

    /**
     * Counts sends the SDK accepted, including the one in onCreate; it is never reset here, so the
     * first send plus two resends reach 3 and every later tap is refused.
     */
    private var sendCodeTime = 0
    /**
     * Wrong codes entered since the last accepted send; a resend sets it back to 0.
     */
    private var errTime = 0
    private var mPhone: String? = null

    private var mEventHandler: SMSEventHandle? = null

    /**
     * Same 60 s countdown with 1 s ticks: 42500 ms left shows 42 on the button, and onFinish makes
     * it usable again.
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            tv_send_code.isEnabled = true
            tv_send_code.text = "重新获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            val time = (millisUntilFinished / 1000).toInt()
            tv_send_code.text = getString(R.string.tv_login_count_down, time)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_code)
        initData()
        tv_send_code.isEnabled = true
        // Sends the first code at once; the phone label and the counter update as soon as the SDK
        // accepts, before the handler reports the outcome.
        val sendCodeSucceed = SMSSDKUtils.sendSMSCode(mPhone)
        if (sendCodeSucceed) {
            if (mPhone != null && mPhone!!.isNotEmpty()) {
                tv_phone.text = getString(R.string.send_code_phone, mPhone)
            }
            sendCodeTime++
            showLoading()
            tv_send_code.isEnabled = false
        }

    }

    private fun initData() {
        mPhone = intent.getStringExtra("phone")
    }

    override fun setListener() {
        super.setListener()
        iv_toolbar_back.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            this.onBackPressed()
        }
        vci_check_code.focus()
        vci_check_code.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {

            }

            override fun onComplete(code: String) {
                Utils.closeInputMethod(mActivity)
                // With a null or empty phone a completed code is ignored and nothing reaches the
                // presenter.
                if (mPhone != null && mPhone!!.isNotEmpty()) {
                    mPresenter.smsCodeLogin(mPhone!!, code)
                }
            }

        })
        tv_send_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Example: after onCreate (1) and two resends (2, 3), the next tap only shows the
            // too-frequent toast.
            if (sendCodeTime >= 3) {
                toastShow("验证码发送过于频繁，请稍后重试")
                return@setOnClickListener
            }
            val sendCodeSucceed = SMSSDKUtils.sendSMSCode(mPhone)
            if (sendCodeSucceed) {
                // A new accepted send clears the wrong-code count.
                errTime = 0
                sendCodeTime++
                showLoading()
                tv_send_code.isEnabled = false
            }
        }
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter(this)
    }

    override fun channelLoginNeedRegister() {
    }

    /**
     * The input is cleared and refocused either way; from the third wrong code after the last
     * send, the toast asks for a new code instead of another try.
     */
    override fun smsCodeLoginErr() {
        errTime++
        vci_check_code.clearCode()
        vci_check_code.focus()
        if (errTime >= 3) {
            toastShow("错误次数过多，请重新发送")
        } else {
            toastShow("验证码错误，请重新输入")
        }
    }

    override fun smsCodeLoginSuccess(bean: OAuthLoginBean) {
        val intent = Intent()
        // The bean travels back as an intent extra under "loginBean" with RESULT_OK.
        intent.putExtra("loginBean", bean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun passwordLoginSuccess(bean: OAuthLoginBean) {
    }

    override fun thirdPartyLoginSuccess(bean: OAuthLoginBean) {
    }

    override fun mobSecverifyLoginAndRegisteredError() {
    }

    override fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean) {
    }

    override fun firstTimeSetPwd(msg: String) {
    }

    override fun onBackPressed() {
        Utils.closeInputMethod(this)
        super.onBackPressed()
        // The countdown is cancelled after leaving, so its callbacks stop updating the button.
        countDownTimer.cancel()
    }

    override fun onDestroy() {
        // Cancels before teardown so the timer does not update views after the activity is
        // destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // onStop clears the handler, so each onStart builds a new one and registers it, and each
        // onStop unregisters it.
        if (mEventHandler == null) {
            mEventHandler = SMSEventHandle(mActivity, object : SMSEventHandle.SMSListener {
                override fun sendCodeSucceed() {
                    hideLoading()
                    toastShow(R.string.send_verification_code_success)

                    // Focuses the code input 300 ms later on the main thread.
                    Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .subscribe { vci_check_code.focus() }

                    countDownTimer.start()
                }

                // sendCodeTime was already counted when the SDK accepted the request, so a failed
                // send still uses up one of the three.
                override fun sendCodeFail(errorMsg: String) {
                    hideLoading()
                    tv_send_code.isEnabled = true
                    toastError(errorMsg)
                }

            })
        }
        SMSSDKUtils.registerEventHandler(mEventHandler)
    }

    override fun onStop() {
        super.onStop()
        SMSSDKUtils.unRegisterEventHandler(mEventHandler)
        mEventHandler = null
    }

}
