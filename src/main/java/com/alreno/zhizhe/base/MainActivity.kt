/*
 * Hosts the app's four bottom tabs as fragments and serves as the hub that the app's background
 * work reports back to. Tab listeners and switchFragment create fragments lazily, hide every
 * visible fragment and show or add the chosen one. Launch extras (notification beans, page types,
 * a login flag) are acted on in onCreate and again in onNewIntent. EventBus events, the
 * presenter's MainView callbacks and the upload service's listener drive publishing a post. The
 * same events and callbacks also drive app-update downloads and the chat-state flag that decides
 * whether incoming chat messages raise a system notification.
 */
package com.alreno.zhizhe.base

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.gyf.immersionbar.ImmersionBar
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.exceptions.HyphenateException
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mob.secverify.SecVerify
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.NoticeBoardBean
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.bean.UMNotificationBean
import com.alreno.zhizhe.bean.event.BackgroundProcessesServiceEvent
import com.alreno.zhizhe.bean.event.ChatStateEvent
import com.alreno.zhizhe.bean.event.DownloadServiceconnectionEvent
import com.alreno.zhizhe.bean.event.MessageStateEvent
import com.alreno.zhizhe.bean.event.PublishDynamicProgressStateEvent
import com.alreno.zhizhe.bean.event.PublishDynamicSuccEvent
import com.alreno.zhizhe.bean.event.SharePostSucceedEvent
import com.alreno.zhizhe.bean.event.SwitchFragmentEvent
import com.alreno.zhizhe.dialog.BottomInfoPopup
import com.alreno.zhizhe.dialog.UpdateAppDialog
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.PublishDynamicActivity
import com.alreno.zhizhe.maincircle.activity.MyCircleActivity
import com.alreno.zhizhe.maincircle.fragment.HomePageFragment
import com.alreno.zhizhe.maincirclerank.fragment.HomeCircleRankFragment
import com.alreno.zhizhe.mainfind.fragment.HomeFindFragment
import com.alreno.zhizhe.mainmessage.activity.ChatMessageListActivity
import com.alreno.zhizhe.mainmine.fragment.HomeMyFragment
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.service.DownloadService
import com.alreno.zhizhe.service.UploadFileBackgroundProcessService
import com.alreno.zhizhe.service.version_update.entity.VersionBean
import com.alreno.zhizhe.utils.AppUtils
import com.alreno.zhizhe.utils.BitmapUtil
import com.alreno.zhizhe.utils.ClipboardManagerUtils
import com.alreno.zhizhe.utils.GDTActionUtil
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.NotificationUtils
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.Webp2PngUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager

/**
 * Receives presenter results through MainView and upload results through
 * UploadFileBackgroundProcessService.OnProgressListener. Both routes hop to the UI thread before
 * touching views or drafts.
 */
class MainActivity : MvpActivity<MainPresenter>(), IBasePresenter, UploadFileBackgroundProcessService.OnProgressListener, MainView {

    /**
     * PAGE_TYPE is the intent extra key that checkGoToTargetPage reads. The value stored under it
     * must be a PageType, or it is ignored after a logged exception.
     */
    companion object {

        /**
         * 跳转页面类型
         */
        var PAGE_TYPE = "pageType"
    }

    /**
     * The four tab fragments stay null until their tab is first selected or they are restored from
     * saved state in onCreate. switchFragment does nothing when handed a null one.
     */
    private var mHomePageFragment: HomePageFragment? = null

    private var mHomeFindFragment: HomeFindFragment? = null

    /**
     * On restore, this rank-list fragment is looked up under the key "homemessagefragment", not a
     * rank-named key.
     */
    private var mHomeCircleRankFragment: HomeCircleRankFragment? = null

    private var mHomeMyFragment: HomeMyFragment? = null

    /**
     * One dialog instance is reused for every version result; showNewUpdateDialog only
     * reconfigures it.
     */
    private var mUpdateAppDialog: UpdateAppDialog? = null

    /**
     * Filled from the first DownloadServiceconnectionEvent and kept afterwards. While it reports
     * isDownloading, further download clicks only show a toast.
     */
    private var mDowloadService: DownloadService? = null

    /**
     * True while a chat screen reports itself open through ChatStateEvent, and reset to false in
     * onResume. msgListener posts no notification while it is true.
     */
    internal var mIsChatting: Boolean = false

    /**
     * Result callbacks for the picture and @-user pickers. onActivityResult invokes them for
     * request codes 4212 and 4213; when a callback is null, the result is dropped.
     */
    private var mSelectPictureListener: ResultListener<ArrayList<String>>? = null

    private var mSelectUserListener: ResultListener<AtUserBean>? = null

    //图片选择回调
    private val mChooseRequestCode = 9

    //选择图片回调
    private var mSelectPictureRequestCode = 4212

    //选择用户回调
    private var mSelectUserRequestCode = 4213


