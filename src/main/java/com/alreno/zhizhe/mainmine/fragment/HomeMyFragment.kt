/*
 * Drives the profile tab: it inflates the layout, shows the logged-in user's avatar, name,
 * signature and counters, and routes each tile tap to another screen. Data flows one way.
 * onRefresh asks the presenter for data, and the presenter answers through the HomeMyFragmentView
 * callbacks such as getMyInfoSucceed, which write straight into the views. Login changes arrive
 * over EventBus, which is registered in onViewCreated and unregistered on view teardown, so the
 * subscriber methods run only while the view exists. Status bar styling goes through
 * SimpleImmersionProxy, which is fed the visibility and lifecycle hooks and decides when
 * initImmersionBar runs.
 */
package com.alreno.zhizhe.mainmine.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.bean.event.UpdateUserDataEvent
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.CreateCircleActivity
import com.alreno.zhizhe.maincircle.activity.PrizeInvitedActivity
import com.alreno.zhizhe.mainmessage.activity.ChatMessageListActivity
import com.alreno.zhizhe.mainmine.activity.ActivityCenterActivity
import com.alreno.zhizhe.mainmine.activity.IdentityActivity
import com.alreno.zhizhe.mainmine.activity.MyDynamicListActivity
import com.alreno.zhizhe.mainmine.activity.MyFansActivity
import com.alreno.zhizhe.mainmine.activity.MyFollowActivity
import com.alreno.zhizhe.mainmine.activity.MyWalletActivity
import com.alreno.zhizhe.mainmine.activity.SettingActivity
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mainmine.presenter.HomeMyFragmentPresenter
import com.alreno.zhizhe.mainmine.view.HomeMyFragmentView
import com.alreno.zhizhe.mvpbase.MvpFragment
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.fragment_home_my.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的
 */
