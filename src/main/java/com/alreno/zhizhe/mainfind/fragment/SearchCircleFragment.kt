/*
 * Searches circles by keyword in pages of ten and, once the results run out, appends a block of
 * recommended circles from a second request. Each row is a SearchCircleTypeBean whose itemType
 * picks its kind: rows built from search hits, marker rows of types 0, 2, 3 and 5, and recommended
 * circles of type 4. A new keyword, from the newInstance arguments or the mKeyword setter, resets
 * mPage to 0 and reloads. Load-more then fetches further pages until one returns fewer than ten.
 * Clicking a circle row opens its details, and clicking the type 5 row jumps to the circle rank
 * page.
 */
package com.alreno.zhizhe.mainfind.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchCircleAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.SearchCircleTypeBean
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mvpbase.BaseFragment
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.EmptyView

import kotlinx.android.synthetic.main.fragment_base_recycleview.*

class SearchCircleFragment : BaseFragment(), IBasePresenter, OnItemClickListener, OnLoadMoreListener {

    // Zero-based page for the next search request; it advances only after a full page of ten.
    private var mPage: Int = 0
    var mKeyword: String = ""
        set(value) {
            // Ignored while the adapter is null, so assignments made before initView are dropped;
            // an equal value does not reload either.
            if (field != value && mAdapter != null) {
                field = value
                mPage = 0
                getSearchCircle()
            }
        }
    private var mAdapter: SearchCircleAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_recycleview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        arguments?.let {
            it.getString("keyword", "").apply {
                // The setter skips equal values, so a non-empty keyword that already matches is
                // fetched here directly. Otherwise the assignment below fetches through the
                // setter: mKeyword "" with argument "cat" loads page 0 for "cat", while "" with ""
                // loads nothing.
                if (this == mKeyword && isNotEmpty()) {
                    mPage = 0
                    getSearchCircle()
                }
                mKeyword = this
            }
        }
    }

    private fun initView() {
        val dataList: MutableList<SearchCircleTypeBean> = ArrayList()
        mAdapter = SearchCircleAdapter(dataList).apply {
            rv_base.adapter = this
            setOnItemClickListener(this@SearchCircleFragment)
            loadMoreModule?.setOnLoadMoreListener(this@SearchCircleFragment)
        }
        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    private fun getSearchCircleSucceed(beans: List<SearchCircleBean>) {
        val searchCircleTypeBeanList = ArrayList<SearchCircleTypeBean>()
        // Page 0 replaces the list: a type 0 row followed by the hits, or an empty view with an
        // empty list when nothing matched.
        if (mPage == 0) {     // 设置数据
            if (beans.isNotEmpty()) {
                searchCircleTypeBeanList.add(SearchCircleTypeBean(0))
                for (bean in beans) {
                    searchCircleTypeBeanList.add(SearchCircleTypeBean(bean))
                }
            } else if (beans.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(
                    mActivity,
                    "搜索不到相关内容",
                    R.drawable.ic_nodata_search
                )
                mAdapter?.setEmptyView(emptyView) // 空视图
            }

            mAdapter?.setNewInstance(searchCircleTypeBeanList)
        } else { // 添加数据
            // Later pages are appended; an empty later page adds nothing here.
            if (beans.isNotEmpty()) {
                for (bean in beans) {
                    searchCircleTypeBeanList.add(SearchCircleTypeBean(bean))
                }
                mAdapter?.addData(searchCircleTypeBeanList)
            }
        }

        // 判断是否全部加载完成了
        if (beans.size < 10) {
            // No type 2 row is added when the very first page came back empty.
            if (mPage > 0 || (beans.isNotEmpty())) {
                mAdapter?.addData(SearchCircleTypeBean(2))
            }
            getSearchRacCircle()
        } else {
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mPage++
        }
    }

    private fun getSearchRacCircleSucceed(data: List<SearchCircleBean>) {
        if (data.isNotEmpty()) {
            val searchCircleTypeBeanList = ArrayList<SearchCircleTypeBean>()
            // Recommendations are wrapped in a type 3 row before them and a type 5 row after them.
            searchCircleTypeBeanList.add(SearchCircleTypeBean(3))
            if (data.isNotEmpty()) {
                for (bean in data) {
                    searchCircleTypeBeanList.add(SearchCircleTypeBean(4, bean))
                }

                mAdapter?.addData(searchCircleTypeBeanList)
            }
            mAdapter?.addData(SearchCircleTypeBean(5))
        }
        // Ends load-more even when no recommendations came back, so no further pages are
        // requested.
        mAdapter?.loadMoreModule?.loadMoreEnd()
    }

    @SuppressLint("CheckResult")
    private fun getSearchRacCircle() {
        // Unlike getSearchCircle, onError is not overridden here, so a failure does not call
        // loadMoreFail.
        mDisposable = AppClient.getAPIService().getSearchRacCircle()
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<SearchCircleBean>>(this) {
                override fun onNext(data: List<SearchCircleBean>) {
                    getSearchRacCircleSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    @SuppressLint("CheckResult")
    private fun getSearchCircle() {
        // The adapter receives the current keyword before the request goes out.
        mAdapter?.mKeyword = mKeyword

        // mDisposable is shared with getSearchRacCircle; each request overwrites it and registers
        // it with addSubscription right away.
        mDisposable = AppClient.getAPIService().getSearchCircle(mKeyword, mPage, 10)
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<SearchCircleBean>>(this) {
                override fun onNext(data: List<SearchCircleBean>) {
                    getSearchCircleSucceed(data)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // A failed search page marks load-more as failed.
                    getLoadMoreErr()
                }
            })
        addSubscription(mDisposable)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        val bean = adapter.getItem(position) as SearchCircleTypeBean
        // Types 1 and 4 carry a circleBean; when it is null, the click does nothing.
        when (bean.itemType) {
            1, 4 -> { // 跳转圈子详情
                bean.circleBean?.apply {
                    CircleDetailsActivity.launchActivity(mActivity as Activity, id)
                }
            }
            5 -> {
                JumpUtils.jumpToMainTargetPage(mActivity as Activity, MainActivity.PageType.HOME_CIRCLE_RANK)
            }
        }
    }


    override fun onLoadMore() {
        // Blocks load-more while mPage is 0, which covers the first request and any search that
        // ended before filling a page.
        if (mPage > 0) getSearchCircle()
    }

    private fun getLoadMoreErr() {
        mAdapter?.loadMoreModule?.loadMoreFail()
    }

    companion object {
        /**
         * The keyword travels in the arguments and is read by initData once the views exist.
         */
        fun newInstance(keyword: String): SearchCircleFragment {
            val args = Bundle()
            args.putString("keyword", keyword)
            val fragment = SearchCircleFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
