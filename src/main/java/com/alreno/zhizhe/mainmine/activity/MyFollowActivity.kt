/*
 * Shows the users the logged-in user follows as a paged list, and adds a header entry that opens
 * MyContactsActivity after contacts access is granted. onCreate sets up the adapter and requests
 * page 0 through MyFollowPresenter. Replies arrive in getDataSucceed, which replaces or extends
 * the list and moves mPage forward for the next load-more. Tapping a row's avatar or name opens
 * that user's page, and tapping its follow view sends a change that followUserSucceed mirrors into
 * the row.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.MyFansAdapter
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mainmine.presenter.MyFollowPresenter
import com.alreno.zhizhe.mainmine.view.MyFollowView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView

class MyFollowActivity : MvpActivity<MyFollowPresenter>(), MyFollowView, OnItemChildClickListener, OnLoadMoreListener {

    private lateinit var mAdapter: MyFansAdapter

    /**
     * Next page to fetch. It starts at 0, each delivered batch adds one, and onRefresh puts it
     * back to 0.
     */
    private var mPage = 0

    override fun createPresenter(): MyFollowPresenter {
        return MyFollowPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_follow)

        initToolBar("我的关注")
        // initView must come first, since the reply to onRefresh is written into mAdapter, which
        // is lateinit.
        initView()
        onRefresh()
    }

    /**
     * 刷新数据
     */
    private fun onRefresh() {
        // With mPage at 0, the reply is handled as a first page and replaces whatever the list
        // held.
        mPage = 0
        mPresenter.getFollows(mPage)
    }

    /**
     * init recyclerview
     */
    private fun initView() {
        mAdapter = MyFansAdapter(ArrayList()).apply {
            setOnItemChildClickListener(this@MyFollowActivity)
            addChildClickViewIds(R.id.iv_user, R.id.tv_name, R.id.tv_follow)
            loadMoreModule.setOnLoadMoreListener(this@MyFollowActivity)
        }
        // The layout's list is a vertical RecyclerView bound to one MyFansAdapter, which starts
        // from an empty list.
        findViewById<RecyclerView>(R.id.rv_base).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Backs out of the screen when it resumes with no logged-in user.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<ConstraintLayout>(R.id.view_check_friend_user_zhizhe).setOnClickListener {
            // When ZhiZheUtils.isFastClick() is true, the tap is ignored.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // MyContactsActivity is started only from the success callback, so it opens only once
            // READ_CONTACTS has been granted.
            PermissionsUtils.requestPermissions(this, Manifest.permission.READ_CONTACTS,
                object : PermissionsCallback {
                    override fun requestPermissionsSucceed() {
                        startActivity(mActivity, MyContactsActivity::class.java) {}
                    }
                })

        }
    }
    override fun onLoadMore() {
        // Load-more is ignored while mPage is 0, which keeps it from repeating the first-page
        // request before that page has arrived.
        if (mPage > 0) {
            mPresenter.getFollows(mPage)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The item is cast inside each branch, so taps on views not listed here never read the
        // row.
        when (view.id) {
            R.id.iv_user, R.id.tv_name -> {
                val dataBean = adapter.getItem(position) as SimpleUserBean
                UserHomePageActivity.launchActivity(mActivity, dataBean.id)
            }
            R.id.tv_follow -> {
                val dataBean = adapter.getItem(position) as SimpleUserBean
                mPresenter.followUser(dataBean.followType, dataBean.id, position)
            }
        }
    }

    /**
     * 关注状态修改成功
     */
    override fun followUserSucceed(followType: Int, position: Int) {
        // A reported type of 0 sets the row to 1, and any other value sets it to 0. A null item is
        // skipped, but notifyItemChanged still redraws that position.
        if (followType == 0) {
            mAdapter.getItem(position)?.followType = 1
        } else {
            mAdapter.getItem(position)?.followType = 0
        }
        mAdapter.notifyItemChanged(position)
    }

    /**
     * 获取关注列表
     */
    override fun getDataSucceed(beans: List<SimpleUserBean>) {
        // On the first page, an empty batch installs the "暂无内容" empty view before the list is
        // replaced. Pages after the first are appended.
        if (mPage == 0) {
            if (beans.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(beans.toMutableList())
        } else {
            mAdapter.addData(beans)
        }
        // Fewer than 10 items means no more pages, so load-more is ended; a full batch leaves it
        // ready. For example, batches of 10, 10 and 3 end paging with mPage at 3.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // mPage is incremented only after the batch is applied, so the next onLoadMore asks for
        // the page after the one just shown.
        mPage++
    }

}
