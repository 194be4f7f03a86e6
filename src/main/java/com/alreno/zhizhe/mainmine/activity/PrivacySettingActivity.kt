/*
 * Shows ten privacy switches whose state is held on a server, plus entries for a contacts screen
 * and a blacklist screen. onCreate fetches the settings with getUserPrivacySetting, and a tap on a
 * row sends the opposite of its switch's current state through setUserPrivacySetting. Both
 * requests pass the returned list to refreshData, which maps each entry's settingType to one
 * switch, so the switches change only when a reply arrives. onResume leaves the screen whenever
 * UserUtil reports no logged-in user.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.os.Bundle

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.UserPrivacySettingBean
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_privacy_setting.*

class PrivacySettingActivity : BaseActivity(), IBasePresenter {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_setting)
        initToolBar("隐私设置")

        // The initial fetch; until its reply arrives, the switches show the layout's default
        // state.
        getUserPrivacySetting()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, not just the first, so coming back to this screen after logging
        // out closes it.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }

    // Each entry is applied on its own: an empty list changes nothing, and a switch whose type is
    // missing from the list keeps its current state.
    private fun refreshData(data: List<UserPrivacySettingBean>) {
        for (bean in data) {
            refreshItemState(bean)
        }
    }

    // settingType picks the switch (cb_open_1 .. cb_open_10) to update
    private fun refreshItemState(bean: UserPrivacySettingBean) {
        // Types outside 1 to 10 fall into the empty else branch and are ignored; if a type appears
        // twice in one list, the later entry wins.
        when (bean.settingType) {
            1 -> {
                cb_open_1.isChecked = bean.settingSwitch
            }
            2 -> {
                cb_open_2.isChecked = bean.settingSwitch
            }
            3 -> {
                cb_open_3.isChecked = bean.settingSwitch
            }
            4 -> {
                cb_open_4.isChecked = bean.settingSwitch
            }
            5 -> {
                cb_open_5.isChecked = bean.settingSwitch
            }
            6 -> {
                cb_open_6.isChecked = bean.settingSwitch
            }
            7 -> {
                cb_open_7.isChecked = bean.settingSwitch
            }
            8 -> {
                cb_open_8.isChecked = bean.settingSwitch
            }
            9 -> {
                cb_open_9.isChecked = bean.settingSwitch
            }
            10 -> {
                cb_open_10.isChecked = bean.settingSwitch
            }
            else -> {
            }
        }

    }

    override fun setListener() {
        super.setListener()

        view_1.setOnClickListener {
            // A tap that ZhiZheUtils.isFastClick flags is dropped before any request is built.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The switch is not flipped here; only the wanted state is computed. For example, if
            // cb_open_1 is unchecked, the bean is (true, 1), and the box becomes checked only when
            // the server's reply reaches refreshData. If the request fails, the box keeps its old
            // state.
            val checkState = !cb_open_1.isChecked
            val bean = UserPrivacySettingBean(checkState, 1)
            setUserPrivacySetting(bean)
        }

        view_2.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_2.isChecked
            val bean = UserPrivacySettingBean(checkState, 2)
            setUserPrivacySetting(bean)
        }

        view_3.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_3.isChecked
            val bean = UserPrivacySettingBean(checkState, 3)
            setUserPrivacySetting(bean)
        }

        view_4.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_4.isChecked
            val bean = UserPrivacySettingBean(checkState, 4)
            setUserPrivacySetting(bean)
        }

        view_5.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_5.isChecked
            val bean = UserPrivacySettingBean(checkState, 5)
            setUserPrivacySetting(bean)
        }

        view_6.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_6.isChecked
            val bean = UserPrivacySettingBean(checkState, 6)
            setUserPrivacySetting(bean)
        }

        view_7.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_7.isChecked
            val bean = UserPrivacySettingBean(checkState, 7)
            setUserPrivacySetting(bean)
        }

        view_8.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_8.isChecked
            val bean = UserPrivacySettingBean(checkState, 8)
            setUserPrivacySetting(bean)
        }

        view_9.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_9.isChecked
            val bean = UserPrivacySettingBean(checkState, 9)
            setUserPrivacySetting(bean)
        }

        view_10.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val checkState = !cb_open_10.isChecked
            val bean = UserPrivacySettingBean(checkState, 10)
            setUserPrivacySetting(bean)
        }


        view_check_friend_user_zhizhe.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // MyContactsActivity opens only from requestPermissionsSucceed, since no other
            // callback is overridden here.
            PermissionsUtils.requestPermissions(this, Manifest.permission.READ_CONTACTS, object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    mActivity.startActivity(MyContactsActivity::class.java) {}
                }
            })
        }

        view_blacklist_manage.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // The trailing lambda is empty, so BlacklistActivity starts without any extra setup.
            mActivity.startActivity(BlacklistActivity::class.java) {

            }
        }
    }

    private fun setUserPrivacySetting(bean: UserPrivacySettingBean) {
        // The reply is read as a full list of settings, so one toggle can repaint every switch the
        // server returns, not just the tapped one. mDisposable is overwritten on each call, and
        // addSubscription registers each subscription with the base activity.
        mDisposable = AppClient.getAPIService()
                .setUserPrivacySetting(bean)
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<UserPrivacySettingBean>>(this) {
                    // Only successful results are handled here; any other outcome is left to
                    // BaseSubscriber.
                    override fun onNext(data: List<UserPrivacySettingBean>) {
                        refreshData(data)
                    }
                })
        addSubscription(mDisposable)
    }

    private fun getUserPrivacySetting() {
        // Uses the same transformers and subscriber type as setUserPrivacySetting, so the initial
        // load and each toggle reply both end in refreshData.
        mDisposable = AppClient.getAPIService()
                .getUserPrivacySetting()
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<List<UserPrivacySettingBean>>(this) {
                    override fun onNext(data: List<UserPrivacySettingBean>) {
                        refreshData(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
