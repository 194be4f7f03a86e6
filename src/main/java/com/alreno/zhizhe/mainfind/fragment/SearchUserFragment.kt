/*
 * Shows paged user search results for a keyword in a vertical RecyclerView, followed by
 * recommended users once the results run out. Assigning mKeyword after the adapter exists resets
 * to page 0 and asks the presenter for results. getSearchUserSucceed turns each page into typed
 * rows, and a page with fewer than 10 users triggers getRecUser, whose callback appends a type 3
 * header and the recommended rows. Child clicks open a user page or ask the presenter to follow or
 * hide a user, and the success callbacks then update the affected row. onViewCreated must call
 * initView before initData so the adapter exists when the keyword is assigned.
 */
package com.alreno.zhizhe.mainfind.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchUserAdapter
import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.bean.SearchUserTypeBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.mainfind.presenter.SearchUserPresenter
import com.alreno.zhizhe.mainfind.view.SearchUserView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpFragment
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.fragment_base_recycleview.*

class SearchUserFragment : MvpFragment<SearchUserPresenter>(), SearchUserView, OnLoadMoreListener, OnItemChildClickListener {


    override fun createPresenter(): SearchUserPresenter = SearchUserPresenter(this)

    // Zero-based page index sent with each search; it only advances after a full page of 10
    // arrives.
    private var mPage = 0
    //关键词变化且列表已初始化时重新搜索
    var mKeyword = ""
        set(value) {
            // Before initView the adapter is null, so the assignment is dropped entirely rather
            // than stored, and no search runs.
            if (field != value) {
                if (mAdapter != null) {
                    field = value
                    mPage = 0
                    searchUserData()
                }
            }
        }
    private var mAdapter: SearchUserAdapter? = null


    companion object {
        /**
         * The keyword travels in the arguments under "keyword" and is read back by initData once
         * the view exists.
         */
        fun newInstance(keyword: String): SearchUserFragment {
            val fragment = SearchUserFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_base_recycleview, container,
            false
        )
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first: the mKeyword setter only searches when mAdapter is already set.
        initView()
        initData()
    }

    private fun initData() {
        if (arguments != null) {
            // Goes through the setter, so this starts the first search; an empty keyword equals
            // the initial field value and changes nothing.
            mKeyword = arguments!!.getString("keyword", "")
        }
    }

    /**
     * 搜索用户返回
     */
    override fun getSearchUserSucceed(beans: List<SearchUserBean>) {
        mAdapter?.mKeyword = mKeyword
        val list = mutableListOf<SearchUserTypeBean>()
        // On the first page a type 0 header row is added only when there are results, and
        // setNewInstance replaces any rows left from an earlier keyword.
        if (mPage == 0) {
            if (beans.isNotEmpty()) {
                list.add(SearchUserTypeBean(0))
                for (bean in beans) {
                    list.add(SearchUserTypeBean(bean))
                }
            }
            // An empty first page empties the list, and getRecUserSucceed may then show the empty
            // view.
            mAdapter?.setNewInstance(list)
        } else {
            // Later pages are appended without a header, and an empty later page adds nothing.
            if (beans.isNotEmpty()) {
                for (bean in beans) {
                    list.add(SearchUserTypeBean(bean))
                }
                mAdapter?.addData(list)
            }
        }


        // Fewer than 10 users means no more pages; for example, 7 users on page 0 give a header, 7
        // rows and a type 2 end row, then recommendations are requested, while 0 users on page 0
        // add no end row.
        if (beans.size < 10) {
            //没有更多数据
            //添加结束
            if (mPage > 0 || beans.isNotEmpty()) {
                mAdapter?.addData(SearchUserTypeBean(2))
            }
            //获取推荐关注用户
            mPresenter.getRecUser()
        } else {
            // A full page keeps load-more open and advances mPage, so the next onLoadMore fetches
            // the following page.
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mPage++
        }
    }

