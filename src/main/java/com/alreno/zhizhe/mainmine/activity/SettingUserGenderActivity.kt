/*
 * Lets the user pick one of three gender rows and submits the choice to the server. The incoming
 * extra sets both the highlighted row and mGender, and each row tap updates the two together. The
 * toolbar's done button sends mGender in a UserDto. On success the value is cached under "sex", an
 * UpdateUserDataEvent is posted on EventBus and the screen closes.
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
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import kotlinx.android.synthetic.main.activity_setting_user_gender.*
import org.greenrobot.eventbus.EventBus

class SettingUserGenderActivity : BaseActivity(), IBasePresenter {

    /**
     * Holds the value that will be submitted; only the intent extra and the three row listeners
     * change it.
     */
    private var mGender = 0 //0未设置、1：男、2：女、3：保密

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_user_gender)
        initToolBar("设置性别")
        mGender = intent.getIntExtra("gender", 0)
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.text = "完成"
        // One row is shown as selected by enabling its label and checking its box, while the other
        // two are cleared; a value outside 0–3 matches no branch and keeps the layout's default
        // state.
        when (mGender) {
            1 -> {
                tv_man.isEnabled = true
                cb_man.isChecked = true
                tv_woman.isEnabled = false
                cb_woman.isChecked = false
                tv_private.isEnabled = false
                cb_private.isChecked = false
            }
            2 -> {
                tv_man.isEnabled = false
                cb_man.isChecked = false
                tv_woman.isEnabled = true
                cb_woman.isChecked = true
                tv_private.isEnabled = false
                cb_private.isChecked = false
            }
            // 0 shares the private highlight, but mGender stays 0, so pressing done without
            // tapping a row submits 0 rather than 3.
            3, 0 -> {
                tv_man.isEnabled = false
                cb_man.isChecked = false
                tv_woman.isEnabled = false
                cb_woman.isChecked = false
                tv_private.isEnabled = true
                cb_private.isChecked = true
            }
        }
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // Quick repeat taps are dropped so one choice does not send several update requests.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            updateUserInfo()
        }
        view_man.setOnClickListener {
            tv_man.isEnabled = true
            cb_man.isChecked = true
            tv_woman.isEnabled = false
            cb_woman.isChecked = false
            tv_private.isEnabled = false
            cb_private.isChecked = false
            mGender = 1
        }

        view_woman.setOnClickListener {
            tv_man.isEnabled = false
            cb_man.isChecked = false
            tv_woman.isEnabled = true
            cb_woman.isChecked = true
            tv_private.isEnabled = false
            cb_private.isChecked = false
            mGender = 2
        }

        view_private.setOnClickListener {
            tv_man.isEnabled = false
            cb_man.isChecked = false
            tv_woman.isEnabled = false
            cb_woman.isChecked = false
            tv_private.isEnabled = true
            cb_private.isChecked = true
            mGender = 3
        }

    }

    private fun updateUserInfo() {
        // Only gender is set on the DTO, so this request carries just that field.
        var dto = UserDto()
        dto.gender = mGender
        mDisposable = AppClient.getAPIService()
                .updateUserInfo(dto)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserDto>(this) {
                    override fun onNext(data: UserDto) {
                        toastShow("设置成功")
                        // The cache is written only after the server accepts, and it stores the
                        // submitted value, not data from the reply.
                        SharedPreferencesUtil.saveData("sex", dto.gender)
                        EventBus.getDefault().post(UpdateUserDataEvent())
                        onBackPressed()
                    }
                })
        addSubscription(mDisposable)
    }

}
