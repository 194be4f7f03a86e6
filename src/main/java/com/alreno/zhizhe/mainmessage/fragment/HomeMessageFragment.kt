/*
 * Shows a two-tab message screen that swaps a notification list and a chat list inside the fl_home
 * container by hiding and showing child fragments. Selecting a tab calls switchFragment. The tab
 * to open can come from a sticky SwitchToChatFragmentEvent stored in mSelectTab, or from
 * mSwitchFragmentType, which is set from outside and read on resume. Child fragments are added
 * with fixed tags so getFragments can pick up the restored instances after recreation. Status bar
 * styling goes through SimpleImmersionProxy, which is fed the lifecycle callbacks and in turn
 * calls initImmersionBar.
 */
package com.alreno.zhizhe.mainmessage.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.event.SwitchToChatFragmentEvent
import com.alreno.zhizhe.im.ChatMessageListFragment
import com.alreno.zhizhe.maincircle.activity.SettingPushActivity
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mvpbase.BaseFragment
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.fragment_message.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Deprecated("已废弃")
class HomeMessageFragment : BaseFragment(), SimpleImmersionOwner {

    /**
     * The index in this array is the tab position: 0 is the notification list and 1 is the chat
     * list in onTabSelected.
     */
    private val titles = arrayOf("通知", "私信")

    /**
     * These are vars so that getFragments can replace the new instances with the ones the child
     * manager restored.
     */
    private var mNotificationFragment = NotificationListFragment()
    private var mChatListFragment = ChatMessageListFragment()

    /**
     * Holds the position from the last SwitchToChatFragmentEvent, or -1 while none has arrived.
     */
    private var mSelectTab = -1

