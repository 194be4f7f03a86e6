/*
 * Opens a one-to-one chat with a user identified by an IM user name passed in the intent. The user
 * info comes either from a serialized bean in the intent or from a getUserByImName request. It is
 * stored as the target avatar and name in UserUtil, becomes the toolbar title, and feeds a new or
 * restored EaseChatFragment placed in fl_content. Over EventBus the activity posts ChatStateEvent
 * true on resume and false on pause, and it answers RequestPermissionEvent. It registers in
 * onCreate and unregisters in onDestroy. Activity results are forwarded to the fragment.
 */
package com.alreno.zhizhe.mainmessage.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.event.ChatStateEvent
import com.alreno.zhizhe.bean.event.RequestPermissionEvent
import com.alreno.zhizhe.im.ChatMoreActivity
import com.alreno.zhizhe.im.EaseChatFragment
import com.alreno.zhizhe.im.IMUserBean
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
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity(), IBasePresenter {

    /**
     * Set once in onCreate from the userName extra. It becomes the fragment's userId argument and
     * is passed to ChatMoreActivity.
     */
    private var mIMUserName = ""
    /**
     * Stays null until the intent bean or the network result arrives. Until then the more button
     * does nothing.
     */
    private var mBean: IMUserBean? = null
    var chatFragment: EaseChatFragment? = null

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this).apply {
            statusBarView(findViewById(R.id.state_bar))
                    .statusBarDarkFont(true, 1.0f)
                    .flymeOSStatusBarFontColor(R.color.color_bg_white)
                    .keyboardEnable(true)
                    .fitsSystemWindows(true, R.color.color_bg_white)
                    .navigationBarColor(R.color.color_navigation_bar)
        }
        mImmersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // Registration happens before the empty-name check. Even when the activity finishes early,
        // onDestroy still finds it registered and unregisters it.
        EventBus.getDefault().register(this)
        val userName = intent.getStringExtra("userName")
        val bean = intent.getSerializableExtra("bean")
        initToolBar("")
        findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.ic_more_three_black)
        findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
        // Null and "" are treated alike. Either one shows a toast and finishes, and the return
        // stops the fragment from being set up without a user name.
        if (userName.isNullOrEmpty()) {
            toastShow("未传入参数")
            finish()
            return
        }
        mIMUserName = userName
        if (bean == null) {
            getUserInfoByIMName(userName)
        } else {
            // The cast assumes the extra is an IMUserBean, which is what the three-argument
            // launchActivity puts there. With the bean present, no network request is made.
            bean as IMUserBean
            mBean = bean
            getUserInfoByIMNameSucceed(bean)
        }
    }

    override fun onResume() {
        // A user who is no longer logged in is sent back out. Otherwise ChatStateEvent(true) is
        // posted here, and onPause posts the matching false.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        } else {
            EventBus.getDefault().post(ChatStateEvent(true))
        }
        super.onResume()
    }

    /**
     * Delivered on the main thread, because requestPermissions needs this activity. The success
     * callback is empty, so a grant triggers nothing further here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RequestPermissionEvent) {
        PermissionsUtils.requestPermissions(this, event.permissions, object : PermissionsCallback {
            override fun requestPermissionsSucceed() {}
        })
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        EventBus.getDefault().post(ChatStateEvent(false))
        super.onPause()
    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener {
            // Rapid repeated taps are dropped. Before mBean is known the tap is ignored, because
            // ChatMoreActivity needs a non-null bean.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean != null) {
                ChatMoreActivity.launchActivity(mActivity, mIMUserName, mBean!!)
            }
        }
    }

    private fun getUserInfoByIMName(userName: String) {
        // The result is unwrapped by handleResult, and io_main runs the work off the main thread
        // and delivers on it. Only onNext is overridden, so the toolbar and fragment are set up
        // only when a bean arrives.
        mDisposable = AppClient.getAPIService().getUserByImName(userName)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<IMUserBean>(this) {
                    override fun onNext(bean: IMUserBean) {
                        mBean = bean
                        getUserInfoByIMNameSucceed(bean)
                    }
                })
    }

    private fun getUserInfoByIMNameSucceed(bean: IMUserBean) {
        // These are stored in UserUtil before the fragment exists, so the target's avatar and name
        // are already available when it is created.
        UserUtil.setTargetUserAvatar(bean.avatar)
        UserUtil.setTargetUserName(bean.name)
        initToolBar(bean.name)
        // A fragment restored with saved state is reused; otherwise a new one is added.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_content) as? EaseChatFragment
        if (restored != null) {
            this.chatFragment = restored
            // Returning here keeps the restored fragment's own saved arguments. A second fragment
            // is not stacked on top of it.
            return
        }
        this.chatFragment = EaseChatFragment()
        val args = Bundle()
        // 1 = single chat
        args.putInt("chatType", 1)
        args.putString("userId", mIMUserName)
        // In both onCreate paths mBean was assigned before this call, so this is the same bean
        // that was passed in.
        args.putSerializable("bean", mBean)
        chatFragment!!.arguments = args
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_content, chatFragment!!)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded explicitly, so the fragment sees every result this activity receives.
        chatFragment?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        fun launchActivity(activity: Activity, userName: String) {
            // The chat starts only if checkAndDoLogin returns true. Without a bean extra, onCreate
            // fetches the user info over the network.
            if (UserUtil.checkAndDoLogin(activity)) {
                activity.startActivity(ChatActivity::class.java) {
                    it.putExtra("userName", userName)
                }
            }
        }

        /**
         * Supplying the bean lets onCreate skip the getUserByImName request.
         */
        fun launchActivity(activity: Activity, userName: String, bean: IMUserBean) {
            if (UserUtil.checkAndDoLogin(activity)) {
                activity.startActivity(ChatActivity::class.java) {
                    it.putExtra("userName", userName)
                    it.putExtra("bean", bean)
                }
            }
        }
    }

}
