/*
 * Shows a web page in its own screen and lets the page's script drive native navigation and
 * sharing. Callers start it through the launchActivity overloads, which put "url", "title" and
 * sometimes "activityId" into the intent. onCreate builds the WebView first. initData then reads
 * those extras, loads the url, requests activity details when the id is positive, and sets the
 * toolbar. Methods marked @JavascriptInterface are exposed to the page as "native" and run on the
 * WebView's bridge thread, so each one hops to the UI thread. Sharing depends on mActivityBean,
 * which only the detail request fills in.
 */
package com.alreno.zhizhe.base

import android.app.Activity
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.ActivityCenterBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.CreateCircleActivity
import com.alreno.zhizhe.maincircle.activity.PrizeInvitedActivity
import com.alreno.zhizhe.maincircle.activity.RankActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainmine.activity.IdentityActivity
import com.alreno.zhizhe.mainmine.activity.MyWalletActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.WebViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.bug.AndroidBug5497Workaround

class WebViewActivity : BaseActivity(), ShareDialogClickListener, IBasePresenter {
    companion object {
        fun launchActivity(activity: Activity, url: String) {
            activity.startActivity(WebViewActivity::class.java) {
                it.putExtra("url", url)
            }
        }

        fun launchActivity(activity: Activity, url: String, title: String) {
            activity.startActivity(WebViewActivity::class.java) {
                it.putExtra("url", url)
                it.putExtra("title", title)
            }
        }

        fun launchActivity(activity: Activity, url: String, title: String, activityId: Long) {
            activity.startActivity(WebViewActivity::class.java) {
                it.putExtra("url", "$url?token=${UserUtil.getUserToken()}&id=${UserUtil.getUserId()}")
                it.putExtra("title", title)
                it.putExtra("activityId", activityId)
            }
        }
    }

