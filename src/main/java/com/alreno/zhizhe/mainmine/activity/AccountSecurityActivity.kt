/*
 * Shows the logged-in user's security details: the bound phone number and whether QQ, WeChat and
 * Weibo accounts are linked. From here the user can change the password or phone, or link and
 * unlink those accounts. initData fetches the info and getUserSecurityInfoSucceed stores it in
 * mBean, and every click handler does nothing until mBean is set. Linking runs from a bottom popup
 * to a ShareSDK showUser call, then ChannelLoginListener.onComplete, then bindThirdParty;
 * unlinking runs from a confirm dialog to unBindThirdParty, and both finish by calling initData
 * again. channelType is shared state: it is set before each unbind or authorization and read by
 * the listener when it builds the bind request.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.utils.WechatClientNotExistException

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.AccountSecurityBean
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.BottomInfoPopup
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.ThirdPartyUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_account_security.*

class AccountSecurityActivity : BaseActivity(), IBasePresenter {
    // Last security info loaded from the server; it stays null until the first initData response
    // arrives, and every click handler checks it before acting.
    private var mBean: AccountSecurityBean? = null
    // Distinct request codes let onActivityResult tell a password-change check from a phone-change
    // check; both come back from the same CheckCodeActivity.
    private var mRequestCodeForPWD: Int = 0
    private var mRequestCodeForPhone: Int = 0
    /**  0 正常访问
     * 1 QQ渠道
     * 2 微信渠道
     * 3 微博渠道
     */
    var channelType: Int = 0
    // A single listener instance serves all three platforms, so it learns which channel it is
    // handling only from channelType at callback time.
    private var mChannelLoginListener: PlatformActionListener = ChannelLoginListener()


    // The initializer assigns both request codes when the activity is constructed, before
    // onCreate, so they are set before any click can use them.
    init {
        mRequestCodeForPWD = 4302
        mRequestCodeForPhone = 4303
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)
        initToolBar("账户安全")
        // Loads the security info once on creation; later reloads happen only after a successful
        // bind or unbind.
        initData()
    }

    override fun onResume() {
        super.onResume()
        // If the user is no longer logged in when the screen returns to the foreground, it closes
        // itself instead of showing the old data.
        if (!UserUtil.isLogin()){
            onBackPressed()
        }
    }


    private fun initData() {
        val apiService = AppClient.getAPIService()
        // mDisposable is overwritten by each request in this class; addSubscription is called
        // right after so each one is passed to the base activity.
        mDisposable = apiService
            .getUserSecurityInfo()
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object :
                BaseSubscriber<AccountSecurityBean>(this@AccountSecurityActivity) {
                override fun onNext(data: AccountSecurityBean) {
                    getUserSecurityInfoSucceed(data)
                }
            })
        addSubscription(mDisposable)

    }

    // For each platform, a bound account shows its account name and an unbound one shows "未绑定";
    // the phone number is shown as received.
    private fun getUserSecurityInfoSucceed(data: AccountSecurityBean) {
        mBean = data
        tv_user_phone.text = data.bandingPhoneNum
        if (data.bandingQQ) {
            tv_qq.text = data.bandingQQName
        } else {
            tv_qq.text = "未绑定"
        }
        if (data.bandingWeixin) {
            tv_wecha.text = data.bandingWeixinName
        } else {
            tv_wecha.text = "未绑定"
        }
        if (data.bandingWeibo) {
            tv_weibo.text = data.bandingWeiboName
        } else {
            tv_weibo.text = "未绑定"
        }

    }


    override fun setListener() {
        super.setListener()
        view_update_pwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // When isFastClick reports true the click is dropped, which keeps repeated taps
                // from opening the screen twice.
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                // The bound phone number comes from mBean, so taps before the first load finishes
                // are ignored.
                if (mBean != null) {
                    val intent = Intent(mActivity, CheckCodeActivity::class.java)
                    intent.putExtra("phone", mBean!!.bandingPhoneNum)
                    // Only the password flow passes a title; the phone flow below sends the phone
                    // alone.
                    intent.putExtra("title", "修改密码")
                    mActivity.startActivityForResult(intent, mRequestCodeForPWD)
                }
            }
        })
        view_update_phone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (mBean != null) {
                    val intent = Intent(mActivity, CheckCodeActivity::class.java)
                    intent.putExtra("phone", mBean!!.bandingPhoneNum)
                    // The result returns to onActivityResult under mRequestCodeForPhone, which
                    // opens ChangePhoneNumActivity.
                    mActivity.startActivityForResult(intent, mRequestCodeForPhone)
                }
            }
        })
        view_qq.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (mBean != null) {
                    // A bound QQ account leads to an unbind confirmation; an unbound one leads to
                    // showQQ and authorization.
                    if (mBean!!.bandingQQ) {
                        val bean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
                        bean.title = ("解绑后将无法使用QQ登录智者，确定解除绑定吗？")
                        // dismissOnTouchOutside(false) means only the dialog's own buttons close
                        // it; onCancel does nothing, so cancelling leaves the binding unchanged.
                        XPopup.Builder(mActivity)
                            .dismissOnTouchOutside(false)
                            .asCustom(
                                BaseDialogForAndroidCenterPopup(
                                    mActivity,
                                    bean,
                                    object :
                                        BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                        override fun onSelect(input1: String?, input2: String?) {
                                            // 1 is the QQ value from the channelType comment and
                                            // is also the value sent to the unbind API.
                                            channelType = 1
                                            unBindThirdParty(channelType)
                                        }

                                        override fun onCancel() {

                                        }
                                    }))
                            .show()
                    } else {
                        showQQ()
                    }
                }
            }
        })
        // Written as a lambda, so the early exit uses return@setOnClickListener where the other
        // handlers use a plain return.
        view_wecha.setOnClickListener { view ->
            //微信
            run {
                if (ZhiZheUtils.isFastClick()) {
                    return@setOnClickListener
                }
                if (mBean != null) {
                    if (mBean!!.bandingWeixin) {
                        val bean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
                        bean.title = "解绑后将无法使用微信登录智者，确定解除绑定吗？"
                        XPopup.Builder(mActivity)
                            .dismissOnTouchOutside(false)
                            .asCustom(
                                BaseDialogForAndroidCenterPopup(
                                    mActivity,
                                    bean,
                                    object :
                                        BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                        override fun onSelect(input1: String?, input2: String?) {
                                            // 2 selects WeChat for the unbind request.
                                            channelType = 2
                                            unBindThirdParty(channelType)
                                        }

                                        override fun onCancel() {

                                        }
                                    })
                            )
                            .show()
                    } else {
                        showWechat();
                    }
                }
            }
        }
        view_weibo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                if (mBean != null) {
                    if (mBean!!.bandingWeibo) {
                        val bean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type5)
                        bean.title = "解绑后将无法使用微博登录智者，确定解除绑定吗？"
                        XPopup.Builder(mActivity)
                            .dismissOnTouchOutside(false)
                            .asCustom(
                                BaseDialogForAndroidCenterPopup(
                                    mActivity,
                                    bean,
                                    object :
                                        BaseDialogForAndroidCenterPopup.BaseDialogListener {
                                        override fun onSelect(input1: String?, input2: String?) {
                                            // 3 selects Weibo for the unbind request.
                                            channelType = 3
                                            unBindThirdParty(channelType)
                                        }

                                        override fun onCancel() {

                                        }
                                    })
                            )
                            .show()
                    } else {
                        showWeiBo()
                    }
                }
            }
        })
    }

    /**
     * 展示QQ用户信息
     */
    fun showQQ() {
        XPopup.Builder(mActivity)
            .asCustom(
                BottomInfoPopup(
                    this,
                    "“智者”想要打开“QQ”", -1,
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {
                            // Only position 2 starts authorization; any other position does
                            // nothing in this listener.
                            if (position == 2) {
                                channelType = 1
                                val qq = ShareSDK.getPlatform(QQ.NAME)
                                qq.platformActionListener = mChannelLoginListener
                                // showUser(null) asks ShareSDK for the current user's own profile,
                                // and the result or error arrives at mChannelLoginListener.
                                qq.showUser(null)
                            }
                        }


                    }
                )
            )
            .show();

    }

    /**
     * 展示微信用户信息
     */
    fun showWechat() {
        XPopup.Builder(mActivity)
            .asCustom(
                BottomInfoPopup(
                    this,
                    "“智者”想要打开“微信”", -1,
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {
                            if (position == 2) {
                                channelType = 2
                                val wechat = ShareSDK.getPlatform(Wechat.NAME)
                                // Unlike QQ and Weibo, WeChat first drops any cached valid
                                // authorization, so showUser always goes through a fresh
                                // authorization.
                                if (wechat.isAuthValid()) {
                                    wechat.removeAccount(true)
                                }
                                // This is the Java setter form of the same listener assignment the
                                // QQ and Weibo paths make through the property.
                                wechat.setPlatformActionListener(mChannelLoginListener)
                                wechat.showUser(null)
                            }
                        }


                    }
                )
            )
            .show();
    }

    /**
     * 展示微博用户信息
     */
    fun showWeiBo() {
        XPopup.Builder(mActivity)
            .asCustom(
                BottomInfoPopup(
                    this,
                    "“智者”想要打开“微博”", -1,
                    object : OnSelectListener {
                        override fun onSelect(position: Int, text: String) {
                            if (position == 2) {
                                // Set before the platform call so ChannelLoginListener builds a
                                // Weibo bind request when the callback arrives.
                                channelType = 3
                                val weibo = ShareSDK.getPlatform(SinaWeibo.NAME)
                                weibo.platformActionListener = mChannelLoginListener
                                weibo.showUser(null)
                            }
                        }


                    }
                )
            )
            .show();
    }

    // Sends the request built from the platform callback; on success initData reloads the info, so
    // the label switches from "未绑定" to the account name.
    private fun bindThirdParty(bean: RequestThirdPartyBean) {
        mDisposable = AppClient.getAPIService()
            .thirdPartyBinding(bean)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this@AccountSecurityActivity) {

                override fun onNext(data: Any) {
                    initData()
                }

            })
        addSubscription(mDisposable)
    }

    // channelType is 1, 2 or 3 as set by the confirm dialogs; it is sent to the server as given.
    fun unBindThirdParty(channelType: Int) {
        mDisposable = AppClient.getAPIService()
            .thirdPartyUnbinding(channelType)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this@AccountSecurityActivity) {

                override fun onNext(data: Any) {
                    unBindThirdPartySucceed()
                }

            })
        addSubscription(mDisposable)
    }

    // Unbinding has no local state of its own to clear; reloading the info is what resets the
    // label to "未绑定".
    private fun unBindThirdPartySucceed() {
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the code check for a password change, the returned key and the bound phone go to
        // SetNewPasswordActivity and this screen closes. mBean may still be null here if the screen
        // was recreated before the security info reloaded; then no phone is passed.
        if (requestCode == mRequestCodeForPWD && resultCode == Activity.RESULT_OK && data != null) {
            // The key is whatever CheckCodeActivity put in its result Intent; it is passed on
            // unchanged.
            val stringExtra = data.getStringExtra("key")
            startActivity(mActivity, SetNewPasswordActivity::class.java,
                {
                    it.putExtra("key", stringExtra)
                    it.putExtra("phone", mBean?.bandingPhoneNum)
                })
            // Finishing here means going back from the next screen skips this one.
            finish()
        } else if (requestCode == mRequestCodeForPhone && resultCode == Activity.RESULT_OK && data != null) {
            // The phone-change path forwards only the key, not the current phone number.
            val stringExtra = data.getStringExtra("key")
            startActivity(mActivity, ChangePhoneNumActivity::class.java,
                {
                    it.putExtra("key", stringExtra)
                })
            finish()
        }

    }

    // Declared inner so it can read channelType and call bindThirdParty on the enclosing activity.
    inner class ChannelLoginListener : PlatformActionListener {
        /**
         * Converts the platform, action and raw result map into a bind request through
         * ThirdPartyUtils, using whichever channelType was set last. Unlike onError and onCancel,
         * this method does not switch to the UI thread; it only starts the request.
         */
        override fun onComplete(platform: Platform, action: Int, res: HashMap<String, Any>) {
            //如果授权成功，就去获得用户信息
            var bean = ThirdPartyUtils.getThirdPartyResultData(
                channelType,
                platform,
                action,
                res
            )
            bindThirdParty(bean)

        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            throwable.printStackTrace()
            // runOnUiThread makes the toast run on the main thread, whichever thread the callback
            // arrives on.
            runOnUiThread {
                // A missing WeChat app gets its own message; every other error, from any platform,
                // gets the generic authorization-failed toast.
                if (throwable is WechatClientNotExistException) {
                    toastError("请先安装微信客户端")
                } else {
                    toastError("授权失败")

                }
            }
        }

        /**
         * Cancelling shows a toast only; no request is sent and the labels stay as they were.
         */
        override fun onCancel(platform: Platform, action: Int) {
            runOnUiThread {
                toastError("授权取消")
            }
        }

    }

}