    /**
     * 关注用户成功
     */
    override fun followUserSucceed(followType: Int, position: Int) {
        //更新关注状态
        if (mAdapter != null && mAdapter!!.data.size > position) {
            if (mAdapter?.data!![position].userBean != null) {
                var userBean = mAdapter?.data!![position].userBean
                userBean!!.let {
                    // followType here is the value sent with the click, so 0 becomes 1 and any
                    // other value becomes 0, flipping the row's state locally.
                    it.followType = if (followType == 0) 1 else 0
                    mAdapter?.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        mAdapter = SearchUserAdapter(mutableListOf())
        mAdapter?.addChildClickViewIds(
            R.id.btn_attention,
            R.id.iv_user, R.id.tv_userName,
            R.id.photo_layout, R.id.iv_noLike
        )
        rv_base.adapter = mAdapter
        mAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        mAdapter?.setOnItemChildClickListener(this)
        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    /**
     * Item点击事件
     */
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Only rows of type 1 and type 4 react to child clicks; other rows fall through the when.
        val item = adapter.getItem(position) as SearchUserTypeBean
        when (item.itemType) {
            //搜索结果用户
            1 -> {
                when (view.id) {
                    R.id.iv_user, R.id.tv_userName -> {
                        //点击头像或用户名
                        if (item.userBean != null) {
                            UserHomePageActivity.launchActivity(mActivity!!, item.userBean?.id!!)
                        }
                    }
                    R.id.btn_attention -> {
                        //点击关注
                        if (item.userBean != null) {
                            // The current followType and the position are passed so
                            // followUserSucceed can flip the right row.
                            mPresenter.followUser(item.userBean?.id!!,
                                item.userBean?.followType!!, position)
                        }
                    }
                }
            }
            //推荐用户
            4 -> {
                when (view.id) {
                    R.id.iv_user, R.id.tv_userName, R.id.photo_layout -> {
                        //点击头像或者用户名
                        if (item.recUserBean != null) {
                            UserHomePageActivity.launchActivity(mActivity!!,
                                item.recUserBean?.id!!)
                        }
                    }
                    R.id.btn_attention -> {
                        //点击关注
                        if (item.recUserBean != null) {
                            mPresenter.followRecUser(item.recUserBean?.id!!, view)
                        }
                    }
                    R.id.iv_noLike -> {
                        if (item.recUserBean != null) {
                            mPresenter.setNoRecUser(item.recUserBean?.id!!, view)
                        }
                    }
                }
            }
        }

    }

    // Without a keyword no request is made, so the list keeps whatever it showed before.
    private fun searchUserData() {
        if (mKeyword.isEmpty()) {
            return
        }
        mPresenter?.getSearchUser(mKeyword, mPage)
    }


    /**
     * 获取推荐关注用户成功
     */
    override fun getRecUserSucceed(data: List<UserItem>) {
        // With no recommendations and no rows at all, the empty view is shown; loadMoreEnd(false)
        // stops further load-more in both branches.
        if (data.isEmpty()) {
            //没有更多推荐
            if (mAdapter!!.data.isNullOrEmpty()) {
                val empty = EmptyView.getEmptyView(
                    mActivity!!,
                    "搜索不到相关内容",
                    R.drawable.ic_nodata_search
                )
                mAdapter?.setEmptyView(empty)
                mAdapter?.setNewInstance(arrayListOf())
            }
            //结束
            mAdapter?.loadMoreModule?.loadMoreEnd(false)
        } else {
            val list = arrayListOf<SearchUserTypeBean>()
            // A type 3 header row precedes the recommended users appended after the search
            // results.
            list.add(SearchUserTypeBean(3))
            for (item in data) {
                list.add(SearchUserTypeBean(item))
            }
            mAdapter?.addData(list)
            mAdapter?.loadMoreModule?.loadMoreEnd(false)
        }
    }


    /**
     * 上拉加载更多
     */
    override fun onLoadMore() {
        // Page 0 is fetched by the keyword setter, so load-more only requests pages after at least
        // one full page has arrived.
        if (mPage > 0) {
            searchUserData()
        }
    }

    /**
     * 关注推荐用户回调
     */
    override fun followRecUserSucceed() {
    }

    /**
     * 设置不想关注的用户
     */
    override fun setNoRecUserSucceed(userId: Long) {
        // Finds the index of the type 4 row whose recommended user has this id; -1 means no row
        // matched and nothing is removed.
        var position = -1
        mAdapter!!.data.forEachIndexed { index, searchUserTypeBean ->
            if (searchUserTypeBean.itemType == 4 &&
                searchUserTypeBean.recUserBean != null &&
                searchUserTypeBean.recUserBean?.id!! == userId
            ) {
                position = index
                return@forEachIndexed
            }
        }
        if (position > -1) {
            mAdapter!!.remove(position)
            // After the removal the last remaining row is redrawn as well.
            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
        }
    }

    /**
     * 加载失败
     */
    override fun getLoadMoreErr() {
        // mPage is not advanced on failure, so a retried load-more requests the same page again.
        mAdapter?.loadMoreModule?.loadMoreFail()
    }
}
