/*
 * Shows two stored on/off settings as checkboxes, and each row click flips one of them. A click
 * saves the inverse of the checkbox's current state, then re-reads the stored values, so the boxes
 * always show what was saved. Leaves the screen on resume if the user is not logged in.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import kotlinx.android.synthetic.main.activity_general_setting.*

/**
 * 通用设置
 */
class GeneralSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_setting)
        initToolBar("通用设置")
        initData()
    }

    private fun initData() {
        // Both settings read as false when nothing has been stored yet.
        cb_1.isChecked = SharedPreferencesUtil.getBoolean("only_wifi_load_hd_image", false)
        cb_2.isChecked = SharedPreferencesUtil.getBoolean("only_wifi_play_video", false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning here after logging out closes the screen.
        if (!UserUtil.isLogin()) {
            this.onBackPressed()
        }
    }

    override fun setListener() {
        super.setListener()
        view_1.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Example: cb_1 unchecked saves true, and initData then checks it.
            SharedPreferencesUtil.saveData("only_wifi_load_hd_image", !cb_1.isChecked)
            initData()
        }

        view_2.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            SharedPreferencesUtil.saveData("only_wifi_play_video", !cb_2.isChecked)
            initData()
        }
    }
}
