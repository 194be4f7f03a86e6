/*
 * Shows a two-tab circle screen whose tabs swap a join-list child fragment and a rank child
 * fragment inside fl_home_circle, with a search button and a create-circle button. The two
 * children live in nullable fields. They are filled from the saved Bundle or made fresh in
 * onCreate, written back in onSaveInstanceState, and created lazily when a tab is picked. Picking
 * a tab calls the private switchFragment, which hides every visible child and shows or adds the
 * chosen one, then bolds that tab's label. Callers may set mSwitchFragmentType so onResume selects
 * a tab, and lifecycle callbacks are forwarded to SimpleImmersionProxy, which decides when
 * initImmersionBar styles the status bar.
 */
package com.alreno.zhizhe.maincircle.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.alreno.zhizhe.R
import com.alreno.zhizhe.maincircle.activity.CreateCircleActivity
import com.alreno.zhizhe.maincirclerank.fragment.HomeCircleRankFragment
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mvpbase.BaseFragment
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.fragment_circle.*

class HomeCircleFragment : BaseFragment(), SimpleImmersionOwner, IBasePresenter {

    // Built with this fragment as owner, the proxy receives the lifecycle calls forwarded below
    // and uses them to decide when immersionBarEnabled and initImmersionBar are consulted.
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)
    // Assigned only in initImmersionBar, and onDestroy calls ImmersionBar.destroy only when it is
    // non-null.
    private var mImmersionBar: ImmersionBar? = null
    // The index in this array is the tab position that onTabSelected switches on, so 0 means the
    // join list and 1 the rank list.
    private val titles = arrayOf("进圈", "排行")

    private var mJoinCircleListFragment: JoinCircleListFragment? = null
    private var mCircleTopListFragment: HomeCircleRankFragment? = null

    // Read once by switchTarget on each resume: 1 selects tab 0, 2 selects tab 1, and any other
    // value changes nothing. It is then set back to -1, so a request acts on one resume only.
    var mSwitchFragmentType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs after super.onCreate, which restores the child fragments that getFragment
        // looks up. Any exception, such as a failed cast, is swallowed, and the fields are then
        // created lazily on tab selection.
        super.onCreate(savedInstanceState)
        try {
            getFragments(savedInstanceState)
        } catch (e: Exception) {
        }
    }

    private fun getFragments(savedInstanceState: Bundle?) {

        // When state exists, the fields are only looked up among fragments the manager already
        // restored, and a key missing from the Bundle leaves its field null.
        if (savedInstanceState != null) {

            // The key used here must match the key saveFragments uses for the same field, or the
            // lookup returns null or a fragment of the other type.
            childFragmentManager.getFragment(savedInstanceState, "circletoplistfragment")?.let {
                mJoinCircleListFragment = it as JoinCircleListFragment
            }

            childFragmentManager.getFragment(savedInstanceState, "joincirclelistfragment")?.let {
                mCircleTopListFragment = it as HomeCircleRankFragment
            }

        } else {

            if (mJoinCircleListFragment == null) {
                mJoinCircleListFragment = JoinCircleListFragment()
            }

            if (mCircleTopListFragment == null) {
                mCircleTopListFragment = HomeCircleRankFragment()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The child references are put in before super saves the rest, so they travel in the same
        // Bundle that onCreate reads.
        saveFragments(outState)
        super.onSaveInstanceState(outState)
    }

    private fun saveFragments(outState: Bundle) {
        // Only an added child is stored, because putFragment needs a fragment held by this
        // manager, so a tab that was never opened is not saved.
        if (this.mJoinCircleListFragment != null && this.mJoinCircleListFragment!!.isAdded) {
            childFragmentManager.putFragment(outState, "circletoplistfragment", this.mJoinCircleListFragment!!)
        }

        if (this.mCircleTopListFragment != null && this.mCircleTopListFragment!!.isAdded) {
            childFragmentManager.putFragment(outState, "joincirclelistfragment", this.mCircleTopListFragment!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_circle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun setListener() {
        super.setListener()

        iv_home_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // A tap that isFastClick reports as repeated is dropped, so repeated taps do not
                // launch the activity again.
                if (ZhiZheUtils.isFastClick()) return

                SearchActivity.launchActivity(mActivity)
            }
        })

        iv_home_add.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (ZhiZheUtils.isFastClick()) return

                // Without a login the count request is never sent.
                if (checkLogin()) {
                    getUserCircleCount()
                }
            }
        })
    }

    private fun getUserCircleCount() {
        // The request goes through handleResult, then io_main. The disposable is also passed to
        // addSubscription, which can dispose it with the fragment.
        mDisposable = AppClient.getAPIService().getUserCircleCount()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<Int>(this) {
                    override fun onNext(data: Int) {
                        // At most five circles may be created: a count of 4 opens
                        // CreateCircleActivity, while a count of 5 or more only shows the toast.
                        if (data < 5) {
                            startActivity(mActivity, CreateCircleActivity::class.java) {
                            }
                        } else {
                            toastShow("最多只能创建5个圈子")
                        }
                    }
                })
        addSubscription(mDisposable)
    }

    private fun initView() {

        // Each tab uses the tab_creation layout. Its tv_tab_creation view holds both the title and
        // the bold state, and every later lookup finds it by that same id.
        for (item in titles.indices) {

            val tab: TabLayout.Tab = tl_home_circle.newTab()
            tab.setCustomView(R.layout.tab_creation)
            val tvTabCreation = tab.customView?.findViewById(R.id.tv_tab_creation) as TextView
            tvTabCreation.text = titles[item]
            tl_home_circle.addTab(tab)
        }

        // The listener is attached after the tabs are added, and TabLayout already selects the
        // first added tab. Calling select() on tab 0 below does not fire onTabSelected, so the
        // first child and its bold label are set up by hand.
        tl_home_circle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            // Clearing bold on the old tab while onTabSelected sets it on the new one keeps
            // exactly one label bold.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tvTabCreation = tab.customView?.findViewById(R.id.tv_tab_creation) as TextView
                val paint = tvTabCreation.paint
                paint.isFakeBoldText = false
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        // This lazy creation covers the restore path, where getFragments can leave
                        // a field null if its key was absent.
                        if (mJoinCircleListFragment == null) {
                            mJoinCircleListFragment = JoinCircleListFragment()
                        }
                        switchFragment(mJoinCircleListFragment)
                    }
                    1 -> {
                        if (mCircleTopListFragment == null) {
                            mCircleTopListFragment = HomeCircleRankFragment()
                        }
                        switchFragment(mCircleTopListFragment)
                    }
                }

                val tvTabCreation = tab.customView?.findViewById(R.id.tv_tab_creation) as TextView
                val paint = tvTabCreation.paint
                paint.isFakeBoldText = true
            }
        })

        // Shows the join list at once when the view is created, without waiting for a tab event.
        if (mJoinCircleListFragment == null) {
            mJoinCircleListFragment = JoinCircleListFragment()
        }
        switchFragment(mJoinCircleListFragment)

        val tab = tl_home_circle.getTabAt(0)
        tab?.select()

        val tvTabCreation = tl_home_circle.getTabAt(0)?.customView?.findViewById(R.id.tv_tab_creation) as TextView
        val paint = tvTabCreation.paint
        paint.isFakeBoldText = true
    }

    private fun switchFragment(newFragment: Fragment?) {
        if (newFragment == null) return

        var transaction: FragmentTransaction = childFragmentManager.beginTransaction()
        val fragments = childFragmentManager.fragments
        // Hides every visible child except the host itself, including the target. The target is
        // shown again in the same transaction.
        for (fragment in fragments) {
            if (!fragment.isHidden && fragment != this) {
                transaction = transaction.hide(fragment)
            }
        }
        // An already added child is only shown, and any other child is added to fl_home_circle, so
        // each child is added once and then kept. commitAllowingStateLoss lets the switch run
        // after state is saved, but such a change may be missing after a restore.
        if (newFragment.isAdded) {
            transaction.show(newFragment).commitAllowingStateLoss()

        } else {
            transaction.add(R.id.fl_home_circle, newFragment).commitAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The forwarded callbacks below let the proxy track when this fragment becomes visible.
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    //这个是ViewPager中专用的方法
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)

    }

    override fun onDestroy() {
        // Destroy is called only when initImmersionBar actually built a bar.
        if (null != mImmersionBar) {
            ImmersionBar.destroy(this) //不能省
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

    /**
     * 是否可以实现沉浸式，当为true的时候才可以执行initImmersionBar方法
     * Immersion bar enabled boolean.
     *
     * @return the boolean
     */
    override fun immersionBarEnabled(): Boolean {
        // Returning true lets the proxy go on to call initImmersionBar.
        return true
    }


    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    override fun initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this)
        // Dark status-bar text, with state_bar as the view that stands in the status-bar area and
        // a set navigation-bar color. Nothing takes effect until init below.
        mImmersionBar!!
                .statusBarDarkFont(true, 1f)
                .flymeOSStatusBarFontColor(R.color.color_bg_white)
                .keyboardEnable(false)
                .fitsSystemWindows(false)
                .statusBarView(state_bar)
                .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar?.init()
    }

    // Selects a tab by position and bolds its label. A position outside 0..1 gives a null tab, and
    // the TextView cast then throws.
    fun switchFragment(position: Int) {

        val tab = tl_home_circle.getTabAt(position)
        tab?.select()


        val tvTabCreation = tl_home_circle.getTabAt(position)?.customView?.findViewById(R.id.tv_tab_creation) as TextView
        val paint = tvTabCreation.paint
        paint.isFakeBoldText = true
    }

    override fun onResume() {
        super.onResume()
        LogCat.e("--->HomeCircleFragment--->onResume ---> mSwitchFragmentType : $mSwitchFragmentType")
        switchTarget()
    }

    //切换到指定的listFragment
    private fun switchTarget() {

        // The safe call skips the switch when the synthetic view is not available, but the request
        // is still cleared below.
        tl_home_circle?.let {

            when (mSwitchFragmentType) {
                1 -> {
                    val tab = tl_home_circle.getTabAt(0)
                    tab?.select()

                    val tvTabCreation = tl_home_circle.getTabAt(0)?.customView?.findViewById(R.id.tv_tab_creation) as TextView
                    val paint = tvTabCreation.paint
                    paint.isFakeBoldText = true
                }
                2 -> {
                    val tab = tl_home_circle.getTabAt(1)
                    tab?.select()

                    val tvTabCreation = tl_home_circle.getTabAt(1)?.customView?.findViewById(R.id.tv_tab_creation) as TextView
                    val paint = tvTabCreation.paint
                    paint.isFakeBoldText = true
                }
            }
        }
        // The request is cleared even when no tab matched, so a stale value is never applied on a
        // later resume.
        mSwitchFragmentType = -1
    }
}