    /**
     * Last tap times in milliseconds for the home and find tabs. checkIsFastClick compares against
     * them to detect a second tap within 500 ms.
     */
    private var homePageLastClickTime: Long = 0

    private var homeFindPageLastClickTime: Long = 0

    override fun onRestart() {
        super.onRestart()

    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }


    override fun createPresenter(): MainPresenter {
        // The presenter gets this activity as its view, so its results come back through the
        // MainView overrides below.
        return MainPresenter(this)
    }

    /**
     * Runs once at the end of onCreate. It enables offline push, then finds the newest
     * last-message time across all chat conversations. A notification appears only if that time is
     * newer than the stored one; for example, a stored 1000 and a newest 1500 give one
     * notification quoting the unread count.
     */
    private fun checkHadHXMessages() {
        if (!UserUtil.isLogin() && !EMClient.getInstance().isConnected) {
            return
        }

        // A push-registration failure is only logged; the unread check below still runs.
        try {
            EMClient.getInstance().pushManager().enableOfflinePush()
            LogCat.e("--->开启接受离线通知 成功！")
        } catch (e: HyphenateException) {
            e.printStackTrace()
            LogCat.e("--->开启接受离线通知 失败！ message == " + e.message)
            LogCat.e("--->开启接受离线通知 失败！ errorCode == " + e.errorCode)
        }

        //有未读消息且最后一条消息比记录的时间新时，弹出通知
        val unreadMessageCount = EMClient.getInstance().chatManager().unreadMessageCount
        LogCat.e("---> 环信已登录，未读消息 " + unreadMessageCount + " 条")
        if (unreadMessageCount > 0) {
            var lastMessageTime: Long = 0
            for (conversation in EMClient.getInstance().chatManager().allConversations.values) {
                if (conversation.getLastMessage().msgTime > lastMessageTime)
                    lastMessageTime = conversation.getLastMessage().msgTime
            }

            LogCat.e("--->lastMessageTime 最新 环信 最后一条消息时间 ： $lastMessageTime")
            // The comparison is strict, so a newest time equal to the stored time raises no
            // notification.
            if (lastMessageTime > ZhiZheUtils.getHXLastMessageTime())
                NotificationUtils.createNotification(mActivity, "通知", "您有 " + unreadMessageCount + " 条新消息")
        }
    }

    /**
     * Registered at the start of onCreate and removed in onDestroy, so it only fires while this
     * activity exists. Every callback except onMessageReceived only logs.
     */
    private val msgListener = object : EMMessageListener {
        override fun onMessageRecalled(messages: List<EMMessage>) {
            LogCat.e("--->消息被撤回")
        }

        override fun onMessageChanged(message: EMMessage, change: Any) {
            LogCat.e("--->消息状态变动")
        }

        override fun onMessageReceived(messages: List<EMMessage>) {
            LogCat.e("--->收到消息")
            // One notification is posted per received batch, whatever its size, and none while a
            // chat screen is open.
            if (mIsChatting)
                return
            // Posted through runOnUiThread, so the notification is built on the main thread
            // whatever thread delivered the callback.
            runOnUiThread {  NotificationUtils.createNotification(mActivity, "通知", "收到一条新消息") }
        }

        override fun onCmdMessageReceived(p0: List<EMMessage>?) {
            LogCat.e("--->收到透传消息")
        }

        override fun onMessageRead(messages: List<EMMessage>) {
            LogCat.e("--->收到已读回执")
        }

        override fun onMessageDelivered(messages: List<EMMessage>) {
            LogCat.e("--->收到已送达回执")
        }

    }


    override fun getNoticeBoardSucceed(data: NoticeBoardBean) {
        data.getMessageTotalNum()
    }

    /**
     * Status-bar text stays light and fitsSystemWindows is off, so the layout draws under the
     * status bar.
     */
    public override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(false, 1f)
                .flymeOSStatusBarFontColor(R.color.color_bg_white)
                .keyboardEnable(false)
                .navigationBarColor(R.color.color_navigation_bar).fitsSystemWindows(false)
        mImmersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered before any other setup, paired with the removal in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(msgListener)
        // Notification and page-type extras are handled on a cold start, and again in onNewIntent
        // when the activity already exists; the page type waits for the tabs below.
        checkIsNotFromNotification(intent)
        setContentView(R.layout.activity_main)
        //注册EventBus
        EventBus.getDefault().register(this)
        // checkFromBrowser and gotoLoginActivity read the launch intent only. Neither runs again
        // in onNewIntent.
        checkFromBrowser()
        gotoLoginActivity(intent)
        getDeviceToken()

