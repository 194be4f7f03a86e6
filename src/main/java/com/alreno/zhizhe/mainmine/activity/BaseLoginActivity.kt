/*
 * Runs carrier one-tap login through SecVerify as soon as the activity is created, and injects a
 * custom block into the SDK's authorization page: a WeChat button, plus QQ, Weibo and phone icons.
 * Taps on the third-party entries go through ShareSDK. ChannelLoginListener turns the platform
 * result into a RequestThirdPartyBean and hands it to LoginPresenter. The presenter answers
 * through the LoginView callbacks, which either save the login and close both pages or open the
 * phone-binding screen. The show* methods set channelType, and the listener and
 * channelLoginNeedRegister read it, so a platform must be chosen before its result arrives.
 * EventBus stays registered from onCreate to onDestroy so that a LoginStatusEvent can close the
 * page.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jiguang.analytics.android.api.LoginEvent
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.utils.WechatClientNotExistException

import com.meituan.android.walle.WalleChannelReader
import com.mob.secverify.CustomUIRegister
import com.mob.secverify.OAuthPageEventCallback
import com.mob.secverify.SecVerify
import com.mob.secverify.VerifyCallback
import com.mob.secverify.datatype.UiSettings
import com.mob.secverify.datatype.VerifyResult
import com.mob.secverify.exception.VerifyException
import com.mob.tools.utils.ResHelper
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.mainmine.presenter.LoginPresenter
import com.alreno.zhizhe.mainmine.view.LoginView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.CheckThirdPartyAppUtils
import com.alreno.zhizhe.utils.GDTActionUtil
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.ThirdPartyUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BaseLoginActivity : MvpActivity<LoginPresenter>(), LoginView {
    /**
     * A single listener instance serves all three platforms. It is an inner class so its callbacks
     * can reach mPresenter, mActivity, channelType and mBean.
     */
    private var mChannelLoginListener: PlatformActionListener = ChannelLoginListener()
    /**
     * Holds the latest parsed third-party result. onComplete sets it, and channelLoginNeedRegister
     * forwards it to the binding screen; it is null until a platform result has been parsed
     * successfully.
     */
    private var mBean: RequestThirdPartyBean? = null
    /**
     * Platform code written by the show* methods just before authorization starts: 1 for QQ, 2 for
     * WeChat, 3 for Weibo. It stays 0 until a platform is tapped.
     */
    private var channelType: Int = 0

    /**
     * 渠道登录监听类
     */
    inner class ChannelLoginListener :
            PlatformActionListener {
        /**
         * Pairs the current channelType with the raw platform data to build the request bean. Only
         * a non-null bean reaches thirdPartyLogin, so when parsing fails nothing happens and no
         * message is shown.
         */
        override fun onComplete(
            platform: Platform,
            i: Int,
            res: HashMap<String, Any>
        ) {
            //第三方登录成功，提交给服务器，判断是否绑定手机号，未绑定则提示去绑定
            //手机号绑定成功即登录成功，手机号已绑定则直接登录成功
            mBean = ThirdPartyUtils.getThirdPartyResultData(
                channelType,
                platform, i, res
            )
            if (mBean != null) {
                mPresenter.thirdPartyLogin(mBean!!)
            }

        }

        override fun onError(
            platform: Platform,
            i: Int,
            throwable: Throwable
        ) {
            // Both toasts are posted through runOnUiThread, so they show on the main thread
            // whichever thread delivers this callback.
            throwable.printStackTrace()


            mActivity.runOnUiThread {
                // A missing WeChat client gets a fixed message. Any other error shows its message
                // text, and the string concatenation turns a null message into the text "null".
                if (throwable is WechatClientNotExistException) {
                    toastError("请先安装微信客户端")
                } else {
                    toastError("" + throwable.message)
                }

            }

        }

        override fun onCancel(
            platform: Platform,
            i: Int
        ) {


            // Cancelling only shows a toast. The authorization page and this activity stay open,
            // so the user can choose another way to log in.
            mActivity.runOnUiThread {
                toastError("登录取消")
            }

        }
    }


    private var userName = ""
    private var userId = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Registration happens before mobLogin, so a LoginStatusEvent posted from the SecVerify
        // cancel callback already has this activity as a subscriber.
        EventBus.getDefault().register(this)


        // Builds the custom views and starts verification right away, so opening this activity
        // starts the carrier login flow without any further input.
        mobLogin(mActivity)


    }

    override fun createPresenter(): LoginPresenter = LoginPresenter(this)

    /**
     * 一键登录注册成功
     */
    override fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean) {
        // One-tap success saves the login and finishes. Unlike the SMS path, it neither closes the
        // SecVerify page itself nor reports analytics.
        UserUtil.saveLoginData(bean)
        toastShow("登录成功")
        mActivity.finish()
    }

    /**
     * 一键登录注册失败
     */
    override fun mobSecverifyLoginAndRegisteredError() {
        // Failure of the server-side one-tap step closes the activity without a message.
        mActivity.finish()
    }

    /**
     * 手机号密码登录成功
     */
    override fun passwordLoginSuccess(bean: OAuthLoginBean) {

    }

    /**
     * 首次登录，未设置密码
     */
    override fun firstTimeSetPwd(msg: String) {

    }

    /**
     * 验证码登录成功
     */
    override fun smsCodeLoginSuccess(bean: OAuthLoginBean) {
        // A first registration stores the is_first_login flag, reports the registration with the
        // user id and triggers back navigation. A returning user only gets a welcome toast. Both
        // branches then continue through the same save, analytics and close steps.
        if (bean.userDto.fistRegister) {
            SharedPreferencesUtil.saveData("is_first_login", true)
            GDTActionUtil.reportAppRegister(this, bean.userDto.id)
            onBackPressed()
        } else {
            toastShow("欢迎来到智者")
        }
        UserUtil.saveLoginData(bean)

        //jiguang 登录有关统计
        val jAnalyticsEvent = LoginEvent(
            "defult",
            true
        )
        jAnalyticsEvent.addKeyValue(
            "appChannel",
            WalleChannelReader.getChannel(
                mActivity
            )
        ).addKeyValue(
            "appVersion",
            Utils.getAppVersionName(
                mActivity
            )
        )
        JAnalyticsInterface.onEvent(
            mActivity, jAnalyticsEvent
        )

        // The SDK authorization page is closed separately before this activity finishes, so
        // neither screen is left showing after login.
        SecVerify.finishOAuthPage()
        finish()
    }

    /**
     * 验证码登录失败
     */
    override fun smsCodeLoginErr() {
    }


    /**
     * 第三方登录成功
     */
    override fun thirdPartyLoginSuccess(bean: OAuthLoginBean) {
        // Third-party success reuses the SMS success path, so first-registration handling,
        // analytics and closing behave the same way.
        smsCodeLoginSuccess(bean)
    }

    /**
     * 第三方登录后需要绑定手机号
     */
    override fun channelLoginNeedRegister() {
        // The binding screen always receives channelType. The bean is added only when a result was
        // parsed, so the receiver must cope with a missing "bean" extra.
        startActivity(mActivity, ChannelRegisterBindPhoneActivity::class.java) {
            if (mBean != null) {
                //防止空指针
                it.putExtra("bean", mBean!!)
            }
            it.putExtra("channelType", channelType)
        }
    }

    private fun showWeiBo() {
        channelType = 3
        // The listener is attached before showUser, so the result of this authorization is routed
        // to ChannelLoginListener.
        val sina = ShareSDK.getPlatform(SinaWeibo.NAME)
        sina.platformActionListener = mChannelLoginListener
        sina.showUser(null)
    }

    private fun showWechat() {
        channelType = 2
        val wechat = ShareSDK.getPlatform(Wechat.NAME)
        // Any stored WeChat authorization is removed first, so showUser asks for a fresh
        // authorization instead of reusing an old one. The log line that follows shows whether the
        // removal took effect.
        if (wechat.isAuthValid) {
            wechat.removeAccount(true)
        }
        LogCat.e("---> 微信是否已授权过？ = ${wechat.isAuthValid}")
        wechat.SSOSetting(false)
        wechat.platformActionListener = mChannelLoginListener
        wechat.showUser(null)
    }


    private fun showQQ(context: Context) {
        channelType = 1
        // Same sequence as Weibo: set channelType, attach the shared listener, then request user
        // info.
        val qq = ShareSDK.getPlatform(QQ.NAME)
        qq.platformActionListener = mChannelLoginListener
        qq.showUser(null)
    }


    private fun mobLogin(activity: Activity) {


        // The block's parameters use RelativeLayout rules. It is centered horizontally and pinned
        // to the bottom with a 120dp bottom margin and 36dp side margins, and it stacks its
        // children vertically.
        val lp =
                RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
        val rootRl = LinearLayout(activity)
        rootRl.orientation = LinearLayout.VERTICAL
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        lp.bottomMargin = ResHelper.dipToPx(activity, 120)
        lp.marginStart = ResHelper.dipToPx(activity, 36)
        lp.marginEnd = ResHelper.dipToPx(activity, 36)
        rootRl.layoutParams = lp
        rootRl.gravity = Gravity.CENTER


        //自定义的布局1，分割线
        val rlWeChat = LinearLayout(activity)

        // This empty child has a fixed 258dp height and sits at the top of the column, above the
        // buttons.
        val rlWCParams =
                RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        rlWCParams.height = ResHelper.dipToPx(activity, 258)
        rlWeChat.layoutParams = rlWCParams
        rootRl.addView(rlWeChat)

        // The WeChat button is added only when the client is detected, so the missing-client error
        // in onError is normally not reached from this button.
        if (CheckThirdPartyAppUtils.isWeixinAvilible(mActivity)) {
            //自定义的布局1，微信登录按钮
            val wcLogin = TextView(activity)
            wcLogin.setTextSize(16f)
            wcLogin.text = "使用微信账号登录"
            wcLogin.setTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.color_green
                )
            )
            wcLogin.gravity = Gravity.CENTER
            wcLogin.setBackgroundResource(R.drawable.bg_btn_border_green)
            val wcParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            wcParams.gravity = Gravity.CENTER
            wcParams.height = ScreenUtils.dip2px(44f)
            wcLogin.layoutParams = wcParams
            wcLogin.setOnClickListener {
                // The isFastClick guard stops rapid repeated taps from starting several
                // authorizations at once. The same guard is on every entry in this block.
                if (ZhiZheUtils.isFastClick()) return@setOnClickListener
                showWechat()
                LogCat.e("点击了微信")
            }
            rootRl.addView(wcLogin)
        }
        //自定义的布局1，分割线
        val rlPart2 = View(activity)
        val part2Params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )


        // The height is 10 raw pixels, not dp. Weight 1 lets this view take any leftover vertical
        // space between the WeChat button and the icon row.
        part2Params.height = 10
        part2Params.weight = 1f
        rlPart2.layoutParams = part2Params
        rootRl.addView(rlPart2)

        //自定义的布局2，按钮
        val rl = LinearLayout(activity)
        val rlParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        // A single 40dp value sets the row height and both sides of each icon, so every icon is
        // square.
        val ivHeight = ScreenUtils.dip2px(40f)
        rlParams.height = ivHeight
        rl.orientation = LinearLayout.HORIZONTAL
        rl.layoutParams = rlParams

        //仅仅只是为了占个位置
        val v = View(activity)
        val loginParamsV =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        // Zero width with a weight lets the spacers share the leftover row width. The spacers
        // weigh 1, 2, 2 and 1, so 360px of leftover splits into 60, 120, 120 and 60px, and the
        // outer gaps are half the inner ones.
        loginParamsV.width = 0
        loginParamsV.weight = 1f

        v.layoutParams = loginParamsV
        rl.addView(v)

        //自定义的ImageView，点击可以唤起QQ登录
        val ivQQ = ImageView(activity)
        ivQQ.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_login_qq))
        val qqParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

        qqParams.height = ivHeight
        qqParams.width = ivHeight
        ivQQ.layoutParams = qqParams
        ivQQ.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            LogCat.e("点击了QQ")
            showQQ(ivQQ.context)
        }
        rl.addView(ivQQ)


        val v1 = View(activity)
        val login1 =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        login1.width = 0
        login1.weight = 2f
        v1.layoutParams = login1
        rl.addView(v1)


        //自定义的ImageView，点击可以唤起微博登录
        val ivWB = ImageView(activity)
        ivWB.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_login_weibo))
        val wbParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        wbParams.height = ivHeight
        wbParams.width = ivHeight
        ivWB.layoutParams = wbParams
        ivWB.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            //授权微博登录
            showWeiBo()
            LogCat.e("点击了微博")
        }
        rl.addView(ivWB)


        //自定义的ImageView，点击可以唤起手机验证码登录
        val v3Icon = View(activity)
        val login2 =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        login2.width = 0
        login2.weight = 2f
        v3Icon.layoutParams = login2
        rl.addView(v3Icon)

        val ivPhone = ImageView(activity)
        ivPhone.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_login_phone))
        val phoneParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        phoneParams.height = ivHeight
        phoneParams.width = ivHeight
        ivPhone.layoutParams = phoneParams
        ivPhone.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            LogCat.e("点击了手机")
            // The phone icon opens LoginActivity with isFromOAuthLoginActivity set. This activity
            // is not finished here, unlike the failure fallback below.
            val i = Intent(activity, LoginActivity::class.java)
            i.putExtra("isFromOAuthLoginActivity", true)

            activity.startActivity(i)
        }
        rl.addView(ivPhone)


        val v3 = View(activity)
        val login3 =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        login3.width = 0
        login3.weight = 1f
        v3.layoutParams = login3
        rl.addView(v3)

        rootRl.addView(rl)


        val customUILists = ArrayList<View>()
        customUILists.add(rootRl)

        // The whole block is registered as one custom view. The SDK click callback is left empty
        // because each child handles its own taps.
        CustomUIRegister.addCustomizedUi(
            customUILists
        ) {

        }


        SecVerify.verify(object : VerifyCallback() {
            override fun onOtherLogin() {
            }

            override fun onUserCanceled() {
                // Cancelling posts LoginStatusEvent(false). onMessageEvent receives it on the main
                // thread and closes the authorization page and this activity.
                EventBus.getDefault().post(LoginStatusEvent(false))
            }


            // The SDK's opToken, operator and token go to the presenter, which reports back
            // through mobSecverifyLoginAndRegisteredSucceed or
            // mobSecverifyLoginAndRegisteredError.
            override fun onComplete(data: VerifyResult) {
                val carrier = data.operator
                val token = data.token
                val accessToken = data.opToken
                LogCat.e("mob运营商类型 ：$carrier")

                mPresenter.mobSecverifyLoginAndRegistered(accessToken, carrier, token)


            }

            // When verification fails, the code and message are logged, the user is sent to
            // LoginActivity as a fallback, and this activity finishes.
            override fun onFailure(e: VerifyException) {
                LogCat.e("mob一键登录失败message ： ${e.message}")
                LogCat.e("mob一键登录失败code ： ${e.code}")

                mActivity.startActivity(
                    Intent(
                        mActivity,
                        LoginActivity::class.java
                    )
                )
                mActivity.finish()
            }
        })

        // The page open and close hooks only log. Closing is handled through the verify callbacks
        // and LoginStatusEvent.
        SecVerify.OtherOAuthPageCallBack(object : OAuthPageEventCallback {
            override fun initCallback(callback: OAuthPageEventCallback.OAuthPageEventResultCallback) {
                callback.pageOpenCallback {
                    LogCat.e("---> 打开")
                    //授权页面打开
                }
                callback.pageCloseCallback {
                    LogCat.e("---> 关闭")
                    //授权页面关闭
                }
            }
        }
        )
        // The UI settings are applied after verify and the page callbacks have been set up.
        SecVerify.setUiSettings(builds())

        LogCat.e("---> setUiSettings 完成")

    }

    /**
     * The checkbox is hidden and starts checked, so the agreement line is shown as text only. The
     * login button width is the screen width minus 72dp, matching the custom block's two 36dp
     * margins, converted back to dp. For example, a 1080px screen at density 3 gives 1080 − 216 =
     * 864px, which is 288dp.
     */
    private fun builds(): UiSettings {
        return UiSettings.Builder()
                .setImmersiveTheme(true)
                .setImmersiveStatusTextColorBlack(true)
                .setLogoHidden(true)
                .setNavCloseImgId(R.drawable.ic_x)
                .setNumberSizeId(32)
                .setLoginBtnImgId(R.drawable.select_btn_bg_enabled)
                .setLoginBtnTextId("本机号码一键登录")
                .setLoginBtnOffsetY(198)
                .setNumberOffsetY(74)
                .setCheckboxImgId(null)
                .setCheckboxHidden(true)
                .setCheckboxDefaultState(true)
                .setLoginBtnTextColorId(Color.WHITE)
                .setLoginBtnTextSize(16)
                .setLoginBtnHeight(44)
                .setAgreementTextStart("登录即表明同意")
                .setAgreementColorId(R.color.color_blue1)
                .setAgreementBaseTextColorId(R.color.color_black3)
                .setAgreementTextEnd("并授权智者获取本机号码")
                .setAgreementCmccText("《中国移动认证服务协议》")
                .setAgreementCuccText("《中国联通认证服务协议》")
                .setAgreementCtccText("《中国电信认证服务协议》")
                .setCusAgreementNameId1("《用户协议》")
                .setCusAgreementNameId2("《隐私政策》")
                .setAgreementTextAnd1("、")
                .setAgreementTextAnd2("、")
                .setAgreementTextAnd3("，")
                .setAgreementGravityLeft(true)
                .setSwitchAccHidden(true)
                .setAgreementOffsetBottomY(24)
                .setSloganOffsetY(122)
                .setSloganTextSize(12)
                .setSloganTextColor(R.color.color_black3)
                .setCusAgreementUrl1("https://mw.sample.example" + getString(R.string.user_agreement_url))
                .setCusAgreementUrl2("https://mw.sample.example" + getString(R.string.privacy_agreement_url))
                .setLoginBtnWidth(ScreenUtils.px2dip(ScreenUtils.getScreenWidth().toFloat() - ScreenUtils.dip2px(72f)))
                .build()
    }


    /**
     * Every LoginStatusEvent closes the SDK page and this activity, whatever value it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        SecVerify.finishOAuthPage()
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Registration is checked before unregistering, so teardown does not rely on onCreate
        // having reached the register call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