    /**
     * Set only in getDetail's onNext. It stays null when no activityId was passed or the request
     * has not yet succeeded, and shareMenu and onClickShareType do nothing while it is null.
     */
    private var mActivityBean: ActivityCenterBean? = null
    private var mWebView: WebView? = null
    private var title = ""
    private var mUrl: String? = ""
    private var mTitle = ""
    private var loadUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        AndroidBug5497Workaround.assistActivity(this)
        // Must run before initData, because initData loads the url through mWebView. In the other
        // order mWebView is still null, and the safe calls would skip the load without any error.
        initWebView()
        initData()
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
                .statusBarView(R.id.state_bar)
                .navigationBarColor(R.color.color_navigation_bar)
                .statusBarDarkFont(true, 1.0f)
                .flymeOSStatusBarFontColor(R.color.color_bg_white)
                .init()
    }

    private fun initData() {
        mUrl = intent.getStringExtra("url")
        // the query may carry the user token, so it is left out of the log
        LogCat.e("--->Url==${mUrl?.substringBefore('?')}")
        // An absent or empty url extra leaves the WebView blank, but the rest of initData still
        // runs.
        mUrl?.let { if (it.isNotEmpty()) mWebView?.loadUrl(it) }

        intent.getStringExtra("title")?.let { mTitle = it }
        // getLongExtra falls back to 0, so launches through the first two overloads never request
        // details.
        val activityId = intent.getLongExtra("activityId", 0L)
        LogCat.e("--->activityId==$activityId")
        if (activityId > 0L) getDetail(activityId)
        if (mTitle.isNotEmpty()) initToolBar(mTitle) else initToolBar("")
    }

    private fun getDetail(activityId: Long) {
        // mDisposable is shared with creatCircle, and each request overwrites it. Every
        // subscription is also handed to addSubscription, so the field only holds the latest one.
        mDisposable = AppClient.getAPIService()
                .getDetail(activityId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<ActivityCenterBean>(this) {
                    override fun onNext(data: ActivityCenterBean) {
                        mActivityBean = data
                    }
                })
        addSubscription(mDisposable)
    }

    override fun onCancel() {}

    private fun initWebView() {
        mWebView = WebViewUtils.getWebView(this)
        findViewById<LinearLayout>(R.id.ll_web_view).addView(mWebView)
        // Only methods annotated with @JavascriptInterface are reachable from page script under
        // the name "native". They are called off the UI thread.
        mWebView?.addJavascriptInterface(this, "native")
        mWebView?.webChromeClient = object : WebChromeClient() {}
        mWebView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request:
            WebResourceRequest): Boolean {
                val hitTestResult = view.hitTestResult
                /// 页面不跳转, return true; 页面要继续跳转, return false
                return hitTestResult.type != 0
            }
        }
    }

    @JavascriptInterface
    fun goLogin() {
        // Every bridge method starts with this guard, and a call is dropped whenever isFastClick
        // reports true.
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // The bridge thread may not touch views or start activities directly, so the work is
        // posted to the UI thread.
        runOnUiThread {
            UserUtil.checkAndDoLogin(mActivity)
        }
    }

    @JavascriptInterface
    fun shareMenu() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // Checked before posting, so the page's share button does nothing until the detail request
        // has delivered data.
        mActivityBean ?: return
        runOnUiThread {
            val dialog = ShareDialog.launchDialog()
            // Passing this routes the user's pick back into onClickShareType.
            dialog.setSelectListener(this)
            dialog.show(supportFragmentManager, "")
        }
    }

    /***********************************************************************
     ** 我的圈子-广场 **
     */
    @JavascriptInterface
    fun square() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_FIND)
        }
    }

    @JavascriptInterface
    fun circleHome(id: String) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            // toLong runs inside the posted block, so a non-numeric id from the page throws
            // NumberFormatException on the UI thread.
            CircleDetailsActivity.launchActivity(mActivity, id.toLong())
        }
    }

    @JavascriptInterface
    fun dynamicDetails(id: String) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            DynamicDetailActivity.launchActivity(mActivity, id.toLong())
        }
    }
    /***********************************************************************/
    /***********************************************************************
     ** 我的圈子-按钮 **
     */
    @JavascriptInterface
    fun circleRight() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_CIRCLE_RANK)
        }
    }

    @JavascriptInterface
    fun circleLeft() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_CIRCLE_JOIN)
        }
    }
    /***********************************************************************/
    /***********************************************************************
     ** 活动中心 **
     */
    @JavascriptInterface
    fun prizeInvited() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            mActivity.startActivity(PrizeInvitedActivity::class.java) {}
        }
    }
    /**********************************************************************/

    /***********************************************************************
     ** 我的-按钮 **
     */
    @JavascriptInterface
    fun identityAuthentication() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            IdentityActivity.launchActivity(mActivity)
        }
    }

    @JavascriptInterface
    fun creatCircle() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            // The count request is started from the UI thread, and the decision waits for its
            // onNext.
            mDisposable = AppClient.getAPIService().getUserCircleCount()
                    .compose(BaseRxJava.handleResult())
                    .compose(BaseRxJava.io_main())
                    .subscribeWith(object : BaseSubscriber<Int>(this@WebViewActivity) {
                        override fun onNext(data: Int) {
                            // Counts 0 to 4 open CreateCircleActivity. A count of 5 or more shows
                            // the limit toast instead.
                            if (data < 5) {
                                mActivity.startActivity(CreateCircleActivity::class.java) {}
                            } else {
                                toastShow("最多只能创建5个圈子")
                            }
                        }
                    })
            addSubscription(mDisposable)
        }
    }

    @JavascriptInterface
    fun wallet() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            mActivity.startActivity(MyWalletActivity::class.java) {}
        }
    }

    @JavascriptInterface
    fun drakRank() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            // The three rank methods differ only in the integer passed to
            // RankActivity.launchActivity: 1 here, 2 for circleRank and 3 for moneyRank.
            RankActivity.launchActivity(mActivity, 1)
        }
    }

    @JavascriptInterface
    fun circleRank() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            RankActivity.launchActivity(mActivity, 2)
        }
    }

    @JavascriptInterface
    fun moneyRank() {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        runOnUiThread {
            RankActivity.launchActivity(mActivity, 3)
        }
    }
    /***********************************************************************/

    override fun onClickShareType(bean: MoreDialogBean?) {
        // A null selection is ignored. Nothing happens either if the details never arrived.
        bean ?: return
        mActivityBean?.let {
            // One bean is built from the detail's url, share title, cover and description. Each
            // branch only sets shareTagType before calling showShare, and a dialog title matching
            // no branch does nothing.
            val shareBean = ShareUtils.getShareActivityThirdPartyBean(it.url, it.shareTitle, it.shareCover, it.shareDescription)
            when (bean.title) {
                "QQ" -> {
                    shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                    ShareUtils.showShare(this, shareBean)
                }
                "微信" -> {
                    shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                    ShareUtils.showShare(this, shareBean)
                }
                "微博" -> {
                    shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                    ShareUtils.showShare(this, shareBean)
                }
                "QQ空间" -> {
                    shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                    ShareUtils.showShare(this, shareBean)
                }
                "朋友圈" -> {
                    shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                    ShareUtils.showShare(this, shareBean)
                }
                "复制链接" -> {
                    shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                    ShareUtils.showShare(this, shareBean)
                }
            }
        }
    }
}