        // After process death the fragment manager re-adds the old fragments, so they are fetched
        // back under their saved keys rather than recreated. Any failed cast is swallowed and
        // leaves the remaining fields null. A later tab click then builds a fresh instance.
        if (savedInstanceState != null) {
            try {
                var fragment: Fragment? = supportFragmentManager.getFragment(savedInstanceState, "homecirclefragment")
                if (fragment != null)
                    mHomePageFragment = fragment as HomePageFragment
                LogCat.e("MainActivity---> savedInstanceState")
                fragment = supportFragmentManager.getFragment(savedInstanceState, "homefindfragment")
                if (fragment != null)
                    mHomeFindFragment = fragment as HomeFindFragment
                fragment = supportFragmentManager.getFragment(savedInstanceState, "homemessagefragment")
                if (fragment != null)
                    mHomeCircleRankFragment = fragment as HomeCircleRankFragment

                fragment = supportFragmentManager.getFragment(savedInstanceState, "homemyfragment")
                if (fragment != null)
                    mHomeMyFragment = fragment as HomeMyFragment
            } catch (e: Exception) {
            }

        }

        // performClick runs the tab listener from setListener, which creates and adds the
        // fragment. Logged-in users start on the home page tab, everyone else on the find tab.
        if (UserUtil.isLogin())
            findViewById<View>(R.id.home_tab_home_page).performClick()
        else
            findViewById<View>(R.id.home_tab_find).performClick()
        // The first tab's fragment is added now, so that the tab a page type picks can hide it.
        supportFragmentManager.executePendingTransactions()
        checkGoToTargetPage(intent)
        //检测版本更新
        mPresenter.getNewVersion()
        try {
            // The prompt appears only when the permission check returns false and more than a week
            // has passed since the last prompt. The timestamp is saved before showing, so a
            // dismissed prompt also waits another week. Position 2 is the confirming button of
            // BottomInfoPopup.
            if (!PermissionsUtils.checkIsNotHadNotificationPermissionOpen(this)) {
                if (ZhiZheUtils.checkIsMoreThanAWeek()) {
                    ZhiZheUtils.setCheckNotificationTime()
                    XPopup.Builder(mActivity)
                            .asCustom(BottomInfoPopup(this, "是否打开系统通知，接收最新消息？", -1, object : OnSelectListener {
                                override fun onSelect(position: Int, text: String) {
                                    if (position == 2)
                                        PermissionsUtils.openNotificationPermission(this@MainActivity)
                                }
                            }))
                            .show()
                    LogCat.e("---> 当前  没有打开通知栏权限 ")
                } else {
                    LogCat.e("---> 当前  已有打开通知栏权限 ")
                }
            } else {
                LogCat.e("---> 当前  已有打开通知栏权限 ")
            }
        } catch (e: Exception) {
            LogCat.e("---> 打开通知栏权限错误 Exception")
        }

