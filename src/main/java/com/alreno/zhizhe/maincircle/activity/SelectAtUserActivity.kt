/*
 * Shows a screen for picking a user to mention, with a horizontal admin strip (shown only when a
 * circle id is given) and a vertical user list, both paged through the presenter. onCreate reads
 * the circle id, wires the adapters, then requests page 0 of each list. The presenter answers
 * through the Succeed callbacks, which drop the signed-in user, replace or append data depending
 * on the page counter, and then advance that counter. Tapping an item returns it under
 * "selectBean" with RESULT_OK, and an OK result from the search screen is passed on unchanged to
 * this screen's caller.
 */
package com.alreno.zhizhe.maincircle.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.AtAdminListAdapter
import com.alreno.zhizhe.adapter.AtUserListAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mainmine.activity.MyContactsActivity
import com.alreno.zhizhe.maincircle.presenter.SearchAtUserPresenter
import com.alreno.zhizhe.maincircle.view.SearchAtUserView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_select_user.*

/**
 * 选择@的用户列表
 */
class SelectAtUserActivity : MvpActivity<SearchAtUserPresenter>(), SearchAtUserView,
    OnItemClickListener {

    companion object {
        /**
         * The caller receives the chosen user in its onActivityResult under requestCode; circleId
         * scopes both list queries and decides whether the admin strip appears.
         */
        fun launchActivity(activity: Activity, circleId: Long, requestCode: Int) {
            Intent(activity, SelectAtUserActivity::class.java).run {
                putExtra("circleId", circleId)
                activity.startActivityForResult(this, requestCode)
            }
        }
    }

    // Next admin page to request; while it is 0 the next response replaces the adapter data, and
    // each successful response increments it.
    private var mAdminPage = 0

    private var mCircleId: Long = 0

    private var mUserPage = 0

    private val mUserAdapter = AtUserListAdapter()

    private val mAdminAdapter = AtAdminListAdapter()

    // Never changed in this screen, so both queries go out with an empty keyword; keyword search
    // happens in SearchAtUserActivity.
    private var mKeyword = ""

    // Request code for the search screen, so its result can be recognised in onActivityResult.
    private var mRequestCode = 421

    override fun createPresenter(): SearchAtUserPresenter = SearchAtUserPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_user)
        initToolBar("选择用户")
        iv_toolbar_right.setImageResource(R.drawable.ic_search)
        iv_toolbar_right.visibility = View.VISIBLE
        // initData has to run before the mCircleId check below and before any request, otherwise
        // the id would still be 0.
        initData()
        initView()
        // A circle id of 0, the default when the extra is absent, hides the admin strip and skips
        // its request.
        if (mCircleId > 0) {
            getAtAdminList()
            view_admin_list.visibility = View.VISIBLE
        } else {
            view_admin_list.visibility = View.GONE
        }
        getAtUserList()
    }

    private fun initData() {
        mCircleId = intent.getLongExtra("circleId", 0)
    }

    private fun initView() {
        rv_at_admin.adapter = mAdminAdapter
        mAdminAdapter.setOnItemClickListener(this)
        mAdminAdapter.loadMoreModule.setOnLoadMoreListener {
            // The page stays 0 until the first response arrives, so this check stops a load-more
            // trigger from requesting page 0 a second time.
            if (mAdminPage > 0) {
                getAtAdminList()
            }
        }
        rv_at_admin.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)

        rv_at_user.adapter = mUserAdapter
        mUserAdapter.setOnItemClickListener(this)
        mUserAdapter.loadMoreModule.setOnLoadMoreListener {
            if (mUserPage > 0) {
                getAtUserList()
            }
        }
        rv_at_user.layoutManager = LinearLayoutManager(mActivity)
    }

    /**
     * 加载@用户列表
     */
    private fun getAtUserList() {
        mPresenter.getAtUserList(mCircleId, mKeyword, mUserPage)
    }

    /**
     * 加载@管理列表
     */
    private fun getAtAdminList() {
        mPresenter.getAtAdminList(mCircleId, mKeyword, mAdminPage)
    }

    override fun getAtUserListSucceed(list: List<AtUserBean>) {
        // The list is copied so the signed-in user can be removed, and the loop stops at the first
        // match, so at most one entry is dropped. Example: with myId 5 and ids [3,5,8], beans
        // becomes [3,8]; a null myId keeps every entry.
        val beans = list.toMutableList()
        for (atUser in beans) {
            val id = atUser.id
            val myId = UserUtil.getUserId()
            if (myId != null && id == myId) {
                beans.remove(atUser)
                break
            }
        }
        // On the first page an empty result installs an empty view whose button asks for
        // READ_CONTACTS and opens MyContactsActivity only when the permission is granted.
        if (mUserPage == 0) {
            if (beans.isEmpty()) {
                mUserAdapter.setEmptyView(
                    EmptyView.getEmptyViewAndClick2(
                        mActivity,
                        "你还没有关注任何人哦",
                        "查找通讯录好友",
                        R.drawable.ic_nodata_user,
                        View.OnClickListener {
                            PermissionsUtils.requestPermissions(
                                this,
                                Manifest.permission.READ_CONTACTS,
                                object : PermissionsCallback {
                                    override fun requestPermissionsSucceed() {
                                        mActivity.startActivity(MyContactsActivity::class.java) {}
                                    }
                                })
                        })
                )
            }
            mUserAdapter.setNewInstance(beans)
        } else {
            mUserAdapter.addData(beans)
        }
        // Fewer than 10 entries means the server has run out of pages, so load-more is closed. The
        // count is taken before the current user was removed, so a full page of 10 that contained
        // the user keeps paging open.
        if (list.size < 10) {
            mUserAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mUserAdapter.loadMoreModule.loadMoreComplete()
        }
        mUserPage++
    }

    override fun getAtAdminListSucceed(list: List<AtUserBean>) {
        val beans = list.toMutableList()
        for (atUser in beans) {
            val id = atUser.id
            val myId = UserUtil.getUserId()
            if (myId != null && id == myId) {
                beans.remove(atUser)
                break
            }
        }
        // If the first admin page is empty once the signed-in user has been removed, the whole
        // strip is hidden.
        if (mAdminPage == 0) {
            if (beans.isEmpty()) {
                view_admin_list.visibility = View.GONE
            }
            mAdminAdapter.setNewInstance(beans)
        } else {
            mAdminAdapter.addData(beans)
        }
        // Same end-of-pages rule as the user list, counted on the raw list.
        if (list.size < 10) {
            mAdminAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdminAdapter.loadMoreModule.loadMoreComplete()
        }
        mAdminPage++
    }

    override fun setListener() {
        super.setListener()
        iv_toolbar_right.setOnClickListener {
            // isFastClick drops rapid repeat taps so the search screen is not launched twice.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            SearchAtUserActivity.launchActivity(mActivity, mCircleId, mRequestCode)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // Both adapters share this listener and both hold AtUserBean items, so the cast works for
        // whichever list was tapped.
        val bean = adapter.data[position] as AtUserBean
        Intent().run {
            putExtra("selectBean", bean)
            setResult(RESULT_OK, this)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result that carries data closes this screen; a cancelled search leaves the
        // list open.
        if (requestCode == mRequestCode && resultCode == RESULT_OK) {
            data?.let {
                setResult(RESULT_OK, it)
                finish()
            }
        }
    }

    override fun getLoadMoreErr() {
        // Only the user list's footer is marked failed, and only while a load-more is in progress;
        // the admin list's footer is not touched here.
        if (mUserAdapter.loadMoreModule.isLoading) mUserAdapter.loadMoreModule.loadMoreFail()
    }

}