class HomeMyFragment : MvpFragment<HomeMyFragmentPresenter>(), HomeMyFragmentView,
    SimpleImmersionOwner {

    /**
     * Holds the builder created in initImmersionBar. It stays null until then, and onDestroy uses
     * that null check to decide whether to destroy the bar.
     */
    private var mImmersionBar: ImmersionBar? = null
    /**
     * Receives the fragment's lifecycle and visibility changes from the overrides below, so each
     * of those overrides must keep passing its hook here.
     */
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)

    /**
     * Supplies the presenter that mPresenter refers to, and hands it this fragment so it can call
     * back the view methods below.
     */
    override fun createPresenter(): HomeMyFragmentPresenter {
        return HomeMyFragmentPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_my, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 注册绑定事件监听
        EventBus.getDefault().register(this)
        // Registration pairs with the unregister in onDestroyView. When logged out, nothing is
        // fetched and the layout's own default visibility stays until a LoginStatusEvent arrives.
        if (UserUtil.isLogin()) {
            onRefresh()
        }
    }

    /**
     * 刷新数据
     */
    fun onRefresh() {
        // Switches between the logged-in header (name and signature) and the login prompt. Only
        // the logged-in branch fetches data, and the text and counters are filled later by
        // getMyInfoSucceed.
        if (UserUtil.isLogin()) {
            tv_logout.visibility = View.GONE
            tv_user_name.visibility = View.VISIBLE
            tv_sign.visibility = View.VISIBLE
            mPresenter.getMyInfo()
        } else {
            // This branch only hides views; clearing the old avatar, text and counters is done by
            // userLogout.
            tv_logout.visibility = View.VISIBLE
            tv_user_name.visibility = View.GONE
            tv_sign.visibility = View.GONE
        }
    }

    /**
     * Each handler first drops rapid repeat taps via isFastClick. Most handlers then go on only
     * when checkAndDoLogin returns true, but the settings and store-review tiles skip that check.
     */
    override fun setListener() {
        super.setListener()
        view_message.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                startActivity(mActivity, ChatMessageListActivity::class.java) {
                }
            }
        }

        tv_logout.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // The return value is ignored, because this prompt exists only for the call's own
            // effect.
            UserUtil.checkAndDoLogin(mActivity)
        }
        // 点击头像
        iv_user_avatar.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                UserHomePageActivity.launchActivity(mActivity, UserUtil.getUserId())
            }
        }
        // 点击昵称
        tv_user_name.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                UserHomePageActivity.launchActivity(mActivity, UserUtil.getUserId())
            }
        }
        // 点击签名
        tv_sign.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                UserHomePageActivity.launchActivity(mActivity, UserUtil.getUserId())
            }
        }
        // 点击动态
        view_dynamic.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                MyDynamicListActivity.launchMyDynamicActivity(mActivity)
            }
        }
        // 点击收藏
        view_collect.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                MyDynamicListActivity.launchMyCollectActivity(mActivity)
            }
        }
        // 点击足迹
        view_footprint.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                MyDynamicListActivity.launchMyVisitPostActivity(mActivity)
            }
        }
        // 点击钱包
        view_wallet.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                startActivity(mActivity, MyWalletActivity::class.java) {

                }
            }
        }
        // 点击邀请
        view_invate.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                startActivity(mActivity, PrizeInvitedActivity::class.java) {

                }
            }
        }

        // 点击活动
        view_activity.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                startActivity(mActivity, ActivityCenterActivity::class.java) {

                }
            }
        }

        // 点击创建圈子
        view_circle.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                // Does not open the create screen directly. The count comes back in
                // getUserCircleCountSucceed, which applies the per-user limit.
                mPresenter.getUserCircleCount()
            }
        }

        // 点击认证
        view_identity.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                IdentityActivity.launchActivity(mActivity)
            }
        }

        // 点击设置
        view_settting.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            startActivity(mActivity, SettingActivity::class.java) {
            }
        }

        // 点击好评
        view_good.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            val uri = Uri.parse("market://details?id=${mActivity.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }

        // 点击帮助
        view_help.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                // Looks up a circle by a fixed title. The result lands in getCircleByTitleSucceed,
                // which either opens the circle or joins it first.
                mPresenter.getCircleByTitle("圈子学院")
            }
        }

        // 点击粉丝
        view_fans.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                startActivity(mActivity, MyFansActivity::class.java) {
                }
            }
        }

        // 点击关注
        view_follow.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity)) {
                startActivity(mActivity, MyFollowActivity::class.java) {
                }
            }
        }
    }

    // 监听登录状态变化 用以刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        // Both overloads run on the main thread, so they can touch views directly. A logout clears
        // the header instead of refreshing it.
        if (event.isLogin) {
            onRefresh()
        } else {
            userLogout()
        }
    }

    // 监听是否更新用户信息 用以刷新用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateUserDataEvent) {
        // Any profile update simply reloads. Because onRefresh re-checks login, an event that
        // arrives while logged out only resets visibility.
        onRefresh()
    }

    /**
     * 退出登录
     */
    private fun userLogout() {
        // Resets every field that getMyInfoSucceed fills, so the avatar, text and the three counts
        // of the previous session do not remain on screen.
        iv_user_avatar.setImageResource(R.drawable.default_header)
        tv_logout.visibility = View.VISIBLE
        tv_user_name.visibility = View.GONE
        tv_sign.visibility = View.GONE
        tv_user_name.text = ""
        tv_sign.text = ""
        tv_fans_num.text = "0"
        tv_follow_num.text = "0"
        tv_footprint_num.text = "0"
    }

    /**
     * 获取个人信息成功
     */
    override fun getMyInfoSucceed(bean: UserInfo) {
        // The counts are turned into text with string templates, because TextView.setText with an
        // Int would be read as a resource id.
        ImageLoadUtils.loadImage(bean.avatar, iv_user_avatar)
        tv_user_name.text = bean.name
        tv_sign.text = bean.sign
        tv_fans_num.text = "${bean.countFans}"
        tv_follow_num.text = "${bean.countFollow}"
        tv_footprint_num.text = "${bean.countViewPost}"
    }

    /**
     * 按照帮助名称获取圈子信息成功
     */
    override fun getCircleByTitleSucceed(data: CircleBean) {
        // If the user is already a member, the circle opens at once. Otherwise joinCircleByFree
        // runs, and its success callback opens the circle by id.
        if (data.join) {
            CircleDetailsActivity.launchActivity(mActivity, data.id)
        } else {
            mPresenter.joinCircleByFree(data.id)
        }
    }

    /**
     * 免费圈子加圈成功
     */
    override fun joinCircleByFreeSucceed(circleId: Long) {
        // This is the last step of the help-tile flow started in setListener: title lookup, then
        // free join, then this open.
        CircleDetailsActivity.launchActivity(mActivity, circleId)
    }

    /**
     * 获取用户创建圈子个数成功
     */
    override fun getUserCircleCountSucceed(count: Int) {
        // 这里确定一个返回数，最多用户可以创建5个圈子
        if (count < 5) {
            // Only a count strictly below 5 opens the creation screen. A count of 4 allows a fifth
            // circle, while a count of 5 or more shows the limit toast.
            startActivity(mActivity, CreateCircleActivity::class.java) {

            }
        } else {
            toastShow("最多只能创建5个圈子")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The proxy uses this together with setUserVisibleHint and onHiddenChanged to decide when
        // initImmersionBar runs.
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // This covers pager-style visibility, while onHiddenChanged covers show and hide
        // transactions, since the fragment can become visible either way.
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        // Unregistering here stops event handlers from touching the widgets of a destroyed view.
        // The isRegistered guard lets both this method and onDestroy attempt it, and whichever
        // runs first does the work.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // 取消注册绑定事件监听
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // mImmersionBar is set only after initImmersionBar has run, so a fragment that was never
        // initialised skips the destroy call.
        if (mImmersionBar != null)
            ImmersionBar.destroy(this)
        super.onDestroy()
        mSimpleImmersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mSimpleImmersionProxy.onConfigurationChanged(newConfig)
    }

    override fun initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this)
        // Requests dark status bar text at full strength. fitsSystemWindows(false) lets content
        // draw under the status bar, with state_bar as the view sized to fill that space.
        mImmersionBar!!.statusBarDarkFont(true, 1f)
            .flymeOSStatusBarFontColor(R.color.color_bg_white)
            .keyboardEnable(false)
            .fitsSystemWindows(false)
            .statusBarView(state_bar)
            .navigationBarColor(R.color.color_navigation_bar)
        // None of the settings above take effect until init() is called on the configured builder.
        mImmersionBar?.init()
    }

    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行initImmersionBar方法
     * Immersion bar enabled boolean.
     *
     * @return the boolean
     */
    override fun immersionBarEnabled(): Boolean {
        // This always returns true, so the proxy may call initImmersionBar whenever the fragment
        // becomes visible.
        return true
    }

}