    /**
     * 该app首页 fragment切换的种类  1显示通知fragment，2显示私信fragment
     */
    var mSwitchFragmentType = -1

    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)

    private var mImmersionBar: ImmersionBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs after super.onCreate because the child manager restores saved children inside
        // it. Before that the lookup finds nothing, restoration re-adds the old fragments and the
        // fields hold new, unattached instances.
        super.onCreate(savedInstanceState)
        getFragments(savedInstanceState)
    }

    /**
     * The tags must match the ones switchFragment passes to add. Without saved state the child
     * manager is empty, so no lookup is made.
     */
    private fun getFragments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            childFragmentManager.findFragmentByTag("notificationfragment")?.let {
                mNotificationFragment = it as NotificationListFragment
            }
            childFragmentManager.findFragmentByTag("chatlistfragment")?.let {
                mChatListFragment = it as ChatMessageListFragment
            }
        }
    }

    /**
     * saveFragments writes nothing, so restoring the fragments relies only on the child fragment
     * tags.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        saveFragments(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated can run again for the same instance, but unregistering happens only in
        // onDestroy. EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        LogCat.e("--->mHomeMessageFragmet--->onViewCreated")
    }

    override fun setListener() {
        super.setListener()
        iv_search.setOnClickListener {
            if (!ZhiZheUtils.isFastClick()) {
                SearchActivity.launchActivity(mActivity)
            }
        }

        iv_setting.setOnClickListener {
            if (!ZhiZheUtils.isFastClick()) {
                // Settings opens only when checkLogin returns true.
                if (checkLogin()) {
                    startActivity(mActivity, SettingPushActivity::class.java) {}
                }
            }
        }
    }

    private fun initView() {
        for (i in titles.indices) {
            // Each tab uses the tab_creation layout. The bold toggling below finds the same
            // tv_tab_creation view.
            tl_messag.addTab(tl_messag.newTab().apply {
                setCustomView(R.layout.tab_creation)
                (customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).text = titles[i]
            })
        }

        tl_messag.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        switchFragment(mNotificationFragment)
                    }
                    1 -> {
                        // 判断登录
                        checkLogin()
                        switchFragment(mChatListFragment)
                    }
                    else -> {
                    }
                }

                // Tab 字体加粗
                (tab.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText =
                    true

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Tab 字体恢复
                (tab.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText =
                    false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // 设置通知 默认页
        switchFragment(mNotificationFragment)
        // If mSelectTab is 1, select fires onTabSelected and switchFragment shows the chat list.
        if (mSelectTab > -1) {
            tl_messag.getTabAt(mSelectTab)?.select()

            (tl_messag.getTabAt(mSelectTab)?.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText =
                true
        } else {
            tl_messag.getTabAt(0)?.select()

            (tl_messag.getTabAt(0)?.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText =
                true
        }

    }

    /**
     * Hides every visible child fragment, then shows the target if it is already added, or adds it
     * with its tag. Both run in one transaction, so only the target stays visible.
     */
    private fun switchFragment(newFragment: Fragment) {
        // The transaction is skipped when the fragment has no host activity.
        if (mActivity == null) {
            return
        }

        val fragmentManager: FragmentManager = childFragmentManager
        var transaction = fragmentManager.beginTransaction()
        val fragmentList = fragmentManager.fragments
        for (fragment in fragmentList) {
            if (!fragment.isHidden) {
                if (fragment != this) {
                    transaction = transaction.hide(fragment)
                }
            }
        }
        if (newFragment.isAdded) {
            transaction.show(newFragment)

            // Allowing state loss lets switches from onResume or from events commit even after
            // state was saved, where a plain commit would throw.
            transaction.commitAllowingStateLoss()
        } else {
            // The tag is chosen by type: anything that is not a NotificationListFragment gets
            // "chatlistfragment".
            transaction.add(
                R.id.fl_home, newFragment, if (newFragment is NotificationListFragment) {
                    "notificationfragment"
                } else {
                    "chatlistfragment"
                }
            )

            transaction.commitAllowingStateLoss()
        }
    }

    private fun saveFragments(outState: Bundle) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroy() {
        // mImmersionBar is non-null only if initImmersionBar ran, so destroy is called only for a
        // bar that was set up.
        mImmersionBar?.let {
            ImmersionBar.destroy(this)
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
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
        mImmersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(true, 1.0f).flymeOSStatusBarFontColor(R.color.color_bg_white)
                .keyboardEnable(false)
                .fitsSystemWindows(false)
            .statusBarView(state_bar)
            .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar?.init()
    }

    /**
     * Because the event is sticky, the last posted event is delivered again during register in
     * onViewCreated, before initView adds the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: SwitchToChatFragmentEvent) {
        LogCat.e("--->粘性事件执行了")
        // Example: an event with position 1 arrives during register. mSelectTab is still -1, so
        // nothing is selected while there are no tabs. The 1 is stored, and initView then selects
        // tab 1. Later events arrive with mSelectTab above -1 and select the tab directly.
        if (event.position == 1) {
            if (mSelectTab > -1) {
                tl_messag.getTabAt(1)?.select()
            }

        } else {

            if(mSelectTab > -1){
                tl_messag.getTabAt(0)?.select()
            }
        }

        // Stored after selecting, so a recreated view opens on this tab in initView.
        mSelectTab = event.position
    }

    override fun onResume() {
        super.onResume()

        // The synthetic view reference is null when there is no view.
        if (tl_messag != null) {
            switchTarget()
        }

    }

    /**
     * 切换tab的目标，1通知，2私信
     */
    private fun switchTarget() {
        tl_messag?.let {
            // The values here are 1-based: a type of 2 selects tab index 1, the chat list. Event
            // positions are 0-based tab indexes.
            when (mSwitchFragmentType) {
                1 -> {
                    it.getTabAt(0)?.select()
                    (it.getTabAt(0)?.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText =
                        true
                }
                2 -> {
                    it.getTabAt(1)?.select()
                    (it.getTabAt(1)?.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText =
                        true
                }
                else -> {
                }
            }

        }
        // Resetting the value makes it apply once, so a later resume does not force the tab again.
        mSwitchFragmentType = -1
    }
}