        //设置上次打开App 时间
        ZhiZheUtils.setLastOpenAppTime()
        checkHadHXMessages()
        // Reports the app start with the current user id, after the last-open time has been saved.
        GDTActionUtil.reportAppStart(this,UserUtil.getUserId())
    }

    /**
     * The id is fetched asynchronously and only when none is cached. Once saved, later launches
     * skip the lookup.
     */
    private fun getDeviceToken() {
        val deviceToken = SharedPreferencesUtil.getString("deviceToken", "")
        if (deviceToken.isNullOrEmpty()) {
            Utils.getDeviceId(mActivity, object : ResultListener<String> {
                override fun onResult(result: String) {
                    LogCat.e("设备唯一标识码： android_id ======> " + result)
                    SharedPreferencesUtil.saveData("deviceToken", result)
                }
            })
        }
    }

    /**
     * Reads the "url" query parameter of the launch data URI and only logs it. Parsing errors are
     * swallowed.
     */
    private fun checkFromBrowser() {
        if (intent == null) {
            return
        }

        if (intent.data == null) {
            return
        }

        try {
            val uri = intent.data
            var mData: String? = null
            if (uri != null) {
                mData = uri.getQueryParameter("url")
            }

            LogCat.e("从浏览器唤醒App的url = $mData")
        } catch (e: Exception) {

        }

    }

    /**
     * 打开次数满足条件时，提示去应用市场评价
     */
    fun gotoAppRate() {
        // The counter rises on every call, and the prompt shows when it reads 5 or 15. The confirm
        // handler runs after the increment below and overwrites the counter with 16. So a user who
        // confirms at 5 never sees the prompt at 15, and once past 15 the counter never matches
        // again.
        var jumpNum = SharedPreferencesUtil.getInt("gotoAppRate", 0)
        if (jumpNum == 5 || jumpNum == 15) {
            try {
                XPopup.Builder(mActivity)
                        .asCustom(BottomInfoPopup(this, getString(R.string.tv_dialog_go_to_app_rate), -1, object : OnSelectListener {
                            override fun onSelect(position: Int, text: String) {
                                if (position == 2) {
                                    val uri = Uri.parse("market://details?id=" + packageName)
                                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                                    try {
                                        startActivity(goToMarket)
                                    } catch (e: ActivityNotFoundException) {
                                    }
                                    SharedPreferencesUtil.saveData("gotoAppRate", 16)
                                }
                            }
                        }, "下次再说", "给个好评"))
                        .show()
            } catch (e: ActivityNotFoundException) {

            }

        }
        jumpNum++
        SharedPreferencesUtil.saveData("gotoAppRate", jumpNum)

    }

    /**
     * The clipboard is checked on every focus gain and cleared as soon as it is read, so the same
     * text is acted on only once.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            //获取剪贴板数据
            val data = ClipboardManagerUtils.getClipboardLastData(this.mActivity)
            if (data != null && data.length != 0) {
                //再清除剪贴板数据
                ClipboardManagerUtils.clearClipboard(this.mActivity)
                LogCat.e("获取到的剪贴板数据: $data")
                // The prefix "circle-order?id=" is 16 characters, so "circle-order?id=42" yields
                // "42" and opens circle 42. A non-numeric id fails in toLong, and the exception is
                // swallowed.
                if (data.startsWith("circle-order?id=")) {
                    val circleId = data.substring(data.indexOf("circle-order?id=") + 16, data.length)
                    LogCat.e("获取到的剪贴板数据circleId: $circleId")
                    if (circleId.isNullOrEmpty()) {
                        return
                    }

                    try {
                        CircleDetailsActivity.launchActivity(mActivity, circleId.toLong())
                    } catch (e: Exception) {
                    }

                }


                // The prefix "topic-order?id=" is 15 characters. "topic-order?id=7&circle=3"
                // yields qaId "7" (up to "&circle=") and circleId "3" (the 8 characters of
                // "&circle=" skipped).
                if (data.startsWith("topic-order?id=") && data.contains("&circle=")) {
                    val qaId = data.substring(15, data.indexOf("&circle="))
                    val circleId = data.substring(data.indexOf("&circle=") + 8, data.length)
                    LogCat.e("获取到的剪贴板数据circleId: $circleId")
                    LogCat.e("获取到的剪贴板数据qaId: $qaId")
                    if (qaId.isNullOrEmpty()) {
                        return
                    }
                    try {
                        qaId.toInt()
                        circleId.toInt()
                    } catch (e: Exception) {
                    }

                }
            }


        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this activity means no chat screen is in front, so notifications for new
        // messages are re-enabled.
        mIsChatting = false
        LogCat.e("---> 是否支持一键登录 ： ${SecVerify.isVerifySupport()}")
        if (!UserUtil.isLogin())
            // While logged out, login is prepared on every resume.
            UserUtil.prepareLogin(null)
    }

    override fun setListener() {
        super.setListener()
        // The centre button is debounced, requires login, and asks for storage permissions. Only
        // after that does it capture a blurred screenshot as the backdrop for PublishActivity.
        findViewById<View>(R.id.view_center).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (!UserUtil.checkAndDoLogin(mActivity)) {
                return@setOnClickListener
            }
            PermissionsUtils.requestPermissions(this@MainActivity, object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    val bitmap = BitmapUtil.getScreenShotAndBlur(mActivity)
                    PublishActivity.launchActivity(mActivity, bitmap)
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Tapping creates the fragment on first use, shows it and clears the tab's dot. A second
        // tap within 500 ms of the previous one also triggers a pull-to-refresh.
        findViewById<RadioButton>(R.id.home_tab_home_page).setOnClickListener {
            if (mHomePageFragment == null) {
                mHomePageFragment = HomePageFragment()
            }
            switchFragment(mHomePageFragment)
            refreshHomePageTabPointState(false)
            if (checkIsFastClick(PageType.HOME_PAGE)) {
                mHomePageFragment!!.mRefreshLayout.autoRefresh()
            }
        }

        findViewById<RadioButton>(R.id.home_tab_find).setOnClickListener {
            if (mHomeFindFragment == null) {
                mHomeFindFragment = HomeFindFragment()
            }
            switchFragment(mHomeFindFragment)
            refreshHomeFindTabPointState(false)
            if (checkIsFastClick(PageType.HOME_FIND)) {
                mHomeFindFragment!!.mRefreshLayout.autoRefresh()
            }
            LogCat.e("MainActivity---> mHomeFindFragment ==" + mHomeFindFragment!!.id)
        }

        findViewById<RadioButton>(R.id.home_tab_rank_list).setOnClickListener {
            if (mHomeCircleRankFragment == null) {
                mHomeCircleRankFragment = HomeCircleRankFragment()

            }
            LogCat.e("MainActivity---> mHomeCircleRankFragment ==" + mHomeCircleRankFragment!!.id)
            switchFragment(mHomeCircleRankFragment)
        }

        // An existing "my" fragment is refreshed on every tap before being shown; a newly created
        // one is only shown.
        findViewById<RadioButton>(R.id.home_tab_my).setOnClickListener {
            if (mHomeMyFragment == null) {
                mHomeMyFragment = HomeMyFragment()
            } else {
                mHomeMyFragment!!.onRefresh()
            }
            switchFragment(mHomeMyFragment)
            testFun()

        }
    }

    /**
     * For example, taps at 10 000 ms and 10 300 ms give 300 < 500, so the second returns true. The
     * stored time moves on each call, so taps 400 ms apart keep counting as fast. Types other than
     * the two tracked ones always return true.
     */
    private fun checkIsFastClick(page: PageType): Boolean {
        val time = System.currentTimeMillis()
        var isFastClick = false
        when (page) {

            PageType.HOME_PAGE -> {
                isFastClick = time - homePageLastClickTime < 500
                homePageLastClickTime = time
            }

            PageType.HOME_FIND -> {
                isFastClick = time - homeFindPageLastClickTime < 500
                homeFindPageLastClickTime = time
            }
            else -> isFastClick = true
        }
        return isFastClick
    }


    /**
     * 功能：接收帖子分享成功的事件
     * 参数1：分享成功 帖子id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SharePostSucceedEvent) {
        // The shared post id goes to the presenter.
        mPresenter.sharePost(event.postId)
    }


    /**
     * 功能：接收切换Fragment的事件
     * 参数1：要切换的 fragment 页面下标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: SwitchFragmentEvent) {
        // Only isChecked is set, which does not fire the tab's click listener. For positions 0 to
        // 2 no fragment is created and no dot is cleared; if that fragment was never created,
        // switchFragment leaves the content unchanged. Position 3 repeats the "my" tab's
        // create-or-refresh step, and any other position is ignored.
        when (event.position) {
            0 -> {
                val button = findViewById<RadioButton>(R.id.home_tab_home_page)
                button.isChecked = true
                switchFragment(mHomePageFragment)
            }

            1 -> {
                val button = findViewById<RadioButton>(R.id.home_tab_find)
                button.isChecked = true
                switchFragment(mHomeFindFragment)
            }
            2 -> {
                val button = findViewById<RadioButton>(R.id.home_tab_rank_list)
                button.isChecked = true
                switchFragment(mHomeCircleRankFragment)
            }
            3 -> {
                val button = findViewById<RadioButton>(R.id.home_tab_my)
                button.isChecked = true
                if (mHomeMyFragment == null) {
                    mHomeMyFragment = HomeMyFragment()
                } else {
                    mHomeMyFragment!!.onRefresh()
                }
                switchFragment(mHomeMyFragment)
            }
        }
    }

    /**
     * Holds the latest publish request. Each new event replaces it, and uploadImagesData reads it
     * when the upload actually starts.
     */
    internal var mEvenData: BackgroundProcessesServiceEvent? = null
    /**
     * 功能：接收请求后台进程上传数据的事件
     * 参数1：要上传的动态相关数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BackgroundProcessesServiceEvent) {
        // The first request binds the upload service, and the upload starts from
        // onServiceConnected. Once bound, later requests start uploading at once.
        mEvenData = event
        if (mUploadService == null) {
            startToBindService()
        } else {
            uploadImagesData()
        }
    }

    /**
     * 帖子上传进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicProgressStateEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageStateEvent) {
    }

    /**
     * Set from the binder in onServiceConnected. It is not cleared in onServiceDisconnected.
     */
    internal var mUploadService: UploadFileBackgroundProcessService? = null

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private val conn = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast works only when the service returns its MyBinder, which is the case for a
            // service bound in the same process.
            val binder = service as UploadFileBackgroundProcessService.MyBinder
            mUploadService = binder.getService()
            // This activity becomes the listener, so uploads report back through onComplete and
            // onFailure.
            mUploadService?.setOnProgressListener(this@MainActivity)
            uploadImagesData()
        }

        override fun onServiceDisconnected(arg0: ComponentName) {
            LogCat.e(" 后台发布动态进程 断开---> onServiceDisconnected")
        }
    }

    /**
     * Every visible fragment held by the manager is hidden, not only the four tab fragments, so
     * exactly one is left showing. commitAllowingStateLoss lets the switch run even after state
     * has been saved. Any playing video is suspended so it does not continue behind the new tab.
     */
    private fun switchFragment(newFragment: Fragment?) {

        if (newFragment == null)
            return

        var ft = supportFragmentManager.beginTransaction()
        val allFrags = supportFragmentManager.fragments
        for (fragment in allFrags) {
            if (!fragment.isHidden) {
                ft = ft.hide(fragment)
            }
        }
        if (newFragment.isAdded) {
            ft.show(newFragment).commitAllowingStateLoss()
        } else {
            ft.add(R.id.home_fragment_content, newFragment).commitAllowingStateLoss()
        }

        VideoPlayerManager.instance().suspendVideoPlayer()
    }


    private fun gotoLoginActivity(intent: Intent) {
        // When the launch intent asks for login, the login screen opens on top of the tabs.
        var needLogin = intent.getBooleanExtra("needLogin", false)
        if (needLogin) {
            UserUtil.startToLoginActivity(mActivity)
        }
    }

    /**
     * compareVersion above zero means the server version is newer, and needUpdateApp is saved
     * either way. updateType 0 shows an optional dialog and 1 a forced one. Any other type still
     * marks needUpdateApp but shows nothing.
     */
    override fun getNewVersionSucceed(info: VersionBean) {
        val version = info.version
        val updateType = info.updateType
        val downLoadUrl = info.apkDownloadURL

        if (Utils.compareVersion(version, AppUtils.getVersionName(mActivity)) > 0) {//需要更新
            SharedPreferencesUtil.saveData("needUpdateApp", true)
            LogCat.e("--->需要更新 version = $version")
            when (updateType) {
                //0可选更新，1强制更新
                0 ->
                    showNewUpdateDialog(info.newFeatureImg, downLoadUrl, false)
                1 ->
                    showNewUpdateDialog(info.newFeatureImg, downLoadUrl, true)
            }
        } else {
            SharedPreferencesUtil.saveData("needUpdateApp", false)
            LogCat.e("--->最新")
        }
    }


    /**
     * 显示 Dialog 跟新 App
     *
     * @param downLoadUrl 下载地址
     */
    private fun showNewUpdateDialog(imgUrl: String?, downLoadUrl: String?, isNeedUpdate: Boolean) {
        // The callback is replaced on every call, so it always uses the latest download URL.
        if (mUpdateAppDialog == null)
            mUpdateAppDialog = UpdateAppDialog()
        mUpdateAppDialog?.setImgUrl(imgUrl)
        mUpdateAppDialog?.setNeedUpdate(isNeedUpdate)
        mUpdateAppDialog?.setCallBack(object : UpdateAppDialog.DialogCallBackListener {
            override fun clickDownLoad() {
                if (mDowloadService != null && mDowloadService!!.isDownloading) {
                    toastShow("正在后台下载中...")
                    return
                }
                goToDownload(mActivity, downLoadUrl)
            }
        })
        mUpdateAppDialog?.showDialog(mActivity)
    }

    private fun goToDownload(context: Context, downLoadUrl: String?) {
        // The download is started through the service with the URL as an extra. Progress only
        // reaches the dialog once DownloadServiceconnectionEvent hands back the service.
        val intent = Intent(context.applicationContext, DownloadService::class.java)
        intent.putExtra("downloadUrl", downLoadUrl)
        context.startService(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadServiceconnectionEvent) {
        // Only the first service instance is kept, but the progress listener is set again on each
        // event. Progress is forwarded to the update dialog when one exists.
        if (mDowloadService == null) {
            mDowloadService = event.service
        }
        mDowloadService?.setDownloadProgressListener(object : DownloadService.DownloadProgressListener {
            override fun onProgress(progress: Int) {
                LogCat.e("下载 progress : $progress")
                if (mUpdateAppDialog != null) {
                    mUpdateAppDialog?.setProgress(progress)
                }
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatStateEvent) {
        LogCat.e("---> event.isChatting == " + event.isChatting)
        mIsChatting = event.isChatting
    }


    private fun checkIsNotFromNotification(intent: Intent) {
        // The extra must be a UMNotificationBean. A failed cast or jump is logged and, for
        // logged-in users only, leads to the rank fragment. At cold start this runs before
        // setContentView.
        val obj = intent.getSerializableExtra("NotificationVO")
        if (obj != null) {
            try {
                val bean = obj as UMNotificationBean
                LogCat.e("---> 跳转动态详情页面 id == " + bean.relatedId)
                LogCat.e("---> 跳转动态详情页面 actionType == " + bean.actionType)
                JumpUtils.jumpToTarget(mActivity, bean)
            } catch (e: Exception) {
                LogCat.e("--->checkIsNotFromNotification  Exception == " + e.message)
                if (!UserUtil.isLogin()) {
                    return
                }
                switchFragment(mHomeCircleRankFragment)
            }

        } else {
            LogCat.e("--->checkIsNotFromNotification bean == null")
        }
    }

    override fun onNewIntent(intent: Intent) {
        // setIntent is not called, so the activity's intent property still holds the launch
        // intent. Only the notification and page-type extras of the new intent are handled.
        super.onNewIntent(intent)
        checkIsNotFromNotification(intent)
        checkGoToTargetPage(intent)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 9 turns picked media into PlazaImagesBean entries. A single video opens the
        // publisher in video mode; for example, one mp4 gives true, while two items, even if one
        // is a video, give false.
        if (resultCode == Activity.RESULT_OK && requestCode == mChooseRequestCode) {
            val list = ArrayList<PlazaImagesBean>()
            var selectList: List<LocalMedia>
            if (data != null) {
                selectList = PictureSelector.obtainMultipleResult(data)
                var bean: PlazaImagesBean
                for (media in selectList) {
                    bean = PlazaImagesBean()
                    bean.imageUrl = media.realPath
                    list.add(bean)
                }

                val isVideo = selectList.size == 1 && PictureMimeType.isHasVideo(selectList[0].mimeType)
                if (isVideo) {
                    PublishDynamicActivity.launchActivity(mActivity, list, true, 0)
                } else {
                    PublishDynamicActivity.launchActivity(mActivity, list, false, 0)
                }
            }
        }
        // Separate from the block above: 4212 passes the real paths to the picture callback, and
        // 4213 passes the "userBean" extra to the user callback.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == mSelectPictureRequestCode) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val list = ArrayList<String>()
                for (media in selectList) {
                    list.add(media.realPath)
                }
                mSelectPictureListener?.onResult(list)
            } else if (requestCode == mSelectUserRequestCode) {
                if (data != null) {
                    val bean = data.getSerializableExtra("userBean") as AtUserBean
                    mSelectUserListener?.onResult(bean)
                }
            }
        }
    }


    /**
     * The drawable is loaded on the calling thread and applied on the UI thread.
     * setCompoundDrawables needs explicit bounds, hence setBounds with the minimum size. Despite
     * its name, rightDrawable goes into the top slot.
     */
    private fun refreshMessageTabPointState(hasPoint: Boolean) {
        val rightDrawable = ContextCompat.getDrawable(this, if (hasPoint) R.drawable.selector_home_message_point else R.drawable.selector_home_rank_list)
        runOnUiThread {
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                findViewById<RadioButton>(R.id.home_tab_rank_list).setCompoundDrawables(null, rightDrawable, null, null)
            }
        }
    }

    private fun refreshHomePageTabPointState(hasPoint: Boolean) {
        val rightDrawable = ContextCompat.getDrawable(this, if (hasPoint) R.drawable.selector_home_page_point else R.drawable.selector_home_page)
        runOnUiThread {
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                findViewById<RadioButton>(R.id.home_tab_home_page).setCompoundDrawables(null, rightDrawable, null, null)
            }
        }
    }

    private fun refreshHomeFindTabPointState(hasPoint: Boolean) {
        val rightDrawable = ContextCompat.getDrawable(this, if (hasPoint) R.drawable.selector_home_find_point else R.drawable.selector_home_find)
        runOnUiThread {
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                findViewById<RadioButton>(R.id.home_tab_find).setCompoundDrawables(null, rightDrawable, null, null)
            }
        }
    }


    override fun onPregress(progress: Int) {

    }

    private fun startToBindService() {
        val intent = Intent(this, UploadFileBackgroundProcessService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. The connection result arrives in
        // conn.onServiceConnected.
        bindService(intent, conn, Context.BIND_AUTO_CREATE)
    }

    private fun uploadImagesData() {
        LogCat.e("---> uploadImagesData()")
        // Does nothing without a pending request.
        if (mEvenData == null)
            return
        if (mEvenData!!.videoBean != null) {//视频类型
            //判断是否是网络URL，是则直接发布
            if ((mEvenData!!.data.imageList[0] as String).startsWith("http")) {
                val bean = mEvenData!!.data.getDynamicBean(mEvenData!!.data.imageList)
                bean.videoId = mEvenData!!.data.videoId
                onComplete(bean)
            } else {
                if (mUploadService != null)
                    mUploadService?.startToUploadVideoFile(mEvenData!!, mEvenData!!.videoBean!!)
            }
        } else {//图片类型
            // Pictures upload only with upload credentials present. They first need storage
            // permissions and conversion of any webp files to png; the converted list replaces
            // imageList before the service starts. Without credentials the publish fails at once.
            if (mEvenData!!.otkenBean != null) {//非最终数据，进行图片上传
                PermissionsUtils.requestPermissions(this, object : PermissionsCallback {
                    override fun requestPermissionsSucceed() {
                        Webp2PngUtil.checkImageIsNotWebpAndChangePng(this@MainActivity, mEvenData!!.data.imageList,
                                object : Webp2PngUtil.OnWeb2PngListener {
                                    override fun onResult(list: ArrayList<String>) {
                                        mEvenData!!.data.imageList = list
                                        if (mUploadService != null) {
                                            mUploadService?.startToUploadPictureFile(mEvenData!!, mEvenData!!.otkenBean!!)
                                        }
                                    }
                                })
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            } else {
                LogCat.e("---> 上传需要的 token失效")
                onFailure("发送失败，请稍后重试")
            }
        }
    }

    override fun onComplete(bean: RequestDynamicBean) {//最后一张图片上传成功
        // Called by the upload service after the last file, or directly for remote videos.
        // createDynamic is posted to the UI thread.
        runOnUiThread { mPresenter.createDynamic(bean) }
    }

    override fun onFailure(errMsg: String) {//上传失败
        // Shows the message, reports progress -1 and marks the saved draft as failed. saveDraft
        // runs even when no draft exists.
        runOnUiThread {
            toastShow(errMsg)
            EventBus.getDefault().post(PublishDynamicProgressStateEvent(-1))
            val data = SharedPreferencesUtil.getDraft()
            if (data != null) {
                data.isPublishError = true
            }
            SharedPreferencesUtil.saveDraft(data)
        }
    }

    override fun createDynamicSucceed() {
        runOnUiThread {
            // Success clears the draft, resets progress to 0 and announces the new post to
            // subscribers.
            SharedPreferencesUtil.saveDraft(null)
            EventBus.getDefault().post(PublishDynamicProgressStateEvent(0))
            EventBus.getDefault().post(PublishDynamicSuccEvent())
            toastShow("发布成功")
        }
    }


    override fun createDynamicErr() {
        // Same draft and progress handling as onFailure, without the toast.
        runOnUiThread {
            EventBus.getDefault().post(PublishDynamicProgressStateEvent(-1))
            val data = SharedPreferencesUtil.getDraft()
            if (data != null) {
                data.isPublishError = true
            }
            SharedPreferencesUtil.saveDraft(data)
        }
    }

    private fun publicMedia() {
        val draft = SharedPreferencesUtil.getDraft()
        // Progress 50 is posted before credentials are requested.
        EventBus.getDefault().post(PublishDynamicProgressStateEvent(50))
        LogCat.e("--->获取视频或者图片oss数据")
        if (draft.localTypeIsVideo) {
            val videoPath = draft.imageList[0] as String

            // The file name is taken after the last "/", so "/sdcard/DCIM/a.mp4" gives "a.mp4". A
            // path without "/" gives lastIndexOf -1 + 1 = 0, which keeps the whole path.
            val str = videoPath.lastIndexOf("/") + 1
            val end = videoPath.length
            val fileName = videoPath.substring(str, end)
            mPresenter.getVODUploadCredentials(fileName, draft)
        } else {
            mPresenter.getOSS(draft)
        }
    }

    /**
     * 点击返回键时将应用退到后台，不销毁。
     *
     * @param keyCode 按下的键
     * @param event   事件对象
     * @return true表示已处理该事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back on key down sends the whole task to the background, so this activity survives and
        // is reused.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            moveTaskToBack(true)
            LogCat.e("--->最小化app")
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 功能：跳转页面
     * 参数1：跳转页面类型
     */

    private fun checkGoToTargetPage(intent: Intent) {
        // A missing extra returns silently; a non-PageType value ends in the catch below. Five
        // types are acted on. The chat-list and joined-circle screens open only for logged-in
        // users, and HOME_PAGE and HOME_MESSAGE_NOTIFICATION fall into the empty branch.
        val obj: Any = intent.getSerializableExtra(PAGE_TYPE) ?: return
        try {
            val pageType = obj as PageType
            when (pageType) {

                PageType.HOME_CIRCLE_RANK -> {
                    if (mHomeCircleRankFragment == null) {
                        mHomeCircleRankFragment = HomeCircleRankFragment()
                    }

                    // The tab is selected with performClick, so it runs the same listener as a
                    // user tap. That needs setListener to have run, so onCreate calls this only
                    // after setContentView.
                    findViewById<RadioButton>(R.id.home_tab_rank_list).performClick()
                }

                PageType.HOME_MESSAGE_CHAT -> {
                    if (UserUtil.isLogin())
                        startActivity(mActivity, ChatMessageListActivity::class.java) {}
                }

                PageType.HOME_CIRCLE_JOIN -> {
                    if (UserUtil.isLogin())
                        startActivity(mActivity, MyCircleActivity::class.java) {}
                }

                PageType.HOME_FIND -> {
                    if (mHomeFindFragment == null) {
                        mHomeFindFragment = HomeFindFragment()
                    }
                    findViewById<RadioButton>(R.id.home_tab_find).performClick()
                }
                PageType.HOME_MY -> {
                    findViewById<RadioButton>(R.id.home_tab_my).performClick()
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            LogCat.e("---> 跳转异常了 ： " + e.message)
        }

    }

    override fun onDestroy() {
        // The chat listener and EventBus registration are removed before super.onDestroy. The
        // video player is released too, and the isPrepareLoginSucceed flag is reset.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener)
        SharedPreferencesUtil.saveData("isPrepareLoginSucceed", false)
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Video playback is suspended whenever the activity leaves the screen.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onBackPressed() {
        // The video player gets first claim on back. Only when it does not consume it is the
        // player released and default back handling run.
        if (VideoPlayerManager.instance().onBackPressed())
            return
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onBackPressed()
    }

    /**
     * Serializable so a value can travel as an intent extra under PAGE_TYPE. checkIsFastClick
     * tracks HOME_PAGE and HOME_FIND only.
     */
    enum class PageType : Serializable {

        HOME_PAGE,//综合

        HOME_CIRCLE_JOIN,//已经加入圈子的聊天页面

        HOME_CIRCLE_RANK,//排行榜

        HOME_FIND,//发现首页

        HOME_MESSAGE_NOTIFICATION,//消息首页，切到通知页面展示

        HOME_MESSAGE_CHAT,//消息首页，切到聊天页面展示

        HOME_MY//我的页面
    }

    private fun testFun() {

    }
}
