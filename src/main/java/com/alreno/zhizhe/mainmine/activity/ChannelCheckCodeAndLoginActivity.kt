/*
 * Verifies a phone number by SMS code and then registers a third-party account with it. onCreate
 * reads the third-party profile and phone from the intent, registers an SMSSDK event handler and
 * asks for a code. The handler's result then either starts the 60-second countdown or re-enables
 * the resend button. When the input view reports a complete code, channelRegister sends the
 * profile, phone and code to the server, and on success hands the login bean back to the caller
 * through setResult and finishes. onDestroy unregisters the SMS handlers and cancels the timer.
 */
package com.alreno.zhizhe.mainmine.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.google.gson.JsonParser
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.bean.RequestThirdPartyRegisterBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.inputview.VerificationCodeInputView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ChannelCheckCodeAndLoginActivity : BaseActivity(), IBasePresenter {
    /**
     * Third-party profile taken from the "bean" extra; channelRegister dereferences it with !! for
     * every field, so it has to be set before a code is completed.
     */
    private var mBean: RequestThirdPartyBean? = null
    private var channelType = 0
    /**
     * Stays empty when the "phone" extra is absent, and then the phone hint text is never filled
     * in.
     */
    private var mPhone: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_code)
        initData()
        SMSSDK.registerEventHandler(EventHandle())
        showLoading()
        findViewById<TextView>(R.id.tv_send_code).isEnabled = false
        // The code is requested as soon as the screen opens. The send button stays disabled until
        // the countdown finishes or the request fails, and the handler registered just above hides the loading
        // indicator.
        SMSSDK.getVerificationCode("3377265", "86", mPhone)
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // The non-nullable cast throws if the "bean" extra is missing or of another type, so
        // callers must always supply it.
        mBean = intent.getSerializableExtra("bean") as RequestThirdPartyBean
        val s = intent.getStringExtra("phone")
        if (s != null) {
            mPhone = s
        }
        // Falls back to 1 when the caller passes no channelType.
        channelType = intent.getIntExtra("channelType", 1)
        if (mPhone.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_phone).text = getString(R.string.send_code_phone, mPhone)
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.iv_toolbar_back).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        findViewById<VerificationCodeInputView>(R.id.vci_check_code).focus()
        findViewById<VerificationCodeInputView>(R.id.vci_check_code).setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {}
            // No local check of the code is made: it is sent to the server as typed, and only the
            // server decides whether it is right.
            override fun onComplete(code: String) {
                Utils.closeInputMethod(mActivity)
                //注册/登录
                channelRegister(code)
            }
        })
        //发送验证码
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Disabled before the request so that repeated taps cannot queue more codes; it is
            // enabled again only by a failed request or by the timer's onFinish.
            findViewById<TextView>(R.id.tv_send_code).isEnabled = false
            SMSSDK.getVerificationCode("3377265", "86", mPhone)
        }
    }

    /**
     * 注册三方账号
     */
    private fun channelRegister(smsCode: String) {
        val bean = RequestThirdPartyRegisterBean()
        bean.gender = mBean!!.gender
        bean.avatar = mBean!!.avatar
        bean.location = mBean!!.location
        bean.name = mBean!!.name
        bean.sign = mBean!!.sign
        bean.thirdPartyType = mBean!!.thirdPartyType
        bean.uuid = mBean!!.uuid
        bean.phone = mPhone
        bean.smsCode = smsCode
        // The disposable is kept in mDisposable and registered through addSubscription; only
        // onNext is overridden here, so any error is handled by BaseSubscriber.
        mDisposable = AppClient.getAPIService().thirdPartyRegistered(bean)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main_loading(this))
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(this) {

                    override fun onNext(data: OAuthLoginBean) {
                        thirdPartyRegisteredSucceed(data)
                    }
                })
        addSubscription(mDisposable!!)
    }

    /**
     * 注册成功，返回登录数据
     */
    private fun thirdPartyRegisteredSucceed(bean: OAuthLoginBean) {
        // The caller reads this bean under the "loginBean" key in its onActivityResult and saves
        // it as the login data.
        val intent = Intent()
        intent.putExtra("loginBean", bean)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        Utils.closeInputMethod(this)
        super.onBackPressed()
        countDownTimer.cancel()
    }

    override fun onDestroy() {
        // unregisterAllEventHandler removes every SMSSDK handler in the process, not only the one
        // this screen registered.
        SMSSDK.unregisterAllEventHandler()
        countDownTimer.cancel()
        super.onDestroy()
    }

    inner class EventHandle : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any) {
            // The UI work is posted with runOnUiThread, and hideLoading runs for every event
            // whether it succeeded or failed.
            mActivity.runOnUiThread {
                hideLoading()
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        toastShow(R.string.send_verification_code_success)
                        // Focus on the code input is delayed by 300 ms on the main thread, and the
                        // countdown starts right away.
                        Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .subscribe { findViewById<VerificationCodeInputView>(R.id.vci_check_code).focus() }
                        countDownTimer.start()
                    }
                } else {
                    if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        findViewById<TextView>(R.id.tv_send_code).isEnabled = true
                    }
                    // data is treated as a Throwable whose message is a JSON object with "detail"
                    // and "status". If the cast, the parse or a field lookup throws, no error
                    // toast is shown.
                    try {
                        (data as Throwable).printStackTrace()
                        val obj = JsonParser().parse(data.message).asJsonObject
                        val des = obj["detail"].asString
                        val status = obj["status"].asInt
                        // For example, status 457 shows the phone-format message, 464 shows the
                        // too-frequent message, and any other status shows the server's own
                        // "detail" text.
                        when (status) {
                            457 ->
                                toastError("手机号格式错误!")
                            478, 477, 465, 464, 463 ->
                                toastError("获取验证码次数频繁，请稍后重试")
                            else -> toastError(des)
                        }
                    } catch (ignored: Exception) {
                    }

                }
            }
        }
    }

    /**
     * Runs 60,000 ms with 1,000 ms ticks. Each tick shows the whole seconds left, so at 59,400 ms
     * the label shows 59.
     */
    val countDownTimer = object : CountDownTimer(1000 * 60.toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val second = (millisUntilFinished / 1000).toInt()
            findViewById<TextView>(R.id.tv_send_code).text = getString(R.string.tv_login_count_down, second)
        }

        // This re-enables the send button after a successful request; a failed request re-enables it at once.
        override fun onFinish() {
            findViewById<TextView>(R.id.tv_send_code).isEnabled = true
            findViewById<TextView>(R.id.tv_send_code).text = "重新获取验证码"
        }
    }
}
