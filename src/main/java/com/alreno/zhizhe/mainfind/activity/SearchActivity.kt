/*
 * Drives a search screen whose single input both finds circles as the user types and, on submit,
 * records the query and opens a results screen. A zero circle id means a global search; a non-zero
 * id limits the search to that circle and turns off live suggestions. One list view is switched
 * between a search-history adapter and a recommended-circle adapter, depending on which presenter
 * callback arrives. Results come back through the SearchView callbacks, and the screen also closes
 * when a CancelSeanchEvent is posted on the event bus.
 */
package com.alreno.zhizhe.mainfind.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.RecommendCircleAdapter
import com.alreno.zhizhe.adapter.SearchHistoryAdapter
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.InviteKeyCircleBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.event.CancelSeanchEvent
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.SearchAllCircleInsideActivity
import com.alreno.zhizhe.mainfind.presenter.SearchPresenter
import com.alreno.zhizhe.mainfind.view.SearchView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.StringUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : MvpActivity<SearchPresenter>(), SearchView, OnItemClickListener {

    /**历史搜索记录*/
    private lateinit var mSearchHistoryAdapter: SearchHistoryAdapter

    /**推荐圈子*/
    private lateinit var mRecommendCircleAdapter: RecommendCircleAdapter

    /**
     * Zero selects global search and allows live circle suggestions; any other value routes
     * submitted queries to the in-circle search screen.
     */
    private var mCircleId: Long = 0


    companion object {

        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(SearchActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }

        fun launchActivity(activity: Activity) {
            activity.startActivity(SearchActivity::class.java) {
                it.putExtra("circleId", 0)
            }
        }
    }

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is undone in onDestroy, which checks isRegistered first so a second
        // unregister cannot be attempted.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_search)
        initView()
        // initView must run first because initData asks for history, and the lateinit history
        // adapter must exist before that result is applied.
        initData()
        SoftKeyboardUtils.openKeybord(et_input_search)
    }

    private fun initData() {
        mCircleId = intent.getLongExtra("circleId", 0L)
        mPresenter.getSearchHistoryData()
    }

    override fun setListener() {
        super.setListener()
        // Runs on every edit, so each keystroke can start a presenter request.
        et_input_search.afterTextChanged {
            iv_search_input_clear.visibility = if (it.trim().length > 0) View.VISIBLE else View.GONE
            //即使有搜索历史也做请求搜索邀请码圈子的操作
            if (et_input_search.text.toString().length == 6) {
                // Exactly six raw characters, for example "abc123", try an invite-key lookup
                // instead of suggestions; "abc12" would instead request suggestions when mCircleId
                // is 0.
                mPresenter.getCircleByInviteKey(et_input_search.text.toString())
            } else if (it.isNotEmpty() && mCircleId == 0L) { //搜索邀请码之后接下来搜索在公开的圈子中搜索
                // In-circle searches never get live suggestions, because this branch requires
                // mCircleId to be 0.
                mPresenter.getSearchAssociateCircle(it)
            }
        }
        iv_search_input_clear.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Clearing fires afterTextChanged with empty text, which hides the clear icon and
            // starts no request.
            et_input_search.setText("")
        }
        view_cancel.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            onBackPressed()
        }
        // Handles the keyboard's search or done action, and also a hardware Enter key-down.
        et_input_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action
            ) {
                // An empty box falls back to the hint text, so a suggested hint can be searched
                // without typing it.
                if (StringUtils.isEmpty(v.text.toString())) {
                    if (v.hint.isEmpty()) {
                        toastShow("搜索内容不能为空")
                    } else {//如果内容为空，但 hint 不为空，则搜索 hint 的内容
                        gotoSearchResult(v.hint.toString())
                    }
                } else {
                    gotoSearchResult(v.text.toString())
                }
                // Returning true consumes the action so the keyboard does not handle it again.
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * 跳转到搜索结果页面
     * 1. 先插入搜索记录
     * 2. 判断是不是圈子内部搜索
     */
    private fun gotoSearchResult(searchContent: String) {
        // The query is saved to history before navigating, whichever results screen is chosen.
        mPresenter.insertSearchContent(searchContent)
        if (mCircleId == 0L) {
            //跳转 搜索结果页 的逻辑
            SearchAllActivity.launchActivity(this, searchContent)
        } else {
            //圈子内容搜索
            SearchAllCircleInsideActivity.launchActivity(this, mCircleId, searchContent)
        }
    }

    private fun initView() {
        mSearchHistoryAdapter =
            SearchHistoryAdapter(mutableListOf<String>())
        mSearchHistoryAdapter.addChildClickViewIds(R.id.iv_search_record_delete)
        // Fires only for the delete icon, because that is the only child id registered above.
        mSearchHistoryAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_search_record_delete) {
                mPresenter.deleteHistory(adapter.getItem(position) as String)
            }
        }
        mSearchHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            if (ZhiZheUtils.isFastClick()) return@setOnItemClickListener
            // Tapping a history entry runs it again as a new search, which saves it to history
            // once more.
            gotoSearchResult(adapter.getItem(position) as String)
        }
        rv_search.adapter = mSearchHistoryAdapter
        rv_search.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (rv_search.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dip2px(8f)
        mRecommendCircleAdapter =
            RecommendCircleAdapter(mutableListOf<SearchCircleBean>())
        // Clicks on recommended circles go to onItemClick in this activity.
        mRecommendCircleAdapter.setOnItemClickListener(this)
    }

    /**
     * 推荐圈子的条目点击事件
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick())
            return
        val searchCircleBean = adapter.getItem(position) as SearchCircleBean
        // Opens the circle by the id of the tapped suggestion.
        CircleDetailsActivity.launchActivity(mActivity, searchCircleBean.id)
    }

    override fun getSearchHistoryDataSuccess(data: List<String>) {
        // Reattaching the history adapter switches the list back even if suggestions were showing.
        rv_search.adapter = mSearchHistoryAdapter
        mSearchHistoryAdapter.setNewInstance(data.toMutableList())
    }

    /**
     * 实时搜索圈子（全局）成功
     */
    override fun getSearchAssociateCircleSucceed(data: List<SearchCircleBean>) {
        (rv_search.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            if (data.isEmpty()) ScreenUtils.dip2px(8f) else ScreenUtils.dip2px(18f)
        // No suggestions means the list shows history again with the smaller margin; otherwise the
        // suggestions replace history in the same view.
        if (data.isEmpty()) {
            rv_search.adapter = mSearchHistoryAdapter
        } else {
            mRecommendCircleAdapter.setNewInstance(data.toMutableList())
            rv_search.adapter = mRecommendCircleAdapter
        }
    }

    /**
     * 根据邀请码搜索成功
     */
    override fun getCircleByInviteKeySucceed(data: InviteKeyCircleBean, key: String) {
        // A valid invite key opens the circle directly and passes the key along.
        CircleDetailsActivity.launchActivity(mActivity, data.id, key)
    }

    override fun getCircleByInviteKeyError(key: String) {
        // When the six-character text is not a valid key, it is treated as an ordinary query, so
        // global suggestions still appear.
        if (et_input_search.text.toString().length > 0 && mCircleId == 0L) {
            mPresenter.getSearchAssociateCircle(et_input_search.text.toString())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CancelSeanchEvent) {
        // Another screen can close this search page by posting this event; delivery happens on the
        // main thread.
        onBackPressed()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getCircleMemberSucceed(data: List<CircleMemberBean>) {
    }

    override fun deleteHistorySucceed(keyword: String) {
    }

    override fun insertSearchContentSucceed() {
    }
}
