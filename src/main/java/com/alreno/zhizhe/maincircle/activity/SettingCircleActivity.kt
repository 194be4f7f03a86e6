/*
 * Lets a user set the price of a circle, either while creating one (intent extra "circleBean") or
 * while changing an existing one (extra "updateBean"). initData picks the mode from which extra is
 * present and shows the matching views. The listeners in setListener keep the submit buttons
 * enabled only when the agreement is checked and, if charging is on, a price has been typed. In
 * update mode the screen also loads the circle's current price and asks the server whether an
 * award invitation is open, which blocks price changes. Submitting writes price and priceType into
 * the request bean and sends createCircle or updateCircle, both of which close the screen on
 * success.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.RequestCircleBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_setting_circle.*
import org.greenrobot.eventbus.EventBus

class SettingCircleActivity : BaseActivity(), IBasePresenter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_circle)
        initData()
        tv_price_title.text = "圈子收费"
    }

    /**
     * True only when the "circleBean" extra was present. mCircleBean is set only in create mode
     * and mUpdateBean only in update mode, and the !! uses below rely on that pairing.
     */
    private var mIsCreateCircle = false
    private var mCircleBean: RequestCircleBean? = null
    private var mUpdateBean: RequestUpdateCircleBean? = null
    private fun initData() {
        // The create extra is checked first, so if both extras were sent the screen runs in create
        // mode.
        val circleBean = intent.getSerializableExtra("circleBean")
        if (circleBean == null) {
            mUpdateBean = intent.getSerializableExtra("updateBean") as RequestUpdateCircleBean?
            if (mUpdateBean == null) {
                // Leaves the screen when there is no update bean or its id is 0; the return keeps
                // the id-based requests below from running.
                onBackPressed()
                return
            }
            if (mUpdateBean!!.id == 0L) {
                onBackPressed()
                return
            }
            // Set once here, so every update request sent from this screen carries modifyPrice =
            // true.
            mUpdateBean!!.modifyPrice = true
            view_hint.visibility = View.GONE
            mIsCreateCircle = false
            // Both requests run asynchronously. Passing false means that if the invitation is
            // closed nothing is toggled; if it is open, the blocking dialog appears at once.
            getCircleDetail(mUpdateBean!!.id)
            checkOpenAwardInvitation(false)
        } else {
            mIsCreateCircle = true
            mCircleBean = circleBean as RequestCircleBean?
            view_hint.visibility = View.VISIBLE
        }

        // Create mode submits through view_complete and update mode through tv_complete; the
        // listeners enable and disable both together, so only the visible one matters.
        if (mIsCreateCircle) {
            tv_title.visibility = View.GONE
            view_complete.visibility = View.VISIBLE
            tv_complete.visibility = View.GONE
            view_agreement.visibility = View.VISIBLE
        } else {
            view_agreement.visibility = View.GONE
            // The agreement was accepted when the circle was created; its row is hidden here.
            cb_agree.isChecked = true
            view_complete.visibility = View.GONE
            tv_complete.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
        }
    }

    override fun setListener() {
        super.setListener()
        view_agreement.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            cb_agree.isChecked = !cb_agree.isChecked
        }
        view_xieyi.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            WebViewActivity.launchActivity(mActivity,
                "https://mw.circle-app.example" + getString(R.string.user_agreement_url), "智者圈主协议")
        }
        view_cancel.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        et_input_price.afterTextChanged {
            view_complete.isEnabled = it.isNotEmpty() && cb_agree.isChecked
            tv_complete.isEnabled = it.isNotEmpty() && cb_agree.isChecked

            if (it.isEmpty()) return@afterTextChanged
            // Clamps the typed price into 1..9999: "0.5" becomes "1" and "12000" becomes "9999".
            // setText fires this listener again, but the clamped text is already in range, so the
            // second pass only moves the cursor. Text that BigDecimal cannot parse, such as a lone
            // ".", is left as typed.
            val typedPrice = it.toBigDecimalOrNull() ?: return@afterTextChanged
            if (typedPrice < BigDecimal(1)) {
                et_input_price.setText("1")
            } else if (typedPrice > BigDecimal(9999)) {
                et_input_price.setText("9999")
            }
            et_input_price.setSelection(et_input_price.text.length)
        }

        // With charging off, the agreement alone enables submit. With charging on, the trimmed
        // price text must also be non-empty.
        cb_agree.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (cb_price_open.isChecked) {
                    view_complete.isEnabled = et_input_price.text.toString().trim().isNotEmpty()
                    tv_complete.isEnabled = et_input_price.text.toString().trim().isNotEmpty()
                } else {
                    view_complete.isEnabled = true
                    tv_complete.isEnabled = true
                }
            } else {
                view_complete.isEnabled = false
                tv_complete.isEnabled = false
            }
        }
        // In update mode, toggling the charge switch waits for the server's award invitation check
        // and happens only if the invitation is closed. In create mode it toggles directly.
        view_settting_price.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            SoftKeyboardUtils.closeKeybord(et_input_price)
            if (!mIsCreateCircle) {
                checkOpenAwardInvitation(true)
            } else {
                cb_price_open.isChecked = !cb_price_open.isChecked
            }
        }
        // tv_free is shown only while the circle is free.
        cb_price_open.setOnCheckedChangeListener { _, isChecked ->
            tv_free.visibility = if (isChecked) View.GONE else View.VISIBLE
            if (isChecked) {
                view_complete.isEnabled = et_input_price.text.toString().trim().isNotEmpty() && cb_agree.isChecked
                tv_complete.isEnabled = et_input_price.text.toString().trim().isNotEmpty() && cb_agree.isChecked
            } else {
                view_complete.isEnabled = cb_agree.isChecked
                tv_complete.isEnabled = cb_agree.isChecked
            }
        }
        // cb_year and cb_all are mutually exclusive: checking one unchecks the other. The
        // unchecked box's listener then gets false and does nothing, so there is no loop. Both may
        // still end up unchecked.
        cb_year.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && cb_all.isChecked) {
                cb_all.isChecked = false
            }
        }
        cb_all.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && cb_year.isChecked) {
                cb_year.isChecked = false
            }
        }
        // Only visible in update mode, so it uses mUpdateBean. For example, a typed "30" with
        // cb_year checked sends price 30 and priceType 2. With charging off it sends price 0 and
        // priceType 1.
        tv_complete.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            SoftKeyboardUtils.closeKeybord(et_input_price)
            if (cb_price_open.isChecked) {
                mUpdateBean!!.price = BigDecimal(et_input_price.text.toString())
                mUpdateBean!!.priceType = if (cb_year.isChecked) 2 else 1
            } else {
                mUpdateBean!!.priceType = 1
                mUpdateBean!!.price = BigDecimal(0)
            }
            updateCircle(mUpdateBean!!)
        }
        // Handles both modes even though the layout shows it only in create mode.
        view_complete.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            SoftKeyboardUtils.closeKeybord(et_input_price)
            if (mIsCreateCircle) {
                if (cb_price_open.isChecked) {
                    // Create mode sends the price as an Int, so a price typed with a fraction
                    // keeps only its integer part here. Update mode below keeps it as BigDecimal.
                    mCircleBean!!.price = BigDecimal(et_input_price.text.toString()).toInt()
                    mCircleBean!!.priceType = if (cb_year.isChecked) 2 else 1
                } else {
                    mCircleBean!!.priceType = 1
                    mCircleBean!!.price = 0
                }
                createCircle(mCircleBean!!)
            } else {
                if (cb_price_open.isChecked) {
                    mUpdateBean!!.price = BigDecimal(et_input_price.text.toString())
                    mUpdateBean!!.priceType = if (cb_year.isChecked) 2 else 1
                } else {
                    mUpdateBean!!.priceType = 1
                    mUpdateBean!!.price = BigDecimal(0)
                }
                updateCircle(mUpdateBean!!)
            }
        }
    }

    /**
     * Asks the server whether an award invitation is open for this circle. If it is, the dialog
     * forces the user to leave. If not, the charge switch is flipped only when isChangeCB is true,
     * meaning a user tap. Needs mUpdateBean, so it is called only in update mode.
     */
    private fun checkOpenAwardInvitation(isChangeCB: Boolean) {
        mDisposable = AppClient.getAPIService().checkOpenAwardInvitation(mUpdateBean!!.id)
            .compose(BaseRxJava.handleResult()).compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<Boolean>(this) {
                override fun onNext(isOpen: Boolean) {
                    if (isOpen) {
                        showDialogToSetting()
                    } else if (isChangeCB) {
                        cb_price_open.isChecked = !cb_price_open.isChecked
                    }
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * The dialog can't be dismissed by tapping outside, and both buttons leave this screen.
     * Confirming first opens SettingPrizeInvitedActivity for the same circle id.
     */
    fun showDialogToSetting() {
        val baseDialogForAndroidBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
        baseDialogForAndroidBean.title = "需关闭有奖邀请才能修改价格"
        baseDialogForAndroidBean.enableText = "去关闭"
        XPopup.Builder(mActivity).dismissOnTouchOutside(false)
            .asCustom(BaseDialogForAndroidCenterPopup(
                mActivity,
                baseDialogForAndroidBean,
                object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                    override fun onSelect(input1: String?, input2: String?) {
                        SettingPrizeInvitedActivity.launchActivity(mActivity, mUpdateBean!!.id)
                        onBackPressed()
                    }

                    override fun onCancel() {
                        onBackPressed()
                    }

                })

            ).show()

    }

    /**
     * Uses handleBaseResult with NullSubscriber because only success matters, not a returned body.
     * Success shows a toast and finishes.
     */
    private fun updateCircle(requestBean: RequestUpdateCircleBean) {
        mDisposable = AppClient.getAPIService().updateCircle(requestBean)
            .compose(BaseRxJava.handleBaseResult()).compose(BaseRxJava.io_main_loading(this))
            .subscribeWith(object : NullSubscriber(this) {
                override fun onNext(t: Any) {
                    toastShow("设置成功")
                    finish()
                }

            })
        addSubscription(mDisposable)
    }

    /**
     * On success, posts CreateCircleSucceedEvent for other screens, opens the new circle's details
     * by its returned id, and closes this screen.
     */
    private fun createCircle(requestBean: RequestCircleBean) {
        mDisposable = AppClient.getAPIService().createCircle(requestBean)
            .compose(BaseRxJava.handleResult()).compose(BaseRxJava.io_main_loading(this))
            .subscribeWith(object : BaseSubscriber<CircleBean>(this) {
                override fun onNext(bean: CircleBean) {
                    toastShow("创建成功")
                    EventBus.getDefault().post(CreateCircleSucceedEvent())
                    CircleDetailsActivity.launchActivity(mActivity, bean.id)
                    finish()
                }

            })
        addSubscription(mDisposable)
    }
    private fun getCircleDetail(circleId: Long) {
        mDisposable = AppClient.getAPIService().getCircleDetail(circleId, "")
            .compose(BaseRxJava.handleResult()).compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<CircleBean>(this) {
                override fun onNext(data: CircleBean) {
                    getCircleDetailsSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }
    /**
     * Prefills the form from the server. Checking cb_price_open here fires its listener, which
     * recomputes whether the submit buttons are enabled.
     */
    private fun getCircleDetailsSucceed(bean: CircleBean) {

        if (bean.price > BigDecimal(0)) {
            // Shows only the integer part, so a stored 12.50 appears as "12" and is sent as 12 if
            // saved unchanged. setText also runs the clamp in afterTextChanged, so a stored 0.5
            // would show as "1".
            et_input_price.setText(bean.price.toInt().toString())
            et_input_price.setSelection(et_input_price.text.length)
            cb_price_open.isChecked = true
        } else {
            cb_price_open.isChecked = false
        }
        // A priceType other than 1 or 2 leaves both period checkboxes as they were.
        when (bean.priceType) {
            1 -> {
                cb_year.isChecked = false
                cb_all.isChecked = true
            }
            2 -> {
                cb_year.isChecked = true
                cb_all.isChecked = false
            }
        }
    }
    /**
     * The two overloads choose the mode only through the extra key that initData reads.
     */
    companion object {
        //创建圈子
        fun launchActivity(activity: Activity, bean: RequestCircleBean) {
            startActivity(activity, SettingCircleActivity::class.java) {
                it.putExtra("circleBean", bean)
            }
        }

        //修改圈子
        fun launchActivity(activity: Activity, bean: RequestUpdateCircleBean) {
            startActivity(activity, SettingCircleActivity::class.java) {
                it.putExtra("updateBean", bean)
            }
        }
    }

}
