/*
 * Screen for turning a circle's limited-free mode on or off and choosing its length in months (1
 * to 3) and a count. Each resume reloads the circle details into mBean and the saved setting,
 * which drives the switch, month boxes and count field. The three month boxes act as one
 * single-choice group and write the choice into mTime. Done is enabled only when a count is typed,
 * a month is picked or the switch is off. Turning the switch on, and saving with it on, are
 * blocked for circles whose price is zero or less, and the server can refuse with a 711 code.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleLimitFreeSettingBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_free_setting.*
import java.math.BigDecimal

/**
 * @Comment : 设置限免
 */
class FreeSettingActivity : BaseActivity(), IBasePresenter {
    /** 圈子id  */
    var mCircleId: Long = 0
    /** 圈子详情  */
    var mBean: CircleBean? = null
    /** 选中的限免月份  */
    var mTime: Int = 0
    /**
     * Last setting loaded from the server; it is written here but not read again in this class.
     */
    private var mCircleLimitFreeSettingBean: CircleLimitFreeSettingBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_setting)
        initToolBar("限免设置")
        initData()
        // Done starts disabled; the month boxes, the count field, the switch and the loaded
        // setting each enable it later.
        tv_toolbar_right.text = "完成"
        tv_toolbar_right.isEnabled = false
        tv_toolbar_right.visibility = View.VISIBLE
    }

    /**
     * Runs on every resume, so coming back from the pricing or prize-invitation screens opened by
     * the dialogs reloads both the circle and its setting.
     */
    override fun onResume() {
        super.onResume()
        // initData leaves mCircleId at 0 when no id was passed, and this check then skips the
        // network calls while the screen finishes.
        if (mCircleId > 0) {
            onRefresh()
        }
    }

    private fun initData() {
        // The key must match the one written in launchActivity; a missing extra reads as 0.
        mCircleId = intent.getLongExtra("circleId", 0L)
        if (mCircleId <= 0) {
            toastShow("需要传入circleBean对象")
            finish()
        }
    }

    /**
     * Both requests run at the same time, so mBean can still be null after the setting has been
     * applied; the Done and switch handlers return early in that case.
     */
    private fun onRefresh() {
        getCircleDetail(mCircleId)
        getLimitFreeSetting(mCircleId)
    }

    /** 获取圈子详情  */
    private fun getCircleDetail(circleId: Long) {
        // The result is only stored in mBean, whose price decides whether limited-free may be
        // turned on.
        mDisposable = AppClient.getAPIService().getCircleDetail(circleId, "")
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<CircleBean>(this) {
                override fun onNext(data: CircleBean) {
                    mBean = data
                }
            })
        addSubscription(mDisposable)
    }

    /** 获取限免设置  */
    private fun getLimitFreeSetting(circleId: Long) {
        mDisposable = AppClient.getAPIService().getLimitFreeSetting(circleId)
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<CircleLimitFreeSettingBean>(this) {

                override fun onNext(data: CircleLimitFreeSettingBean) {
                    getLimitFreeSettingSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * Applies a loaded setting to the widgets: type 1 turns the switch on, any other value turns
     * it off.
     */
    private fun getLimitFreeSettingSucceed(bean: CircleLimitFreeSettingBean) {
        mCircleLimitFreeSettingBean = bean
        setFreeSetting(bean.type == 1)
        // performClick goes through the matching month listener below, so mTime and the other
        // boxes update the same way as a tap. Only 1 to 3 match, so any other limitMonth leaves
        // the boxes as they are.
        when (bean.limitMonth) {
            // The isChecked guard stops a click on a box that is already selected, since a second
            // click would clear it.
            1 -> if (!cb_month_bg1.isChecked) view_month1.performClick()
            2 -> if (!cb_month_bg2.isChecked) view_month2.performClick()
            3 -> if (!cb_month_bg3.isChecked) view_month3.performClick()
        }
        // A count of 0 leaves the field empty instead of showing "0".
        if (bean.limitCount > 0) {
            et_input_price.setText("${bean.limitCount}")
        }
    }

    override fun setListener() {
        super.setListener()
        // Each month view toggles: tapping the selected month clears it and sets mTime to 0, and
        // tapping another month selects it and clears the other two. For example, with month 1
        // selected, tapping month 3 sets mTime to 3 and unchecks boxes 1 and 2.
        view_month1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (cb_month_bg1.isChecked) {
                    mTime = 0
                    cb_month_bg1.isChecked = false
                    cb_month_image1.isChecked = false
                    // After a month is cleared, Done stays enabled only if the count field has
                    // text that is not blank.
                    tv_toolbar_right.isEnabled = et_input_price.text.toString().trim().length > 0
                } else {
                    mTime = 1
                    cb_month_bg1.isChecked = true
                    cb_month_image1.isChecked = true
                    cb_month_bg2.isChecked = false
                    cb_month_image2.isChecked = false
                    cb_month_bg3.isChecked = false
                    cb_month_image3.isChecked = false
                    tv_toolbar_right.isEnabled = true
                }
            }
        })
        view_month2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (cb_month_bg2.isChecked) {
                    mTime = 0
                    cb_month_bg2.isChecked = false
                    cb_month_image2.isChecked = false
                    tv_toolbar_right.isEnabled = et_input_price.text.toString().trim().length > 0
                } else {
                    mTime = 2
                    cb_month_bg1.isChecked = false
                    cb_month_image1.isChecked = false
                    cb_month_bg2.isChecked = true
                    cb_month_image2.isChecked = true
                    cb_month_bg3.isChecked = false
                    cb_month_image3.isChecked = false
                    tv_toolbar_right.isEnabled = true
                }
            }
        })
        view_month3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (cb_month_bg3.isChecked) {
                    mTime = 0
                    cb_month_bg3.isChecked = false
                    cb_month_image3.isChecked = false
                    tv_toolbar_right.isEnabled = et_input_price.text.toString().trim().length > 0
                } else {
                    mTime = 3
                    cb_month_bg1.isChecked = false
                    cb_month_image1.isChecked = false
                    cb_month_bg2.isChecked = false
                    cb_month_image2.isChecked = false
                    cb_month_bg3.isChecked = true
                    cb_month_image3.isChecked = true
                    tv_toolbar_right.isEnabled = true
                }
            }
        })
        // Saves the setting. With the switch on it sends type 1 with the typed count and mTime,
        // and with it off it sends type 2 with count and months both 0.
        tv_toolbar_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                SoftKeyboardUtils.closeKeybord(et_input_price)
                if (mBean == null) {
                    return
                }
                if (cb_open.isChecked) {
                    // A price of zero or less blocks saving with limited-free on, and a dialog
                    // offers to open the pricing screen instead.
                    if (mBean!!.price.compareTo(BigDecimal(0)) <= 0) {
                        //免费圈子不能开启限免
                        val bean = BaseDialogForAndroidBean(
                            BaseDialogForAndroidBean.DialogType.Type5
                        ).apply {
                            title = "只有收费的圈子才能开启限免"
                            enableText = "去收费"
                            cancelText = "取消"
                        }
                        XPopup.Builder(mActivity)
                            .dismissOnTouchOutside(false)
                            .asCustom(BaseDialogForAndroidCenterPopup(mActivity, bean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                override fun onSelect(input1: String?, input2: String?) {
                                    SettingCircleActivity.launchActivity(mActivity, mBean!!.uplateBean)
                                }

                                override fun onCancel() {
                                    // Cancelling this dialog leaves the whole screen, not just the
                                    // dialog.
                                    onBackPressed()
                                }

                            }))
                            .show()
                        return
                    } else {
                        // A blank field is sent as a count of 0.
                        val count = if (et_input_price.text.toString().trim().length > 0) {
                            et_input_price.text.toString().toInt()
                        } else {
                            0
                        }
                        setCircleLimitFreeSetting(mCircleId, count, mTime, 1)
                    }
                } else {
                    setCircleLimitFreeSetting(mCircleId, 0, 0, 2)
                }
            }
        })

        // Switching off only changes the UI; switching on first asks the server whether a prize
        // invitation is open.
        view_settting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (cb_open.isChecked) {
                    setFreeSetting(false)
                } else {
                    checkOpenAwardInvitation()
                }
            }
        })

        // Same enabling rule as the switch listener: enabled if the count has text, a month is
        // picked, or the switch is off. For example, with the switch on, the field empty and mTime
        // 0, Done is disabled.
        et_input_price.afterTextChanged { s ->
            tv_toolbar_right.isEnabled = s.isNotEmpty() || mTime > 0 || !cb_open.isChecked
        }

        cb_open.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                tv_toolbar_right.isEnabled = et_input_price.text.toString().isNotEmpty() || mTime > 0 || !cb_open.isChecked
            }
        })
    }

    /** 设置限免  */
    fun setCircleLimitFreeSetting(circleId: Long, limitCount: Int, limitMonth: Int, type: Int) {
        mDisposable = AppClient.getAPIService().setCircleLimitFreeSetting(circleId, limitCount, limitMonth, type)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this) {
                // On success the screen shows a toast and closes.
                override fun onNext(any: Any) {
                    toastShow("设置成功")
                    onBackPressed()
                }

                // Error messages are expected to start with a three-digit code. For example, a
                // message starting with "711" shows the dialog about closing the prize invitation.
                // Any other numeric code goes to the base handler.
                override fun onError(t: Throwable) {
                    try {
                        // With no message there is no code to read, so the generic network error
                        // is shown.
                        if (t.message == null) {
                            requestDataFail(getString(R.string.network_error))
                            return
                        }
                        // Throws NumberFormatException when the first three characters are not
                        // digits; the catch below turns that into the network error.
                        val errorCode = t.message!!.take(3).toInt()
                        t.printStackTrace()
                        LogCat.d(t.message)
                        when (errorCode) {
                            711 -> {
                                val bean = BaseDialogForAndroidBean(
                                    BaseDialogForAndroidBean.DialogType.Type5
                                ).apply {
                                    title = "需关闭有奖邀请才能开启限免"
                                    enableText = "去关闭"
                                }
                                XPopup.Builder(mActivity)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity, bean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                        override fun onSelect(input1: String?, input2: String?) {
                                            SettingPrizeInvitedActivity.launchActivity(mActivity, mCircleId)
                                        }

                                        override fun onCancel() {}

                                    }))
                                    .show()
                            }
                            else -> super.onError(t)
                        }
                    } catch (e: NumberFormatException) {
                        LogCat.e(t.message, t)
                        requestDataFail(getString(R.string.network_error))
                    }
                }

            })
        // mDisposable was just assigned by subscribeWith, so it is not null here.
        addSubscription(mDisposable!!)
    }

    /**
     * Sets the switch, and tv_free is shown only while the switch is off.
     */
    private fun setFreeSetting(open: Boolean) {
        cb_open.isChecked = open
        if (open) {
            tv_free.visibility = View.GONE
            // The switch has just been set on, so this reduces to: enabled only if the count has
            // text or a month is picked.
            tv_toolbar_right.isEnabled =
                et_input_price.text.toString().isNotEmpty() || mTime > 0 || !cb_open.isChecked
        } else {
            tv_free.visibility = View.VISIBLE
            // With the switch off, saving needs no count or month, so Done is always enabled.
            tv_toolbar_right.isEnabled = true
        }
    }

    /**
     * Runs only when the switch is being turned on. It returns without doing anything if the
     * circle details have not arrived yet.
     */
    private fun checkOpenAwardInvitation() {
        if (mBean == null) {
            return
        }
        mDisposable = AppClient.getAPIService().checkOpenAwardInvitation(mCircleId)
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<Boolean>(this) {
                override fun onNext(isOpen: Boolean) {
                    // An open prize invitation takes priority and shows the close-invitation
                    // dialog. Otherwise a price of zero or less shows the pricing dialog, and any
                    // positive price turns the switch on.
                    if (isOpen) {
                        showDialogToSetting()
                    } else if (mBean != null) {
                        if (mBean!!.price.compareTo(BigDecimal(0)) <= 0) {
                            showDialogToSettingPay()
                        } else {
                            setFreeSetting(true)
                        }
                    } else {
                        setFreeSetting(true)
                    }
                }
            })
        addSubscription(mDisposable!!)
    }

    /**
     * Unlike the dialog in the Done handler, this dialog has no cancel text, and cancelling only
     * closes it.
     */
    private fun showDialogToSettingPay() {
        if (mBean == null) {
            return
        }
        val bean = BaseDialogForAndroidBean(
            BaseDialogForAndroidBean.DialogType.Type2
        ).apply {
            title = "只有收费的圈子才能开启限免"
            enableText = "去收费"
        }
        XPopup.Builder(mActivity)
            .dismissOnTouchOutside(false)
            .asCustom(BaseDialogForAndroidCenterPopup(mActivity, bean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                override fun onSelect(input1: String?, input2: String?) {
                    SettingCircleActivity.launchActivity(mActivity, mBean!!.uplateBean)
                }

                override fun onCancel() {}

            }))
            .show()
    }

    /**
     * Opens the prize-invitation settings for this circle so the invitation can be closed;
     * cancelling only closes the dialog.
     */
    private fun showDialogToSetting() {
        if (mBean == null) {
            return
        }
        val bean = BaseDialogForAndroidBean(
            BaseDialogForAndroidBean.DialogType.Type2
        ).apply {
            title = "需关闭有奖邀请才能开启限免"
            enableText = "去关闭"
        }
        XPopup.Builder(mActivity)
            .dismissOnTouchOutside(false)
            .asCustom(BaseDialogForAndroidCenterPopup(mActivity, bean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                override fun onSelect(input1: String?, input2: String?) {
                    SettingPrizeInvitedActivity.launchActivity(mActivity, mCircleId)
                }

                override fun onCancel() {}

            }))
            .show()
    }


    companion object {

        /**
         * Starts this screen with the circle id under the "circleId" key that initData reads.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(FreeSettingActivity::class.java) {
                it.putExtra("circleId", circleId)
            }

        }
    }
}
