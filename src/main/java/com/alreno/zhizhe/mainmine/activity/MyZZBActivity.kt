/*
 * Shows the user's coin balance and lets them buy one of six recharge packs with WeChat Pay or
 * Alipay. onCreate registers on the default EventBus and asks the presenter for the account board,
 * and getAccountBoardSucceed writes the balances to the screen. Tapping a pack tile stores its
 * amount through refreshSelectView, and the pay-type popup sets mPayType. The recharge button
 * calls toPay, which asks the presenter for an order of the chosen kind; its success callback
 * launches the matching entry activity. Any PayEvent makes the screen reload the balance, and
 * onDestroy unregisters from EventBus.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.dialog.RechargeStateDialog
import com.alreno.zhizhe.mainmine.presenter.MyZZBPresenter
import com.alreno.zhizhe.mainmine.view.MyZZBView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.pay.PayEvent
import com.alreno.zhizhe.pay.zfb.ZFBEntryActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.SmartBottomPopupView
import com.alreno.zhizhe.wxapi.WXBean
import com.alreno.zhizhe.wxapi.WXEntryActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * desc   : 我的智者币
 */
class MyZZBActivity : MvpActivity<MyZZBPresenter>(), MyZZBView {

    /**
     * Holds the most recent account board passed to getAccountBoardSucceed.
     */
    private var mAccountBean: RequestAccountBoardBean? = null

    override fun createPresenter(): MyZZBPresenter = MyZZBPresenter(this)

    /**
     * 0 means no tile is selected yet. refreshSelectView compares against this value to ignore
     * repeat taps and to find which tile's border to reset.
     */
    private var mRechargeType: Int = 0// 1: 6 元   2: 25 元   3: 68 元   4: 198 元   5: 298 元   6: 398 元
    /**
     * Stays null until a tile is picked, and toPay returns early while it is null.
     * refreshSelectView sets it to 6, 25, 68, 198, 298 or 398.
     */
    private var mRechargeNum: Number? = null

    // 0-微信支付，1-支付宝支付
    internal var mPayType = 0

    /**
     * Created on the first tap of either the state text or the state icon, then reused for both.
     */
    private var mRechargeStateDialog: RechargeStateDialog? = null

