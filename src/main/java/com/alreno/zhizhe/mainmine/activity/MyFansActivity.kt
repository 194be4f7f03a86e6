/*
 * Shows the logged-in user's fans as a paged list, with a toolbar button that opens
 * BlacklistActivity. onCreate builds the adapter and then asks the presenter for page 0. The
 * presenter answers through getDataSucceed, which fills or extends the list and advances mPage,
 * and later load-more requests reuse that counter. Row taps either open a user's home page or send
 * a follow change, and followUserSucceed writes the result back into that row.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.MyFansAdapter
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.presenter.MyFollowPresenter
import com.alreno.zhizhe.mainmine.view.MyFollowView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView

class MyFansActivity : MvpActivity<MyFollowPresenter>(), MyFollowView, OnItemChildClickListener, OnLoadMoreListener {

    private lateinit var mAdapter: MyFansAdapter

    /**
     * Index of the next page to request. 0 means no page has arrived yet, and getDataSucceed
     * raises it by one after each batch.
     */
    private var mPage = 0

    override fun createPresenter(): MyFollowPresenter {
        return MyFollowPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)

        initToolBar("我的粉丝")
        findViewById<TextView>(R.id.tv_toolbar_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_toolbar_right).setTextColor(
            ContextCompat.getColor(this, R.color.color_black1)
        )
        findViewById<TextView>(R.id.tv_toolbar_right).text = "黑名单"
        // The adapter has to exist before the first request, because getDataSucceed writes into
        // the lateinit mAdapter.
        initView()
        onRefresh()
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            // Returns early when ZhiZheUtils.isFastClick() is true, so that tap opens nothing.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            startActivity(mActivity, BlacklistActivity::class.java) {}
        }
    }

    /**
     * 刷新数据
     */
    private fun onRefresh() {
        // Resetting the counter makes the reply count as a first page, which replaces the list
        // instead of appending to it.
        mPage = 0
        mPresenter.getFans(mPage)
    }

    override fun onResume() {
        super.onResume()
        // Closes the screen whenever it resumes while no user is logged in.
        if (!UserUtil.isLogin()) {
            onBackPressed()
        }
    }
    /**
     * 初始化recyclerview
     */
    private fun initView() {
        mAdapter = MyFansAdapter(ArrayList()).apply {
            setOnItemChildClickListener(this@MyFansActivity)
            addChildClickViewIds(R.id.iv_user, R.id.tv_name, R.id.tv_follow)
            loadMoreModule.setOnLoadMoreListener(this@MyFansActivity)
        }
        findViewById<RecyclerView>(R.id.rv_base).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
    }

    override fun onLoadMore() {
        // Skips load-more until the first page has arrived, so page 0 is never requested by both
        // onRefresh and onLoadMore.
        if (mPage > 0) {
            mPresenter.getFans(mPage)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The row is cast before the tapped view is checked, so every child click reads the item
        // first.
        val dataBean = adapter.getItem(position) as SimpleUserBean
        when (view.id) {
            R.id.iv_user, R.id.tv_name -> UserHomePageActivity.launchActivity(mActivity, dataBean.id)
            R.id.tv_follow -> {
                mPresenter.followUser(dataBean.followType, dataBean.id, position)
            }
        }
    }

    /**
     * 关注状态修改成功
     */
    override fun followUserSucceed(followType: Int, position: Int) {
        // Flips the row locally: a reported type of 0 becomes 2, and any other value becomes 0. If
        // getItem returns null, nothing is written, but the row is still redrawn.
        if (followType == 0){
            mAdapter.getItem(position)?.followType = 2
        }else{
            mAdapter.getItem(position)?.followType = 0
        }
        mAdapter.notifyItemChanged(position)
    }

    /**
     * 获取粉丝列表
     */
    override fun getDataSucceed(beans: List<SimpleUserBean>) {
        // For the first page, the empty view is attached when the batch is empty, and then the
        // list is replaced. Later pages are appended.
        if (mPage == 0) {
            if (beans.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(beans.toMutableList())
        } else {
            mAdapter.addData(beans)
        }
        // A batch of fewer than 10 items ends paging; a full batch re-arms load-more. For example,
        // 10 items and then 4 items loads pages 0 and 1, leaves mPage at 2, and triggers no
        // further requests.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

}
