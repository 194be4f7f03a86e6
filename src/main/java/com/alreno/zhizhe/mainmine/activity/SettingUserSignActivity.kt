/*
 * Lets the user edit a signature of up to 20 characters, starting from the "sign" intent extra.
 * The toolbar's right button stays disabled until the trimmed input is non-empty and differs from
 * that original value. Tapping it sends a UserDto carrying only the signature through AppClient's
 * updateUserInfo. On success the trimmed text is saved under "signature" in SharedPreferences, an
 * UpdateUserDataEvent is posted, and the screen closes.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.text.InputFilter
import android.view.View

import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.event.UpdateUserDataEvent
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged

import kotlinx.android.synthetic.main.activity_setting_user_sign.*

import org.greenrobot.eventbus.EventBus

class SettingUserSignActivity : BaseActivity(), IBasePresenter {

    /**
     * The signature passed in, or null when there is no extra; with null, any non-empty input
     * enables the button.
     */
    private var mSign: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_user_sign)
        initToolBar("设置个性签名")
        tv_toolbar_right.apply {
            // Starts disabled; only the afterTextChanged listener in setListener turns it back on.
            isEnabled = false
            text = "完成"
            visibility = View.VISIBLE
        }
        // The 20-character cap matches the "/20" shown by the counter in setListener.
        et_input_price.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
        mSign = intent.getStringExtra("sign")
        if (!mSign.isNullOrEmpty()) {
            et_input_price.setText(mSign)
            // Puts the caret after the prefilled text so typing appends to it.
            et_input_price.setSelection(et_input_price.text.length)
        }
        SoftKeyboardUtils.openKeybord(et_input_price)
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(true, 1.0f).flymeOSStatusBarFontColor(R.color.color_bg_white)
                .keyboardEnable(true).statusBarColor(R.color.color_bg_white)
                .navigationBarColor(R.color.color_navigation_bar).fitsSystemWindows(true)
        mImmersionBar.init()
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // Drops taps that isFastClick reports as too quick, so one edit is not sent twice.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            updateUserInfo()
        }
        et_input_price.afterTextChanged {
            // The counter counts untrimmed text, so "  hi" shows 4/20 while the button check below
            // compares "hi".
            tv_num.text = "${it.length}/20"
            // Example: with mSign "hello", typing "hello " trims to "hello" and the button stays
            // disabled.
            tv_toolbar_right.isEnabled = et_input_price.text.toString().trim().length > 0 && mSign != et_input_price.text.toString().trim()
        }
    }

    /**
     * 编辑用户信息
     */
    private fun updateUserInfo() {
        val dto = UserDto()
        dto.sign = et_input_price.text.toString().trim()
        mDisposable = AppClient.getAPIService().updateUserInfo(dto)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserDto>(this) {
                    override fun onNext(data: UserDto) {
                        toastShow("设置成功")
                        //本地更新签名
                        SharedPreferencesUtil.saveData("signature", dto.sign)
                        EventBus.getDefault().post(UpdateUserDataEvent())
                        onBackPressed()
                    }
                })
        // Registers the request with the base activity, which is given it to manage.
        addSubscription(mDisposable)
    }

}
