/*
 * Runs a two-step flow for changing the bound phone number. First the user enters a number, the
 * server is asked whether it is already bound, and if it is free an SMS code is requested. The
 * send result arrives through an SMSEventHandle listener, which is registered between onStart and
 * onStop. On success the listener swaps the phone panel for the code panel and starts a 60-second
 * countdown, and a completed code is posted with mPhone to bindPhoneNum. mPhone is the shared
 * state read by resend, code completion and binding.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.RequestBindPhoneBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.smssdk.SMSEventHandle
import com.alreno.zhizhe.smssdk.SMSSDKUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.widget.inputview.VerificationCodeInputView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_change_phone.*

import java.util.concurrent.TimeUnit

class ChangePhoneNumActivity : BaseActivity(), IBasePresenter {

    /**
     * Set each time view_send_code is clicked; while it is still empty, a completed code entry
     * triggers no bind request.
     */
    private var mPhone = ""

    private var mEventHandler: SMSEventHandle? = null

    private var mKey: String? = null

    /**
     * Counts down 60 seconds in 1-second ticks, showing the remaining seconds on the resend
     * button, and frees the button when the time runs out.
     */
    val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 42500 ms left shows as 42.
            val second = (millisUntilFinished / 1000).toInt()
            tv_send_code.text=getString(R.string.tv_login_count_down,second)
        }

        override fun onFinish() {
            // The button was disabled when the send request went out, so it only becomes clickable
            // again here.
            tv_send_code.isEnabled = true
            tv_send_code.text = "重新获取验证码"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_phone)
        initToolBar("修改手机号")

        initData()

        // Both send controls start disabled: view_send_code is enabled only by a valid number in
        // afterTextChanged, and tv_send_code only when the countdown finishes.
        tv_send_code.isEnabled = false
        view_send_code.isEnabled = false
    }

    private fun initData() {

        mKey = intent.getStringExtra("key")
    }

    override fun setListener() {
        super.setListener()

        iv_toolbar_back.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // While the code panel is showing, back returns to the phone panel instead of leaving
            // the screen.
            if (view_code.visibility == View.VISIBLE) {
                view_code.visibility = View.GONE
                view_phone.visibility = View.VISIBLE
            } else {
                onBackPressed()
            }
        }

        vci_check_code.focus()
        vci_check_code.setOnInputListener(object : VerificationCodeInputView.OnInputListener {
            override fun onInput() {
            }

            override fun onComplete(code: String) {
                //隐藏键盘
                Utils.closeInputMethod(mActivity)
                if (mPhone.isNotEmpty()) {
                    bindPhoneNum(mPhone , code)
                }
            }
        })
        tv_send_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Resends to the stored mPhone, not to the current field text. Loading is shown only
            // if the send call returns true, and hideLoading runs in the SMS listener callbacks.
            if (SMSSDKUtils.sendSMSCode(mPhone)) {
                showLoading()
                tv_send_code.isEnabled = false
            }
        }

        et_input_phone.afterTextChanged {
            val phone = et_input_phone.text.toString().trim()
            val checkPhone = Utils.checkPhone(phone)
            if (checkPhone) {
                //隐藏键盘
                Utils.closeInputMethod(et_input_phone)
                et_input_phone.clearFocus()
            }
            iv_delete.visibility = if (et_input_phone.text.isEmpty()) View.GONE else View.VISIBLE
            // Tracks the latest text, so editing a valid number into an invalid one disables the
            // send control again.
            view_send_code.isEnabled = checkPhone
        }

        iv_delete.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            et_input_phone.setText("")
        }

        view_send_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            val phone = et_input_phone.text.toString().trim()
            // mPhone is overwritten before validation, so an invalid entry replaces the previously
            // submitted number.
            mPhone = phone
            if (Utils.checkPhone(mPhone)) {
                checkPhoneNumInUse(mPhone)
            } else {
                toastShow("手机号错误")
            }
        }

    }


    /**
     * 判断手机号是否已被绑定
     */
    private fun checkPhoneNumInUse(mPhone: String) {
        // handleResult turns the response into a Boolean, and io_main moves delivery to the main
        // thread before onNext changes the UI.
        mDisposable = AppClient.getAPIService().checkPhoneNumInUse(mPhone)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(this) {
                    override fun onNext(use: Boolean) {
                        checkPhoneNumInUseSucceed(use)
                    }
                })
        addSubscription(mDisposable)
    }

    private fun checkPhoneNumInUseSucceed(use: Boolean) {

        // Only false, meaning not yet bound, leads to an SMS request; true just shows a toast.
        if (!use) {
            if (SMSSDKUtils.sendSMSCode(mPhone)) {
                showLoading()
                tv_send_code.isEnabled = false
            }
        } else {
            toastShow("该手机号已被绑定")
        }
    }


    /**
     *绑定手机号
     */
    private fun bindPhoneNum(mPhone: String ,smsCode:String) {
        val phone = mPhone
        val smsCodes =smsCode
        val mBindPhoneBean=RequestBindPhoneBean(phone,smsCodes)

        mDisposable = AppClient.getAPIService().bindPhoneNum(mBindPhoneBean)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(any: Any) {
                        // Stores the new number under "phone" before the screen closes.
                        SharedPreferencesUtil.saveData("phone",mPhone)
                        bindPhoneNumSuccess()
                    }
                })

        addSubscription(mDisposable)
    }

    fun bindPhoneNumSuccess() {
        toastShow("绑定成功")
        finish()

    }

    override fun onBackPressed() {
        Utils.closeInputMethod(this)
        super.onBackPressed()
        // Stops the countdown so onTick and onFinish no longer update the views after the screen
        // is left.
        countDownTimer.cancel()
    }

    override fun onDestroy() {
        countDownTimer.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // onStop sets the handler to null, so each start builds a fresh one before registering it.
        if (mEventHandler == null) {
            mEventHandler = SMSEventHandle(mActivity, object : SMSEventHandle.SMSListener {
                override fun sendCodeSucceed() {
                    hideLoading()
                    toastShow(R.string.send_verification_code_success)
                    // Waits 300 ms on the main thread before focusing the code input, which is
                    // made visible a few lines below.
                    Observable.timer(300, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            vci_check_code.focus()
                        }
                    })
                    countDownTimer.start()


                    view_code.visibility = View.VISIBLE
                    view_phone.visibility = View.GONE
                }

                override fun sendCodeFail(errorMsg: String) {
                    hideLoading()
                    toastError(errorMsg)
                }

            })
        }
        SMSSDKUtils.registerEventHandler(mEventHandler)
    }

    override fun onStop() {
        super.onStop()
        // Unregisters while stopped and clears the field, so the next onStart registers a new
        // handler.
        SMSSDKUtils.unRegisterEventHandler(mEventHandler)
        mEventHandler = null
    }



}
