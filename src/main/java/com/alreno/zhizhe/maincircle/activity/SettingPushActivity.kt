/*
 * Shows nine push-notification switches and keeps them in step with the server. On creation the
 * current settings are fetched. Each row click sends the inverse of its checkbox state for that
 * setting type. The server's list reply is written back onto the checkboxes, because the click
 * handlers never set a checkbox themselves. Both requests go through AppClient, handleArrayResult
 * and io_main, and each Disposable is stored in mDisposable and passed to addSubscription.
 * Resuming the screen while logged out closes it.
 */
package com.alreno.zhizhe.maincircle.activity

import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.PushSwitchSettingBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils

class SettingPushActivity : BaseActivity(), IBasePresenter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_push)
        initToolBar( "推送设置")
        // Runs after setContentView so that the success callback's findViewById calls can find the
        // cb_open_N checkboxes.
        getPushSetting();
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, not only on the first start, so a user who logs out elsewhere
        // and comes back is sent out through onBackPressed.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }

    /**
     * Maps each bean's settingType 1 to 9 onto cb_open_1 to cb_open_9, for example (settingType 3,
     * settingSwitch true) ticks cb_open_3. Types outside 1 to 9 are ignored. A type absent from
     * the list leaves its box as it was. If a type appears twice, the later bean wins.
     */
    private fun getPushSettingSucceed(data: List<PushSwitchSettingBean>) {
        for(bean in data) {
            if(bean.settingType == 1) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_1)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 2) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_2)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 3) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_3)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 4) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_4)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 5) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_5)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 6) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_6)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 7) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_7)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 8) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_8)
                checkBox.isChecked = bean.settingSwitch
            }else if(bean.settingType == 9) {
                val checkBox = findViewById<CheckBox>(R.id.cb_open_9)
                checkBox.isChecked = bean.settingSwitch
            }
        }
    }

    /**
     * Row view_N controls setting type N; all nine handlers follow the same steps, differing only
     * in the index.
     */
    override fun setListener() {
        super.setListener()
        findViewById<View>(R.id.view_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // When ZhiZheUtils.isFastClick() returns true, the tap is dropped and no request
                // is sent.
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_1)
                // The request carries the opposite of what the box shows now, e.g. an unchecked
                // cb_open_1 sends PushSwitchSettingBean(true, 1). The box itself only changes once
                // the reply reaches getPushSettingSucceed.
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 1);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_2)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 2);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_3)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 3);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_4)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 4);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_5)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 5);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_6)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 6);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_7)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 7);
                setPushSetting(bean);
            }
        })

        findViewById<View>(R.id.view_8).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_8)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 8);
                setPushSetting(bean);
            }
        })

        // Last row; a tenth setting type would need its own row here and a matching branch in
        // getPushSettingSucceed.
        findViewById<View>(R.id.view_9).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return

                val checkBox = findViewById<CheckBox>(R.id.cb_open_9)
                val open = !checkBox.isChecked
                val bean = PushSwitchSettingBean(open, 9);
                setPushSetting(bean);
            }
        })
    }

    /**
     * Sends one changed switch, then re-renders every checkbox from the reply through the same
     * getPushSettingSucceed used for the initial load.
     */
    private fun setPushSetting(bean: PushSwitchSettingBean) {
        // The server answers with the full updated settings list
        val d = AppClient.getAPIService().setPushSetting(bean)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<PushSwitchSettingBean>>(this) {
                    // Delivered on the thread chosen by io_main, after handleArrayResult has
                    // turned the response into the list.
                    public override fun onNext(data: List<PushSwitchSettingBean>) {
                        getPushSettingSucceed(data);
                    }
                })
        // Overwritten by each new request, so mDisposable holds only the latest call, while
        // addSubscription also receives every earlier one.
        mDisposable = d
        addSubscription(d)
    }

    /**
     * Same pipeline as setPushSetting but with no body; it loads the saved state once when the
     * screen is created.
     */
    private fun getPushSetting() {
        val d = AppClient.getAPIService().getPushSetting()
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<PushSwitchSettingBean>>(this) {
                    public override fun onNext(data: List<PushSwitchSettingBean>) {
                        getPushSettingSucceed(data);
                    }
                })
        // If a toggle request is still running, this load's Disposable replaces it in mDisposable,
        // and the toggle request stays registered through addSubscription.
        mDisposable = d
        addSubscription(d)
    }
}
