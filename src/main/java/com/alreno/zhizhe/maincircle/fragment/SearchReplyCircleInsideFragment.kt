/*
 * Shows reply search results for one circle as a paged list of ten rows per request, adding rows
 * as the user scrolls. initView sets up the adapter and the load-more hook. initData then reads
 * the circle id and keyword from the arguments, and assigning the keyword through its setter
 * starts the first request. getSearchReplyDate, getSearchReplyDateSucceed and onLoadMore share
 * mPage: page 0 replaces the list, later pages append, and each success moves mPage on by one.
 */
package com.alreno.zhizhe.maincircle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchReplyAdapter
import com.alreno.zhizhe.bean.SearchReplyBean
import com.alreno.zhizhe.mainfind.activity.PhotosViewActivity
import com.alreno.zhizhe.mvpbase.BaseFragment
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.CustomLoadMoreSeeNothingView
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout

import kotlinx.android.synthetic.main.fragment_base_recycleview.*

class SearchReplyCircleInsideFragment : BaseFragment(), IBasePresenter, MyBGANinePhotoLayout.Delegate,
    OnLoadMoreListener {

    private lateinit var mAdapter: SearchReplyAdapter
    // Next page to request, counting from zero; it only advances after a successful response, so a
    // failed page is requested again on retry.
    private var mPage = 0
    // Zero means no circle is known; the keyword setter then ignores changes and no search is
    // made.
    private var mCircleId = 0L

    // a changed keyword restarts the search from the first page once the circle is known
    var mKeyword = ""
        set(value) {
            if (field != value && mCircleId != 0L) {
                field = value
                mPage = 0
                getSearchReplyDate()
            }
        }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_recycleview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        //回复内容适配器
        mAdapter= SearchReplyAdapter(ArrayList())
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreSeeNothingView()
        mAdapter.mDelegate = this
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_base.layoutManager=LinearLayoutManager(mActivity, RecyclerView.VERTICAL,false)
        rv_base.adapter=mAdapter
    }

    private fun initData() {
        if (arguments!=null){
            // The circle id must be read before the keyword, because the keyword setter below only
            // stores the value and starts loading once mCircleId is non-zero.
            mCircleId=arguments!!.getLong("circleId",0L)
             mKeyword=arguments!!.getString("keyword","")
        }
        if (mCircleId==0L){
            toastError("圈子id未传入！！！")
        }
    }

    private fun getSearchReplyDate() {

        // A request still out for an earlier keyword or page is cancelled, so its answer never lands.
        mDisposable?.dispose()
        mDisposable = AppClient.getAPIService().getCircleSearchReply(mCircleId, mKeyword ,mPage,10)
            .compose(BaseRxJava.handleArrayResult<SearchReplyBean>())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<SearchReplyBean>>(this) {

                override fun onNext(data: List<SearchReplyBean>) {
                    getSearchReplyDateSucceed(data)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    // Marks the load-more footer as failed while mPage stays unchanged, so a retry
                    // asks for the same page.
                    getLoadMoreErr()
                }
            })
        addSubscription(mDisposable)
    }

    private fun getSearchReplyDateSucceed(data: List<SearchReplyBean>) {
        // Handed over before the rows change, so they are drawn with the keyword that produced
        // them.
        mAdapter.mKeyword=mKeyword
        // Page 0 replaces the list, so results from an earlier keyword disappear; an empty first
        // page also installs the empty view.
        if (mPage == 0) {
            if (data.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(data.toMutableList())
        } else {
            mAdapter.addData(data)
        }
        // Fewer than ten rows means there is nothing more to load. Example: pages of 10 and then 4
        // give loadMoreComplete and then loadMoreEnd, with the fourteenth row marked hidden; an
        // empty first page ends loading without touching any row.
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
            if (mPage > 0 || data.isNotEmpty()) {
                mAdapter.data[mAdapter.data.size - 1].isHide = true
                mAdapter.notifyItemChanged(mAdapter.data.size - 1)
            }
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

    override fun onLoadMore() {
        // Page 0 is only requested by the keyword setter, so until the first page has loaded,
        // reaching the end of the list does nothing.
        if (mPage > 0) {
            getSearchReplyDate()
        }
    }

    override fun onClickNinePhotoItem(ninePhotoLayout: MyBGANinePhotoLayout, view: View, position: Int, model: String?, models: MutableList<String>?) {
        // Only a non-empty image list opens the viewer, which gets the tapped position and a copy
        // of the image strings.
        if (models != null && models.isNotEmpty()){
            val imgList = ArrayList<String>()
            imgList.addAll(models)
            PhotosViewActivity.launchActivity(this@SearchReplyCircleInsideFragment.mActivity, position, imgList)
        }
    }
    private fun getLoadMoreErr() {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    companion object {
        fun newInstance(circleId: Long, keyword: String): SearchReplyCircleInsideFragment {
            val fragment=SearchReplyCircleInsideFragment()
            val bundle=Bundle()
            // These keys must match the ones initData reads.
            bundle.putLong("circleId",circleId)
            bundle.putString("keyword",keyword)
            fragment.arguments=bundle
            return fragment
        }
    }
}
