/*
 * Verifies an SMS code and returns the key the server issues for it to the calling activity. If
 * the "phone" extra parses as a number and passes Utils.checkPhone, codes are sent through
 * SMSSDKUtils and checked together with that phone; otherwise both the send and the check are
 * AppClient API calls without a phone. A send result arrives either through the SMSEventHandle
 * registered between onStart and onStop or through the Rx subscriber, and both paths end in
 * sendSMSCodeSucceed, which starts the 60-second countdown. A completed code is checked, and on
 * success the key is passed back through setResult before the activity finishes.
 */
package com.alreno.zhizhe.mainmine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.smssdk.SMSEventHandle
import com.alreno.zhizhe.smssdk.SMSSDKUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.inputview.VerificationCodeInputView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_check_code.*

import java.util.concurrent.TimeUnit

class CheckCodeActivity : BaseActivity(), IBasePresenter {

    private var mTitle: String? = null
    private var mPhone: String? = null

    //是否传入了有效手机号
    private var mIsHasPhone = false
    private var mEventHandler: SMSEventHandle? = null

    /**
     * Runs for 60 s with 1 s ticks and shows the remaining whole seconds on the resend button, so
     * 42500 ms left shows 42; onFinish makes the button usable again.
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
        initView()

        tv_send_code.isEnabled = true
        // A code is requested as soon as the screen opens, without waiting for a tap.
        sendSMSCode()
    }

    private fun initData() {
        mPhone = intent.getStringExtra("phone")
        // A null phone fails at !! and non-digit text fails at toLong, so both give false; only
        // digit strings reach Utils.checkPhone.
        mIsHasPhone = try {
            mPhone!!.toLong()
            Utils.checkPhone(mPhone)
        } catch (e: Exception) {
            false
        }
        mTitle = intent.getStringExtra("title")
        // Without a title extra the toolbar is not initialised here.
        if (!mTitle.isNullOrEmpty())
            initToolBar(mTitle!!)
    }

    override fun setListener() {
        super.setListener()
        iv_toolbar_back.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            this.onBackPressed()
        }

        vci_check_code.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {

            }

            // The same mIsHasPhone flag that chose how the code was sent chooses how it is
            // checked, so sending and checking always take matching paths.
            override fun onComplete(code: String) {
                Utils.closeInputMethod(mActivity)
                if (mIsHasPhone) {
                    checkSMSCode(mPhone!!, code)
                } else {
                    checkSMSCode(code)
                }
            }

        })
        tv_send_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            sendSMSCode()
        }
    }

    /**
     * Phone-less check; the string the API returns is passed on unchanged as the result key.
     */
    private fun checkSMSCode(smsCode: String) {

        mDisposable = AppClient.getAPIService()
                .checkSMSCode(smsCode)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<String>(this) {
                    override fun onNext(key: String) {
                        checkSMSCodeSuccess(key)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * Checks the code against the given phone; it is used only when mIsHasPhone is true, so
     * mPhone!! is non-null there.
     */
    private fun checkSMSCode(phone: String, smsCode: String) {
        mDisposable = AppClient.getAPIService()
                .checkSMSCode(phone, smsCode)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<String>(this) {
                    override fun onNext(key: String) {
                        checkSMSCodeSuccess(key)
                    }
                })
        addSubscription(mDisposable)
    }


    /**
     * Returns the key under the "key" extra with RESULT_OK and closes the screen.
     */
    private fun checkSMSCodeSuccess(key: String) {
        val intent = Intent()
        intent.putExtra("key", key)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onBackPressed() {
        Utils.closeInputMethod(this)
        super.onBackPressed()
        // The countdown is cancelled after leaving, so its callbacks stop updating the button.
        countDownTimer.cancel()
    }

    override fun onDestroy() {
        // Cancels before teardown so onTick and onFinish do not touch views after the activity is
        // destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    private fun sendSMSCode() {
        if (mIsHasPhone) {
            val sendCodeSucceed = SMSSDKUtils.sendSMSCode(mPhone)
            // Loading is shown and the button disabled only when the SDK accepted the request; the
            // countdown starts later from the handler's sendCodeSucceed, and sendCodeFail
            // re-enables the button.
            if (sendCodeSucceed) {
                showLoading()
                tv_send_code.isEnabled = false
            }

        } else {
            // Phone-less send: the button is disabled and the countdown started only in onNext,
            // after the API reports success.
            mDisposable = AppClient.getAPIService()
                    .sendSMSCode()
                    .compose(BaseRxJava.handleBaseResult())
                    .compose(BaseRxJava.io_main())
                    .subscribeWith(object : NullSubscriber(this) {
                        override fun onNext(any: Any) {
                            tv_send_code.isEnabled = false
                            sendSMSCodeSucceed()
                        }
                    })
            addSubscription(mDisposable)

        }
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    private fun sendSMSCodeSucceed() {
        // On the API path mPhone may be null or empty, so the phone label is set only when there
        // is a number to show.
        if (mPhone != null && mPhone!!.isNotEmpty()) {
            tv_phone.text = getString(R.string.send_code_phone, mPhone)
        }
        toastShow(R.string.send_verification_code_success)

        // Focuses the code input 300 ms later on the main thread.
        Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe { vci_check_code.focus() }

        countDownTimer.start()
    }


    private fun initView() {

    }


    override fun onStart() {
        super.onStart()
        // onStop clears the handler, so each onStart builds a new one and registers it, and each
        // onStop unregisters it.
        if (mEventHandler == null) {
            mEventHandler = SMSEventHandle(mActivity, object : SMSEventHandle.SMSListener {
                override fun sendCodeSucceed() {
                    hideLoading()
                    sendSMSCodeSucceed()
                }

                override fun sendCodeFail(errorMsg: String) {
                    hideLoading()
                    // Re-enables the button so the user can ask for another code after a failed
                    // send.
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
