/*
 * Shows and saves a circle's paid-invitation settings: the amount for the invitee and the reward
 * for the inviter, plus an on/off switch. The circle id comes in through launchActivity, and
 * onResume uses it to load both the saved settings and the circle details. The circle details fill
 * mCircleBean, which every listener and save path checks before it acts. Text watchers keep each
 * amount between 1 and 9999. The toolbar "done" button checks the amounts against the circle price
 * and then calls setCircleAwardInvitation with type 1 (turn on) or type 2 (turn off).
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleAwardInvitationSettingBean
import com.alreno.zhizhe.bean.CircleBean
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
import com.alreno.zhizhe.utils.getColorForKotlin
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_setting_prize_invited.*

import java.math.BigDecimal

/**
 * 有奖邀请
 */
class SettingPrizeInvitedActivity : BaseActivity(), IBasePresenter {
    /**
     * The only entry point shown here. It puts circleId into the intent, and onCreate reads it
     * back, using 0 when the extra is missing.
     */
    companion object {
        fun launchActivity(activity: Activity, circleId: Long) {
            startActivity(activity,SettingPrizeInvitedActivity::class.java){
                        it.putExtra("circleId", circleId)
            }
        }
    }

    /**
     * Stays null until getCircleDetail's onNext runs, so the click listeners and the save call do
     * nothing before the circle has loaded.
     */
    var mCircleBean: CircleBean?=null
    private var mCircleId:Long =0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_prize_invited)
        initToolBar("有奖邀请")
        tv_toolbar_right.text = "完成"
        tv_toolbar_right.visibility =View.VISIBLE
        // A missing or zero id reaches onResume as 0, which shows an error toast and finishes the
        // screen.
        mCircleId =intent.getLongExtra("circleId", 0)
        refreshEnableState()
    }

    override fun onResume() {
        super.onResume()
        // Both requests run again on every resume, so after coming back from FreeSettingActivity
        // or SettingCircleActivity the switch, the amounts and the price limits reflect any
        // changes made there.
        if (mCircleId >0) {
            getCircleAwardInvitationSetting(mCircleId)
            getCircleDetail(mCircleId)
        }else{
            toastShow("圈子id出错")
            finish()
        }
    }

    private fun refreshEnableState(){
        // When the switch is on, both fields must be non-empty after trimming; for example "5" and
        // " " leave the button disabled. When the switch is off, the button is always enabled.
        tv_toolbar_right.isEnabled = if(cb_price_open.isChecked){
            (et_input_price1.text.toString().trim().isNotEmpty()
                    && et_input_price2.text.toString().trim().isNotEmpty())
        }else{
            true
        }
        if (tv_toolbar_right.isEnabled) {
            tv_toolbar_right.setTextColor(getColorForKotlin(R.color.color_blue1))
        } else {
            tv_toolbar_right.setTextColor(getColorForKotlin(R.color.color_black4))
        }
    }

    /**
     * 请求圈子数据
     */
    private fun getCircleDetail(circleId: Long) {
        // handleResult unwraps the response and io_main moves the callback to the main thread, so
        // onNext can update views directly. Each disposable goes to addSubscription right after it
        // is created.
        mDisposable = AppClient.getAPIService()
                .getCircleDetail(circleId, "")
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleBean>(this) {
                    override fun onNext(data: CircleBean) {
                        mCircleBean = data
                        initData(mCircleBean!!)
                    }
                })
        addSubscription(mDisposable)
    }

    private fun getCircleAwardInvitationSetting(circleId: Long) {
        mDisposable = AppClient.getAPIService()
                .getCircleAwardInvitationSetting(circleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<CircleAwardInvitationSettingBean>(this) {
                    override fun onNext(data: CircleAwardInvitationSettingBean) {
                        // Only type 1 counts as on. Changing isChecked fires the checked-change
                        // listener if one is set, which also updates tv_free and the button state.
                        cb_price_open.isChecked = data.type ==1
                        // Only a positive value is put into a field. A saved "0" leaves the field
                        // empty, so its hint stays visible.
                        if(data.inviteesRewards.isNotEmpty() && data.inviteesRewards.toDouble() >0){
                            et_input_price1.setText(data.inviteesRewards)
                        }
                        if(data.inviterRewards.isNotEmpty() && data.inviterRewards.toDouble() >0){
                            et_input_price2.setText(data.inviterRewards)
                        }
                    }
                })
        addSubscription(mDisposable)
    }

    private fun initData(data: CircleBean) {
        // Both hints show the allowed range up to the circle price; a price of 50 gives "1-50".
        et_input_price1.hint = "1-"+data.price
        et_input_price2.hint = "1-"+ data.price
    }

    override fun setListener() {
        super.setListener()
        tv_free.setOnClickListener {
            //免费圈子
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

        }
        // Tapping the row turns the switch off right away. Turning it on first requires that
        // limitFree is off and that the price is non-zero. Otherwise a dialog offers to open the
        // matching settings screen.
        view_settting_price.setOnClickListener {
            //入圈价格
            if (ZhiZheUtils.isFastClick() || mCircleBean==null) return@setOnClickListener

            if(cb_price_open.isChecked){
                cb_price_open.isChecked =false
            }else{
                if(mCircleBean!!.limitFree){
                    val baseDialogBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
                    baseDialogBean.title = "需关闭限免才能开启有奖邀请"
                    baseDialogBean.enableText = "去关闭"
                    XPopup.Builder(mActivity).dismissOnTouchOutside(false)
                            .asCustom(BaseDialogForAndroidCenterPopup(mActivity,
                                    baseDialogBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                override fun onSelect(input1: String, input2: String) {
                                    FreeSettingActivity.launchActivity(mActivity,mCircleBean!!.id)

                                }
                                override fun onCancel() {}
                            })).show()
                }else if (mCircleBean!!.price.compareTo(BigDecimal(0))==0){
                    val baseDialogBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
                    baseDialogBean.title = "收费的圈子才能开启有奖邀请"
                    baseDialogBean.enableText = "去收费"
                    XPopup.Builder(mActivity).dismissOnTouchOutside(false)
                            .asCustom(BaseDialogForAndroidCenterPopup(mActivity,
                                    baseDialogBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                override fun onSelect(input1: String, input2: String) {
                                    SettingCircleActivity.launchActivity(mActivity,mCircleBean!!.uplateBean)
                                }
                                override fun onCancel() {}
                            })).show()
                }else{
                    cb_price_open.isChecked =true
                }
            }
        }

        // The free option is shown only while invitations are off.
        cb_price_open.setOnCheckedChangeListener { _, isChecked ->
            tv_free.visibility = if(isChecked){
                View.GONE
            }else{
                View.VISIBLE
            }
            refreshEnableState()
        }
        //完成
        tv_toolbar_right.setOnClickListener {
            // Checks run in order: circle loaded, both fields non-empty, invitee amount not above
            // the price, and reward not above half the invitee amount. The first check that fails
            // stops the save.
            if (ZhiZheUtils.isFastClick() || mCircleBean==null) return@setOnClickListener

            SoftKeyboardUtils.closeKeybord(et_input_price1)

            if(et_input_price1.text.toString().trim().isEmpty()
                    || et_input_price2.text.toString().trim().isEmpty()) return@setOnClickListener

            // Compared as BigDecimal against the circle price; with a price of 50, an entry of 60
            // is rejected and 50 is accepted.
            if(BigDecimal(et_input_price1.text.toString().trim()).compareTo(mCircleBean!!.price)>0){
                toastShow("入圈费不能超过圈子原价")
                return@setOnClickListener
            }
            // The reward may be at most half of the invitee amount: with 30 entered, 15 passes and
            // 16 is rejected.
            if (et_input_price2.text.toString().trim().toDouble()>
                    et_input_price1.text.toString().trim().toDouble()/2){
                toastShow("奖励不能超过入圈费的50%")
                return@setOnClickListener
            }

            // Turning on needs confirmation in a dialog that warns the price will be locked; only
            // on confirm are both amounts sent with type 1. Turning off sends empty amounts with
            // type 2 and skips the dialog.
            if (cb_price_open.isChecked) {
                val baseDialogBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
                baseDialogBean.title ="锁定圈子价格"
                baseDialogBean.content = "开启后，不可以设置限免或修改圈子价格；关闭后，若有未过期的邀请码，则限免和价格被继续锁定，3天后自动解除"
                XPopup.Builder(mActivity).dismissOnTouchOutside(false)
                        .asCustom(BaseDialogForAndroidCenterPopup(mActivity,
                                baseDialogBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                            override fun onSelect(input1: String, input2: String) {
                                setCircleAwardInvitation(mCircleBean!!.id,
                                        et_input_price1.text.toString().trim(),
                                        et_input_price2.text.toString().trim(),1)
                            }
                            override fun onCancel() {}
                        })).show()
            } else {
                setCircleAwardInvitation(mCircleBean!!.id,"","",2)
            }
        }

        // Clamps the entry to 1..9999: "0.5" becomes "1" and "12000" becomes "9999". setText
        // triggers this watcher again with the clamped text, which then passes both checks.
        et_input_price1.afterTextChanged {
            if(mCircleBean==null) return@afterTextChanged
            refreshEnableState()
            if(it.isEmpty()) return@afterTextChanged
            if(it.toDouble() < 1){
                et_input_price1.setText("1")
            }else if (BigDecimal(it).compareTo(BigDecimal(9999))>0) {
                et_input_price1.setText("9999")
            }
        }

        // Same clamping for the reward field, except refreshEnableState runs here before the
        // circle check, so the button state updates even while the circle is still loading.
        et_input_price2.afterTextChanged {
            refreshEnableState()
            if(mCircleBean==null) return@afterTextChanged
            if(it.isEmpty()) return@afterTextChanged
            if(it.toDouble() < 1){
                et_input_price2.setText("1")
            }else if (BigDecimal(it).compareTo(BigDecimal(9999))>0) {
                et_input_price2.setText("9999")
            }
        }
    }

    /**
     * 设置有奖邀请
     * @param type 1: 开启有奖邀请 2: 关闭3天后自动解锁限免和价格
     *
     */
    fun setCircleAwardInvitation(circleId:Long,inviteesRewards:String,inviterRewards:String,type:Int) {
        // Returns before any request while the circle has not loaded.
        if(mCircleBean==null) return

        mDisposable = AppClient.getAPIService()
                .setCircleAwardInvitation(circleId, inviteesRewards, inviterRewards,type)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(anyData: Any) {
                        // Both outcomes close the screen. Type 2 first tells the user that the
                        // free-period and price lock will be lifted automatically after 3 days.
                        if(type==1) {
                            onBackPressed()
                        }else if(type==2){
                            toastShow("3天后自动解锁限免和价格")
                            onBackPressed()
                        }
                    }
                })
        addSubscription(mDisposable)
    }
}
