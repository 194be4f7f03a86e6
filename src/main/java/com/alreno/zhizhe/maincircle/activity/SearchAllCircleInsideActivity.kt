/*
 * Searches inside one circle with three tabs (全部, 动态, 回复), each backed by a fragment created the
 * first time its tab is selected and then kept. switchFragment hides the fragment in
 * mCurrentFragment and shows or adds the new one. A keyword, from the intent or from the search
 * box, is saved to the Room search history on the io scheduler and stored in mkeyword. The
 * selected fragment receives it through mKeyword, and any other fragment gets mkeyword when its
 * tab is selected. onCreate must set the layout before initData and initView, because both use the
 * synthetic view properties.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.event.CancelSeanchEvent
import com.alreno.zhizhe.maincircle.fragment.SearchAllCircleInsideFragment
import com.alreno.zhizhe.maincircle.fragment.SearchDynamicCircleInsideFragment
import com.alreno.zhizhe.maincircle.fragment.SearchReplyCircleInsideFragment
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.room.AppDatabase
import com.alreno.zhizhe.room.SearchHistory
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.StringUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import io.reactivex.subscribers.DisposableSubscriber

import kotlinx.android.synthetic.main.activity_search_result_circle.*

import org.greenrobot.eventbus.EventBus

class SearchAllCircleInsideActivity : BaseActivity() {


    private var allFragment: SearchAllCircleInsideFragment? = null
    private var dynamicFragment: SearchDynamicCircleInsideFragment? = null
    private var replyFragment: SearchReplyCircleInsideFragment? = null
    /**
     * Placeholder until the first switchFragment call replaces it; this instance is never added to
     * the fragment manager.
     */
    private var mCurrentFragment: Fragment = Fragment()
    /**
     * The order matches tab positions 0, 1 and 2, which onTabSelected and initSearchKeyword map to
     * the all, dynamic and reply fragments.
     */
    private val titles = arrayOf("全部", "动态", "回复")

    private var mkeyword: String = ""
    /**
     * Stays 0 when the intent carries no circleId extra.
     */
    private var mCircleId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result_circle)
        initData()
        initView()
    }


    private fun initData() {
        // A missing intent or extra leaves the keyword as an empty string, which is still passed
        // on as the search keyword.
        mkeyword = intent?.getStringExtra("keyword") ?: ""
        mCircleId = intent.getLongExtra("circleId", 0L)
        et_search.setText(mkeyword)
        et_search.setSelection(mkeyword.length)
        // Runs before initView adds any tab, so selectedTabPosition is -1 and no fragment is
        // updated here. The fragments are created later from mkeyword instead.
        initSearchKeyword(mkeyword)

    }

    private fun initView() {
        for (title in titles) {
            val tab = tl_search_result.newTab()
                .apply {
                    setCustomView(R.layout.tab_home)
                    customView?.findViewById<TextView>(R.id.tv_tab_home)?.text = title
                    // Each tab's custom view is a quarter of the screen width, for example 270 px
                    // on a 1080 px screen.
                    customView?.layoutParams?.width = ScreenUtils.getScreenWidth() / 4
                }
            tl_search_result.addTab(tab)
        }

        tl_search_result.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // The fragment is created at most once per tab. mKeyword is set after the switch
            // because newInstance only captured the keyword that was current when the fragment was
            // first made.
            override fun onTabSelected(p0: TabLayout.Tab) {
                when (p0.position) {
                    0 -> {
                        if (null == allFragment) {
                            allFragment =
                                SearchAllCircleInsideFragment.newInstance(mCircleId, mkeyword)
                        }
                        switchFragment(allFragment!!)
                        allFragment?.mKeyword = mkeyword
                    }
                    1 -> {
                        if (null == dynamicFragment) {
                            dynamicFragment =
                                SearchDynamicCircleInsideFragment.newInstance(mCircleId, mkeyword)
                        }
                        switchFragment(dynamicFragment!!)
                        dynamicFragment?.mKeyword = mkeyword
                    }
                    2 -> {
                        if (null == replyFragment) {
                            replyFragment =
                                SearchReplyCircleInsideFragment.newInstance(mCircleId, mkeyword)
                        }
                        switchFragment(replyFragment!!)
                        replyFragment?.mKeyword = mkeyword
                    }
                }
                val tvTab  = p0.customView?.findViewById<TextView>(R.id.tv_tab_home)
                // Throws if the tab_home layout lacks tv_tab_home. Otherwise the selected title is
                // drawn in fake bold.
                tvTab?:throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
                tvTab.paint.isFakeBoldText = true

            }

            override fun onTabUnselected(p0: TabLayout.Tab) {
                val tvTab = p0.customView?.findViewById<TextView>(R.id.tv_tab_home)
                tvTab ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
                tvTab.paint.isFakeBoldText = false
            }

            override fun onTabReselected(p0: TabLayout.Tab) {

            }
        })

        // Reassigning the same params object makes the width change take effect; for example, 1080
        // * 9 / 10 gives 972 px.
        tl_search_result.layoutParams = tl_search_result.layoutParams.also {
            it.width = ScreenUtils.getDisplayWidth() * 9 / 10

        }

        if (null == allFragment) {
            allFragment = SearchAllCircleInsideFragment.newInstance(mCircleId, mkeyword)
        }
        allFragment?.mKeyword = mkeyword
        switchFragment(allFragment!!)
        // addTab already selected the first tab before the listener was attached, so this select()
        // only reaches the empty onTabReselected. That is why the first fragment switch and the
        // bold title are applied by hand around it.
        tl_search_result.getTabAt(0)?.select()
        val tvTab = tl_search_result.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_tab_home)
        tvTab?:throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
        tvTab.paint.isFakeBoldText = true
    }

    override fun setListener() {
        super.setListener()
        tv_search_result_cancel.setOnClickListener {
            // isFastClick drops a repeated tap, so the event is not posted twice.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            EventBus.getDefault().post(CancelSeanchEvent())
            onBackPressed()
        }

        // Accepts search, next and done actions, or an Enter key-down. An empty box shows a toast
        // instead of searching, and the keyboard closes in both cases. Returning false leaves the
        // action to the editor's default handling.
        et_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN
            ) {
                if (StringUtils.isEmpty(v.text.toString())) {
                    toastShow("搜索内容不能为空")
                } else {
                    initSearchKeyword(v.text.toString())
                }
                Utils.closeInputMethod(et_search)
            }
            false
        }
        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {
                // Text made only of whitespace counts as empty, so the clear icon stays hidden.
                if (p0.trim().isNotEmpty()) {
                    iv_search_input_clear.visibility = View.VISIBLE
                } else {
                    iv_search_input_clear.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }
        })
        // After the fast-click guard, tapping the icon leaves the screen through onBackPressed.
        iv_search_input_clear.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
    }

    /**
     * 保存搜索记录，并更新当前选中页的关键词
     */
    private fun initSearchKeyword(keyword: String) {
        insertSearchContent(keyword)
        // Set after the insert is scheduled, so later tab selections hand this keyword to their
        // fragments.
        mkeyword = keyword
        // Only the fragment of the selected tab gets the new keyword now; selecting another tab
        // hands it mkeyword.
        when (tl_search_result.selectedTabPosition) {
            0 -> {
                allFragment?.mKeyword = keyword
            }
            1 -> {
                dynamicFragment?.mKeyword = keyword
            }
            2 -> {
                replyFragment?.mKeyword = keyword
            }
        }
    }


    /**
     * 切换fragment
     */
    private fun switchFragment(newFragment: Fragment) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // A fragment that was added before is only shown again, keeping its state.
        // commitAllowingStateLoss avoids an exception when the transaction runs after the state
        // was saved.
        if (newFragment.isAdded) {
            ft.hide(mCurrentFragment).show(newFragment).commitAllowingStateLoss()
        } else {
            ft.hide(mCurrentFragment).add(R.id.fl_search_result, newFragment)
                .commitAllowingStateLoss()
        }
        // The next switch hides this fragment.
        mCurrentFragment = newFragment
    }

    private fun insertSearchContent(keyword: String) {
        // insertAll runs in map on the io scheduler, and its List<Long> result reaches onNext. A
        // failed insert is only logged, and the search goes on. Each call overwrites mDisposable
        // and passes the new one to addSubscription.
        mDisposable = Flowable.just(keyword)
            .observeOn(Schedulers.io())
            .map {
                AppDatabase.getInstance().mSearchHistoryDao().insertAll(SearchHistory(it))
            }
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : DisposableSubscriber<List<Long>>() {
                override fun onNext(t: List<Long>) {
                    LogCat.e("--->搜索记录插入成功")
                }

                override fun onError(t: Throwable?) {
                    LogCat.e("搜索记录插入失败", t)
                }

                override fun onComplete() {

                }

            }) as Disposable
        addSubscription(mDisposable)
    }

    companion object {
        /**
         * The extra keys must match the ones initData reads: "keyword" and "circleId".
         */
        fun launchActivity(activity: Activity, circleId: Long, keyword: String) {
            activity.startActivity<SearchAllCircleInsideActivity> {
                putExtra("keyword", keyword)
                putExtra("circleId", circleId)
            }
        }
    }

}