    /**
     * The popup view and its XPopup wrapper are built on the first tap and reused, so the
     * highlighted choice carries over between openings.
     */
    internal var mSelectPopupView: SmartBottomPopupView? = null
    internal var mSelectDialog: BasePopupView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_zzb)

        // Registered here so PayEvent reaches onMessageEvent, and unregistered in onDestroy.
        EventBus.getDefault().register(this)

        initToolBar("我的智者币")

        // The first balance load; the result arrives in getAccountBoardSucceed.
        mPresenter.getAccountBoard()
    }

    override fun setListener() {
        findViewById<TextView>(R.id.view_recharge).setOnClickListener {
            // Drops rapid repeat taps, so a double tap cannot request two orders.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            toPay()
        }

        findViewById<TextView>(R.id.tv_recharge_state).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            if (mRechargeStateDialog == null)
                mRechargeStateDialog = RechargeStateDialog()

            mRechargeStateDialog?.show(supportFragmentManager, "")
        }
        // The icon opens the same shared dialog as the text above it.
        findViewById<ImageView>(R.id.iv_recharge_state).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mRechargeStateDialog == null)
                mRechargeStateDialog = RechargeStateDialog()

            mRechargeStateDialog?.show(supportFragmentManager, "")
        }

        findViewById<LinearLayout>(R.id.view_pay_type).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            if (mSelectPopupView == null) {
                // Initial selection index 0 matches the default mPayType of 0 (WeChat Pay).
                mSelectPopupView = SmartBottomPopupView(mActivity, arrayListOf("使用微信支付", "使用支付宝支付"), 0, object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        // Position 0 chooses WeChat Pay and any other position chooses Alipay. The
                        // popup highlight, icon, title and mPayType are all updated together so
                        // they stay in step.
                        if (position == 0) {
                            mSelectPopupView?.setSelectPosition(0)
                            findViewById<ImageView>(R.id.iv_pay_icon).setImageResource(R.drawable.wx)
                            mPayType = 0
                            findViewById<TextView>(R.id.tv_pay_title).text = "微信支付"
                        } else {
                            mPayType = 1
                            findViewById<ImageView>(R.id.iv_pay_icon).setImageResource(R.drawable.zfb)
                            findViewById<TextView>(R.id.tv_pay_title).text = "支付宝支付"
                            mSelectPopupView?.setSelectPosition(1)
                        }
                    }
                })
            }
            if (mSelectDialog == null) {
                mSelectDialog = XPopup.Builder(mActivity).asCustom(mSelectPopupView)
            }

            mSelectDialog?.show()
        }

        // Tile n passes n to refreshSelectView, which maps it to an amount.
        findViewById<ConstraintLayout>(R.id.view_1).setOnClickListener { refreshSelectView(1) }
        findViewById<ConstraintLayout>(R.id.view_2).setOnClickListener { refreshSelectView(2) }
        findViewById<ConstraintLayout>(R.id.view_3).setOnClickListener { refreshSelectView(3) }
        findViewById<ConstraintLayout>(R.id.view_4).setOnClickListener { refreshSelectView(4) }
        findViewById<ConstraintLayout>(R.id.view_5).setOnClickListener { refreshSelectView(5) }
        findViewById<ConstraintLayout>(R.id.view_6).setOnClickListener { refreshSelectView(6) }
    }

    private fun toPay() {
        if (mRechargeNum == null) return
        // For an mPayType other than 0 or 1, no order is requested.
        when (mPayType) {
            0 -> mPresenter.rechargeZZCByWeChatGetOrder(mRechargeNum!!, UserUtil.getUserId())
            1 -> mPresenter.rechargeZZCByAliPayGetOrder(mRechargeNum!!, UserUtil.getUserId())
        }
    }

    private fun refreshSelectView(position: Int) {
        // Tapping the selected tile again does nothing and skips the redraw.
        if (mRechargeType == position) return
        // Resets the previously selected tile to the gray border. When mRechargeType is 0, no
        // branch matches and nothing is reset.
        when (mRechargeType) {
            1 -> findViewById<ConstraintLayout>(R.id.view_1).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_gray_corners8_border1)
            2 -> findViewById<ConstraintLayout>(R.id.view_2).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_gray_corners8_border1)
            3 -> findViewById<ConstraintLayout>(R.id.view_3).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_gray_corners8_border1)
            4 -> findViewById<ConstraintLayout>(R.id.view_4).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_gray_corners8_border1)
            5 -> findViewById<ConstraintLayout>(R.id.view_5).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_gray_corners8_border1)
            6 -> findViewById<ConstraintLayout>(R.id.view_6).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_gray_corners8_border1)
        }
        // Example: tapping view_3 while view_1 is selected turns view_1 gray, sets mRechargeNum to
        // 68, turns view_3 blue and sets mRechargeType to 3.
        when (position) {
            1 -> {
                mRechargeNum = 6;
                findViewById<ConstraintLayout>(R.id.view_1).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_blue_corners8_border1)
            }
            2 -> {
                mRechargeNum = 25;
                findViewById<ConstraintLayout>(R.id.view_2).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_blue_corners8_border1)
            }
            3 -> {
                mRechargeNum = 68;
                findViewById<ConstraintLayout>(R.id.view_3).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_blue_corners8_border1)
            }
            4 -> {
                mRechargeNum = 198;
                findViewById<ConstraintLayout>(R.id.view_4).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_blue_corners8_border1)
            }
            5 -> {
                mRechargeNum = 298;
                findViewById<ConstraintLayout>(R.id.view_5).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_blue_corners8_border1)
            }
            6 -> {
                mRechargeNum = 398;
                findViewById<ConstraintLayout>(R.id.view_6).background = ContextCompat.getDrawable(mActivity, R.drawable.bg_blue_corners8_border1)
            }
        }
        // Stored only after both when blocks, because the next call uses it to find the tile it
        // must reset.
        mRechargeType = position
        // Enables the recharge button once any tile is chosen. No code here disables it again.
        if (!findViewById<TextView>(R.id.view_recharge).isEnabled)
            findViewById<TextView>(R.id.view_recharge).isEnabled = true

        LogCat.e("---> mRechargeType == $mRechargeType")
    }

    override fun getAccountBoardSucceed(data: RequestAccountBoardBean) {
        mAccountBean = data
        // The Android balance goes in the main figure, and the iOS balance is shown on its own
        // line.
        findViewById<TextView>(R.id.tv_price).text = data.amountZZCAndroid.toString()
        findViewById<TextView>(R.id.tv_apple_zzb).text = "苹果端余额：${data.amountZZCIos} 智者币"
    }

    override fun rechargeZZCByWeChatGetOrderSucceed(data: WXBean) {
        // Hands the order data returned by the presenter to WXEntryActivity, which carries out the
        // payment step.
        WXEntryActivity.launchActivity(mActivity, data)
    }

    override fun rechargeZZCByAliPayGetOrderSucceed(data: ZFBBean) {
        ZFBEntryActivity.launchActivity(mActivity, data)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread. Any PayEvent triggers a reload,
     * whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayEvent) {
        mPresenter.getAccountBoard()
    }

    override fun onDestroy() {
        // The isRegistered check makes sure unregister is called only when this activity is still
        // registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
