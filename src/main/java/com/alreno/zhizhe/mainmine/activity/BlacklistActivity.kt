/*
 * Lists the blocked users page by page and lets the user open a profile or unblock someone.
 * onCreate sets up the adapter and asks the presenter for page 0. The presenter answers through
 * getBlacklistSucceed, which either replaces or appends rows and then advances mPage. A successful
 * unblock reloads the list from page 0.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.MyBlacklistAdapter
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.presenter.MyBlacklistPresenter
import com.alreno.zhizhe.mainmine.view.MyBlacklistView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.ScreenUtils

import kotlinx.android.synthetic.main.activity_base_recycleview.*

class BlacklistActivity : MvpActivity<MyBlacklistPresenter>(),MyBlacklistView,OnItemChildClickListener,OnLoadMoreListener {
    // Index of the next page to request; while it is 0, the next result replaces the whole list.
    private var mPage:Int = 0

    private lateinit var mAdapter: MyBlacklistAdapter

    override fun createPresenter(): MyBlacklistPresenter {
        return MyBlacklistPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("黑名单")
        initView()
        onRefresh()
    }
    private fun onRefresh(){
        mPage = 0
        mPresenter.getBlacklist(mPage)
    }

    private fun initView(){
        mAdapter = MyBlacklistAdapter(ArrayList<SimpleUserBean>())
        mAdapter!!.setOnItemChildClickListener(this)
        mAdapter!!.addChildClickViewIds(R.id.iv_user,R.id.tv_name,R.id.tv_follow)
        mAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        // The cast needs the RecyclerView's layout params to be LinearLayout params; it adds a
        // 12dp top gap.
        val rv = rv_base.layoutParams as LinearLayout.LayoutParams
        rv.topMargin = ScreenUtils.dip2px(12f)
        rv_base.layoutManager = LinearLayoutManager(mActivity,RecyclerView.VERTICAL,false)
        rv_base.adapter = mAdapter
    }

    override fun onLoadMore() {
        // Blocks load-more until the first page has arrived.
        if (mPage>0)
            mPresenter.getBlacklist(mPage)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val beann = adapter.getItem(position) as SimpleUserBean
        when(view.id){
            R.id.iv_user,R.id.tv_name -> UserHomePageActivity.launchActivity(mActivity,beann.id)
            R.id.tv_follow ->{
                // The row is not removed here; unblockSucceed reloads the whole list instead.
                mPresenter.unblock(beann.id)
            }
        }
    }
    override fun getBlacklistSucceed(beans: List<SimpleUserBean>) {
        if (0 == mPage) { // 刷新
            mAdapter.setNewInstance(beans.toMutableList())
        } else {
            mAdapter.addData(beans)
        }
        // A page with fewer than 10 rows is treated as the last one. For example, 10 rows on page
        // 0 move mPage to 1 and allow page 1 to load; if page 1 then returns 4 rows, they are
        // appended and load-more ends.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

    override fun unblockSucceed() {
        onRefresh()
    }
}
