/*
 * Shows search results in four tabs, each backed by a fragment that is created lazily and then
 * reused, and switches between them by hiding and showing fragments in one container. The keyword
 * comes in through the launch intent and is copied into the search box. The box is then tracked in
 * mKeyword as the user types, and each tab selection pushes that keyword into the chosen fragment.
 * A keyboard submit saves the keyword to the local search history on an io thread and hands it to
 * the fragment of the selected tab. Typing exactly six characters also asks the server for a
 * circle by invite key, and a match opens that circle's details.
 */
package com.alreno.zhizhe.mainfind.activity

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
import com.alreno.zhizhe.bean.InviteKeyCircleBean
import com.alreno.zhizhe.bean.event.CancelSeanchEvent
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.fragment.SearchAllFragment
import com.alreno.zhizhe.mainfind.fragment.SearchCircleFragment
import com.alreno.zhizhe.mainfind.fragment.SearchDynamicFragment
import com.alreno.zhizhe.mainfind.fragment.SearchUserFragment
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.room.AppDatabase
import com.alreno.zhizhe.room.SearchHistory
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.StringUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subscribers.DisposableSubscriber
import kotlinx.android.synthetic.main.activity_search_result_circle.*
import org.greenrobot.eventbus.EventBus

/**
 *  发现搜索结果综合 界面
 */
class SearchAllActivity : BaseActivity(), IBasePresenter {

    companion object {
        /**
         * Puts the keyword under the "keyword" extra, which initData reads back when the screen is
         * created.
         */
        fun launchActivity(activity: Activity, keyword: String) {
            activity.startActivity(SearchAllActivity::class.java) {
                it.putExtra("keyword", keyword)
            }
        }
    }

    private var allFragment: SearchAllFragment? = null
    private var circleFragment: SearchCircleFragment? = null
    private var dynamicFragment: SearchDynamicFragment? = null
    private var userFragment: SearchUserFragment? = null
    /**
     * Starts as a bare Fragment that was never added to the container, so the first switchFragment
     * call has nothing real to hide; initView may replace it with a restored visible fragment
     * first.
     */
    private var mCurrentFragment: Fragment = Fragment()

