/*
 * Searches the members of one circle and lets the viewer act on them from the results. While the
 * search field is empty the list shows saved search history; any text in it asks the presenter for
 * page 0 of matching members, and the result handler swaps in the member adapter. Each successful
 * page advances mPage so scrolling can fetch the next one. Confirming a search or tapping a
 * history entry also stores the keyword through the presenter. Invite, release and ban results all
 * rerun the current keyword from page 0 so the list shows the change.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchCircleMemberListAdapter
import com.alreno.zhizhe.adapter.SearchHistoryAdapter
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.listener.CircleMemberClickListener
import com.alreno.zhizhe.maincircle.presenter.SearchCircleMemberPresenter
import com.alreno.zhizhe.maincircle.view.SearchCircleMemberView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.StringUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_search.*

class SearchCircleMemberActivity : MvpActivity<SearchCircleMemberPresenter>(), SearchCircleMemberView,
        CircleMemberClickListener, OnLoadMoreListener {
    companion object {
        /**
         * Both extras are read back in initData, where a missing value falls back to 0.
         */
        fun launchActivity(activity: Activity, circleId: Long, circleRoleType: Int) =
                startActivity(activity, SearchCircleMemberActivity::class.java) {
                    it.putExtra("circleId", circleId)
                    it.putExtra("circleRoleType", circleRoleType)
                }
    }

    override fun createPresenter(): SearchCircleMemberPresenter {
        return SearchCircleMemberPresenter(this)
    }


    private var mCircleId: Long = 0
    private var mCircleRoleType: Int = 0
    // Next page to request. It is reset to 0 for each new keyword and increased after every
    // successful page, so it stays 0 until the first page of a search has arrived.
    private var mPage: Int = 0
    private lateinit var mSearchCircleMemberListAdapter: SearchCircleMemberListAdapter
    private lateinit var mSearchHistoryAdapter: SearchHistoryAdapter
    // Last searched text, reused by load-more and by onRefresh after a member action.
    private var mKeyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        // Must run after initView, because it writes the role type into the member adapter that
        // initView creates.
        initData()
        SoftKeyboardUtils.openKeybord(et_input_search)

    }

    private fun initData() {
        mCircleId = intent.getLongExtra("circleId", 0)
        mCircleRoleType = intent.getIntExtra("circleRoleType", 0)
        mSearchCircleMemberListAdapter.mCircleRoleType = mCircleRoleType
        mPresenter.getSearchHistoryData()
    }

    override fun setListener() {
        super.setListener()
        et_input_search.afterTextChanged {
            // The clear icon ignores surrounding spaces but the search below does not, so typing
            // only spaces hides the icon yet still sends a member request for those spaces.
            iv_search_input_clear.visibility = if (it.trim().isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (it.isNotEmpty()) {
                mSearchCircleMemberListAdapter.mKeyword = it
                mKeyword = it
                mPage = 0
                mPresenter.getCircleMember(mCircleId, it, mPage)
                (rv_search.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dip2px(20F)

            } else {
                // Clearing the field brings back the history list as last loaded; history is not
                // fetched again here.
                rv_search.adapter = mSearchHistoryAdapter
                (rv_search.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.dip2px(8F)
            }
        }

        view_cancel.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }
        iv_search_input_clear.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            et_input_search.setText("")
        }
        et_input_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // 3 and 6 are the IME search and done actions, and keyCode 66 with action 0 is an
                // Enter key going down. Checking the action means a hardware Enter is handled once
                // rather than on both press and release.
                if (actionId == 3 || actionId == 6 || (null != event && 66 == event.keyCode && event.action == 0)) {
                    if (StringUtils.isEmpty(v.text.toString())) {
                        toastShow("搜索内容不能为空")
                    } else {
                        gotoSearchResult(v.text.toString())
                    }
                    // The action is consumed even when the text is empty, so the keyboard's
                    // default handling does not run after the toast.
                    return true
                }
                return false
            }
        })
    }

    private fun gotoSearchResult(searchContent: String) {
        // An empty keyword is ignored, which also makes onRefresh do nothing before any search has
        // been made.
        if (searchContent.isNotEmpty()) {
            mPage = 0
            mKeyword = searchContent
            // Writing the chosen text back into the field also fires afterTextChanged, which
            // resets the page and requests the same keyword, so the request is made here only
            // when the field already holds that text.
            mPresenter.insertSearchContent(searchContent)
            if (et_input_search.text.toString() != mKeyword) {
                et_input_search.setText(mKeyword)
            } else {
                mPresenter.getCircleMember(mCircleId,searchContent,mPage)
            }
        }
    }

    private fun initView() {
        mSearchHistoryAdapter = SearchHistoryAdapter(arrayListOf()).apply {
            addChildClickViewIds(R.id.iv_clear)
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_clear -> {
                        mPresenter.deleteHistory(adapter.getItem(position) as String)
                    }
                }
            }
            setOnItemClickListener { adapter, view, position ->
                if (ZhiZheUtils.isFastClick()) {
                    return@setOnItemClickListener
                }
                gotoSearchResult(adapter.getItem(position) as String)

            }
        }
        // The history list is shown first. The member adapter below is created now but attached
        // only when the first member results arrive.
        rv_search.adapter = mSearchHistoryAdapter
        rv_search.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        mSearchCircleMemberListAdapter = SearchCircleMemberListAdapter().apply {
            mListener = this@SearchCircleMemberActivity
            // Scrolling to the end of the member list calls back into onLoadMore on this activity.
            loadMoreModule.setOnLoadMoreListener(this@SearchCircleMemberActivity)
        }

    }

    override fun getSearchHistoryDataSuccess(data: List<String>) {
        rv_search.adapter = mSearchHistoryAdapter
        // The history adapter is put back first, so a history reply arriving after a member search
        // replaces the visible results.
        mSearchHistoryAdapter.setNewInstance(data.toMutableList())
    }

    override fun getSearchAssociateCircleSucceed(data: List<SearchCircleBean>) {

    }

    override fun insertSearchContentSucceed() {

    }

    override fun getCircleMemberSucceed(beans: List<CircleMemberBean>) {
        mSearchCircleMemberListAdapter.mKeyword
        // The member adapter is set again on every success, since the field may have switched the
        // list to history in between.
        rv_search.adapter = mSearchCircleMemberListAdapter
        // Page 0 replaces the whole list and sets the empty view when nothing matched; any later
        // page is appended to what is already shown.
        if (mPage == 0) {
            if (beans.isEmpty()) {
                mSearchCircleMemberListAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无内容"))
            }
            mSearchCircleMemberListAdapter.setNewInstance(beans.toMutableList())

        } else {
            mSearchCircleMemberListAdapter.addData(beans)
        }


        // A page shorter than 10 ends load-more. For example, 10 members give loadMoreComplete and
        // mPage 1; the next scroll requests page 1, and if it returns 4 they are appended,
        // loadMoreEnd is called and mPage becomes 2.
        if (beans.size < 10) {
            mSearchCircleMemberListAdapter.loadMoreModule.loadMoreEnd()

        } else {
            mSearchCircleMemberListAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

    override fun deleteHistorySucceed(keyword: String) {

    }

    override fun inviteAdminSucceed() {
        onRefresh()
    }

    // Re-requests the current keyword from page 0 so the first page replaces the list.
    private fun onRefresh() {
        mPage = 0
        gotoSearchResult(mKeyword)
    }

    override fun releaseAdminSucceed() {
        onRefresh()
    }

    override fun banToPostSucceed() {
        onRefresh()
    }

    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(mActivity, userId)
    }

    override fun onBanToClick(bean: CircleMemberBean) {
        val dialogBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
        dialogBean.title = "确定禁言此人？"
        // Role type 2 gets the seven-day text and any other value the one-day text; only the
        // dialog wording changes here.
        if (mCircleRoleType == 2) {
            dialogBean.content = "7天内，此人无法在本圈发布动态与回复"
        } else {
            dialogBean.content = "1天内，此人无法在本圈发布动态与回复"
        }
        XPopup.Builder(mActivity).dismissOnTouchOutside(false)
                .asCustom(BaseDialogForAndroidCenterPopup(mActivity, dialogBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                    override fun onSelect(input1: String?, input2: String?) {
                        // Sends 2 when the member is already banned and 1 otherwise, so the same
                        // dialog toggles the ban. On success banToPostSucceed reruns the search.
                        mPresenter.banToPost(RequestCircleUserBean(
                                mCircleId,
                                bean.id,
                                if (bean.banToPost) 2 else 1,
                                UserUtil.getUserId()))
                    }

                    override fun onCancel() {
                    }
                })).show()
    }

    override fun onManageClick(bean: CircleMemberBean) {
        // A member with role type 0 is invited as admin; any other role type is released instead.
        if (bean.circleRoleType == 0) {
            mPresenter.inviteAdmin(mCircleId, bean.id)
        } else {
            mPresenter.releaseAdmin(mCircleId, bean.id)
        }
    }

    override fun onLoadMore() {
        // No request is made while mPage is 0, because page 0 is then still pending from the
        // keyword change.
        if (mPage > 0) {
            mPresenter.getCircleMember(mCircleId, mKeyword, mPage)
        }
    }

    override fun getLoadMoreErr() {
        // The footer is marked failed only while a load-more is running, so a failed first page
        // leaves the load-more state alone.
        if (mSearchCircleMemberListAdapter.loadMoreModule.isLoading)
            mSearchCircleMemberListAdapter.loadMoreModule.loadMoreFail()
    }


}
