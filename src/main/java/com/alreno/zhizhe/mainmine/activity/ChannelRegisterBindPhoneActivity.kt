/*
 * Lets a user who signed in through a third-party channel pick a phone number to bind. The number
 * is checked while it is typed and again when send is tapped. A valid number is first checked with
 * the server, and only if it is not yet bound does this screen open
 * ChannelCheckCodeAndLoginActivity for a result, passing the profile, phone and channel type. A
 * RESULT_OK reply with a login bean is saved through UserUtil, and this screen then finishes.
 */
package com.alreno.zhizhe.mainmine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.smssdk.SMSSDK
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import org.greenrobot.eventbus.EventBus

/**
 * 第三方登录绑定手机号
 */
class ChannelRegisterBindPhoneActivity : BaseActivity(), IBasePresenter {
    /**
     * Request code that ties the launch of the verification screen to the branch in
     * onActivityResult.
     */
    private val mRequestCode = 88
    private var mBean: RequestThirdPartyBean? = null
    private var channelType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_register_check_phone)
        initData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        mBean = intent.getSerializableExtra("bean") as RequestThirdPartyBean
        // Defaults to 1. It is sent to the bind check and passed on to the verification screen.
        channelType = intent.getIntExtra("channelType", 1)
    }

    override fun onDestroy() {
        SMSSDK.unregisterAllEventHandler()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            Utils.closeInputMethod(this)
            val mPhone = findViewById<EditText>(R.id.et_phone).text.toString()
            val phone = mPhone.trim()
            val checkPhone = Utils.checkPhone(phone)

            // Empty input is tested first so that it gets its own prompt before the format check.
            if (phone.isEmpty()) {
                toastShow("请输入手机号")
            } else if (checkPhone) {
                checkPhoneNumBindThirdParty(phone, channelType)
            } else {
                toastShow("手机号错误")
            }
        }
        findViewById<EditText>(R.id.et_phone).afterTextChanged {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            // Checks run only once 11 or more characters are entered, so shorter input leaves the
            // send button as it was. A valid number hides the keyboard and clears focus, and the
            // button's enabled state follows the check result.
            if (phone.length >= 11) {
                val checkPhone = Utils.checkPhone(phone)
                if (checkPhone) {
                    Utils.closeInputMethod(findViewById<EditText>(R.id.et_phone))
                    findViewById<EditText>(R.id.et_phone).clearFocus()
                } else {
                    toastShow("手机号错误")
                }
                findViewById<TextView>(R.id.tv_send_code).isEnabled = checkPhone
            }
            // The clear icon depends on the raw, untrimmed length, so input made only of spaces
            // still shows it.
            findViewById<ImageView>(R.id.iv_phone_clear).visibility =
                if (findViewById<EditText>(R.id.et_phone).length() == 0) View.GONE else View.VISIBLE
        }

    }

    /**
     * 判断手机号是否已绑定第三方账号
     */
    private fun checkPhoneNumBindThirdParty(phone: String, channelType: Int) {
        mDisposable = AppClient.getAPIService()
                .checkPhoneNumBindThirdParty(phone, channelType)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<Boolean>(this) {

                    override fun onNext(data: Boolean) {
                        // true means the number is already bound, so the user stays here. false
                        // moves on to SMS verification.
                        if (data) {
                            toastShow("该手机号已被绑定")
                        } else {
                            startToCheckCodeAndLogin(phone)
                        }
                    }
                })
        addSubscription(mDisposable!!)
    }

    /**
     * 跳转至验证页面
     */
    fun startToCheckCodeAndLogin(phone: String) {
        val intent = Intent(mActivity, ChannelCheckCodeAndLoginActivity::class.java)
        // The profile is put into the intent only when mBean is non-null. The verification screen
        // requires the "bean" extra.
        mBean?.let { intent.putExtra("bean", it) }
        intent.putExtra("phone", phone)
        intent.putExtra("channelType", channelType)
        mActivity.startActivityForResult(intent, mRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back or cancel returns no RESULT_OK, so this screen stays open and the user can try
        // another number.
        if (requestCode == mRequestCode && resultCode == RESULT_OK && data != null) {
            val bean = data.getSerializableExtra("loginBean") as OAuthLoginBean
            UserUtil.saveLoginData(bean)
            finish()
        }
    }
}