    // 标题
    private val titles = arrayOf("综合", "用户","圈子","动态")
    /**
     * Holds the trimmed search box text, or stays empty when the intent carries no keyword, and is
     * the value handed to fragments on tab switches.
     */
    private var mKeyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result_circle)
        // initData runs before initView so that fragments created in initView already receive the
        // intent keyword.
        initData()
        initView()
    }

    private fun initData() {
        val keyword = intent.getStringExtra("keyword")
        if (keyword != null) {
            mKeyword = keyword
        }
        et_search.setText(mKeyword)
        // Places the cursor after the last character of the prefilled keyword.
        et_search.setSelection(mKeyword.length)
    }

    private fun initView() {
        for (i in titles.indices) {
            val tab = tl_search_result.newTab()
            tab.setCustomView(R.layout.tab_home_search)
            tab.customView?.findViewById<TextView>(R.id.tv_tab_home)?.text = titles[i]
            // Gives each custom tab view a quarter of the screen width, one share for each of the
            // four titles.
            tab.customView?.layoutParams?.width = ScreenUtils.getScreenWidth() / 4
            tl_search_result.addTab(tab)
        }

        tl_search_result.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                (tab.customView?.findViewById<View>(R.id.tv_tab_home) as TextView).paint.isFakeBoldText = false
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions follow the titles order: 0 all, 1 user, 2 circle, 3 dynamic; each
                // fragment is built once and later shown again instead of being rebuilt.
                when (tab.position) {
                    0 -> {
                        if (allFragment == null) {
                            allFragment = SearchAllFragment.newInstance(mKeyword)
                        }
                        switchFragment(allFragment!!)
                        // Set after switching so that a reused fragment also gets the text
                        // currently typed in the box, not only the keyword it was created with.
                        allFragment?.mKeyword = mKeyword
                    }
                    1 -> {
                        if (userFragment == null) {
                            userFragment = SearchUserFragment.newInstance(mKeyword)
                        }
                        switchFragment(userFragment!!)
                        userFragment?.mKeyword = mKeyword
                    }
                    2 -> {
                        if (circleFragment == null) {
                            circleFragment = SearchCircleFragment.newInstance(mKeyword)
                        }
                        switchFragment(circleFragment!!)
                        circleFragment?.mKeyword = mKeyword
                    }
                    3 -> {
                        if (dynamicFragment == null) {
                            dynamicFragment = SearchDynamicFragment.newInstance(mKeyword)
                        }
                        switchFragment(dynamicFragment!!)
                        dynamicFragment?.mKeyword = mKeyword
                    }
                }
                (tab.customView?.findViewById<View>(R.id.tv_tab_home) as TextView).paint.isFakeBoldText = true
            }
        })
        val layoutParams = tl_search_result.layoutParams
        layoutParams.width = ScreenUtils.getDisplayWidth() * 9 / 10
        tl_search_result.layoutParams = layoutParams
        // After the activity is recreated, the fragment manager still holds the fragments that
        // were added before; binding the fields to them keeps switchFragment from adding
        // duplicates, and the visible one in the container becomes the fragment to hide next.
        for (restored in supportFragmentManager.fragments) {
            when (restored) {
                is SearchAllFragment -> allFragment = restored
                is SearchUserFragment -> userFragment = restored
                is SearchCircleFragment -> circleFragment = restored
                is SearchDynamicFragment -> dynamicFragment = restored
            }
            if (restored.id == R.id.fl_search_result && !restored.isHidden) mCurrentFragment = restored
        }
        if (allFragment == null) {
            allFragment = SearchAllFragment.newInstance(mKeyword)
        }
        // Shows the all-results fragment at start, or shows it again if it was restored.
        switchFragment(allFragment!!)

        // The first tab added to an empty TabLayout is already selected, so this call can reach
        // only the empty onTabReselected; that is why the next statement sets the bold text
        // directly.
        tl_search_result.getTabAt(0)?.select()
        (tl_search_result.getTabAt(0)?.customView?.findViewById<View>(R.id.tv_tab_home) as TextView).paint.isFakeBoldText = true
    }

    // 设置搜索取消点击
    override fun setListener() {
        super.setListener()
        tv_search_result_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isFastClick filters out rapid repeat taps, so the cancel event is not posted
                // twice.
                if (ZhiZheUtils.isFastClick()) return
                EventBus.getDefault().post(CancelSeanchEvent())
                onBackPressed()
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Treats search, next and done actions, or an Enter key press, as a submit;
                // returning false still lets the editor run its default handling.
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
                    // Closes the keyboard whether or not the search went ahead.
                    Utils.closeInputMethod(et_search)
                }
                return false
            }
        })

        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Updated on every edit, so switching tabs later passes the typed text even if it
                // was never submitted.
                mKeyword = et_search.text.toString().trim()
                if (s.toString().trim().length > 0) {
                    // GONE状态时清空按钮隐藏，点击不起作用
                    iv_search_input_clear.visibility = View.VISIBLE
                    // Uses the untrimmed text, so only an exact six-character entry such as
                    // "ab12cd" sends an invite key lookup; a seventh character does not send
                    // another one.
                    if (et_search.text.toString().length == 6) {
                        getCircleByInviteKey(et_search.text.toString())
                    }
                }else{
                    iv_search_input_clear.visibility = View.GONE
                }
            }
        })

        iv_search_input_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ZhiZheUtils.isFastClick()) return
                // The clear icon leaves the screen through onBackPressed rather than emptying the
                // box.
                onBackPressed()
            }
        })

    }

    /**
     * Saves the keyword to history, then gives it only to the fragment of the selected tab; the
     * other tabs get mKeyword when they are next selected.
     */
    private fun initSearchKeyword(keyword: String) {
        insertSearchContent(keyword)
        when (tl_search_result.selectedTabPosition) {
            0 -> {
                allFragment?.mKeyword = keyword
            }
            1 -> {
                userFragment?.mKeyword = keyword
            }
            2 -> {
                circleFragment?.mKeyword = keyword
            }
            3 -> {
                dynamicFragment?.mKeyword = keyword
            }
        }
    }

    //切换Frament显示
    private fun switchFragment(newFragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The first show of a fragment adds it to the container and later shows reuse it, so every
        // fragment stays alive while hidden; commitAllowingStateLoss keeps the commit from
        // throwing when it runs after the state has been saved.
        if (!newFragment.isAdded) {
            // 隐藏当前的Fragment，增加下一个到Activity中
            transaction
                .hide(mCurrentFragment)
                .add(R.id.fl_search_result, newFragment)
                .commitAllowingStateLoss()
        } else {
            // 隐藏当前的Fragment，显示下一个
            transaction
                .hide(mCurrentFragment)
                .show(newFragment)
                .commitAllowingStateLoss()
        }
        // Remembered so the next switch knows which fragment to hide.
        mCurrentFragment = newFragment
    }

    /**
     * 将新的搜索内容插入数据库
     */
    private fun insertSearchContent(keyword: String) {
        // map runs the insert on an io thread and passes on the list of Long values that insertAll
        // returns; the disposable is registered through addSubscription.
        mDisposable = Flowable.just(keyword)
            .observeOn(Schedulers.io())
            .map {
                AppDatabase.getInstance().mSearchHistoryDao().insertAll(SearchHistory(it))
            }
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : DisposableSubscriber<List<Long>>() {

                override fun onNext(code: List<Long>) {
                    LogCat.e("--->搜索记录插入成功")
                }

                override fun onError(t: Throwable) {
                    LogCat.e("搜索记录插入失败", t)
                }

                override fun onComplete() {
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * 通过口令查找对应的圈子
     */
    fun getCircleByInviteKey(key:String) {
        // The response goes through handleResult and io_main; on success the circle details screen
        // opens with the circle id and the key that was typed.
        mDisposable = AppClient.getAPIService().getCircleByInviteKey(key)
            .compose(BaseRxJava.handleResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<InviteKeyCircleBean>(this) {
                override fun onNext(data: InviteKeyCircleBean) {
                    CircleDetailsActivity.launchActivity(mActivity,data.id,key)
                }

                // 口令未匹配到圈子时不做提示
                override fun onError(t: Throwable) {
                }
            })
        addSubscription(mDisposable)
    }


}
