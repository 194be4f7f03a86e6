/*
 * Lists the join requests for one circle, whose id comes from the "circleId" intent extra, and
 * lets the user approve or reject the ones still open. onCreate calls initView, initData and then
 * onRefresh, so the adapter exists and mCircleId is read before the first request. The first load
 * and every load-more share mPage and the same ten-per-page handling. Child clicks on a row open
 * the requester's home page or send an approval request. On success the row's statusType is
 * changed locally and the list is redrawn.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.JoinCircleUserListAdapter
import com.alreno.zhizhe.bean.ApprovalBean
import com.alreno.zhizhe.bean.CircleSettingRequest
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_base_recycleview.*

/**
 * 入圈申请审批列表，需传入circleId
 */
class JoinCircleCheckActivity : BaseActivity(), IBasePresenter,
    OnItemChildClickListener, OnLoadMoreListener {

    // 0 means the extra was missing. initData only logs and shows a toast in that case, and
    // onRefresh still sends the request with 0.
    private var mCircleId: Long = 0
    private var mPage = 0
    private lateinit var mAdapter: JoinCircleUserListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("入圈审批")
        initView()
        initData()
        // onRefresh never resets mPage; it fetches whichever page is next, which is why onLoadMore
        // reuses it.
        onRefresh()
    }

    private fun initData() {
        mCircleId = intent.getLongExtra("circleId", 0)
        if (mCircleId == 0L) {
            LogCat.e("入圈审核页面未传circleId字段")
            toastShow("入圈审核页面未传circleId字段")
        }
    }

    private fun onRefresh() {
        mDisposable = AppClient.getAPIService().getJoinCircleApproval(mCircleId, mPage, 10)
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<MutableList<ApprovalBean>>(this) {
                override fun onNext(data: MutableList<ApprovalBean>) {
                    getJoinCircleApprovalSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    // Page 0 replaces the list and later pages append. For example, a page of 4 items calls
    // loadMoreEnd, but a full page of 10 calls loadMoreComplete so scrolling can fetch the next
    // page.
    private fun getJoinCircleApprovalSucceed(data: MutableList<ApprovalBean>) {
        if (mPage == 0) {
            if (data.isEmpty()) {
                mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无内容"))
            }
            mAdapter.setNewData(data)
        } else {
            mAdapter.addData(data)
        }
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

    private fun initView() {
        mAdapter = JoinCircleUserListAdapter(mutableListOf())
        mAdapter.setOnItemChildClickListener(this)
        // Only views registered here trigger onItemChildClick; the ids must match the cases
        // handled there.
        mAdapter.addChildClickViewIds(
            R.id.right_view,
            R.id.tv_follow,
            R.id.iv_user,
            R.id.tv_user_name
        )
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)

        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rv_base.adapter = mAdapter
    }

    override fun onLoadMore() {
        // Skips load-more until the first page has arrived, so page 0 is not requested twice.
        if (mPage > 0)
            onRefresh()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val bean = mAdapter.getItem(position) as ApprovalBean

        when (view.id) {
            R.id.iv_user, R.id.tv_user_name -> {
                UserHomePageActivity.launchActivity(mActivity, bean.name)
            }

            R.id.tv_follow -> {
                // Only rows with statusType 0 send a request. After success they change to 2 or 3,
                // so repeated taps do nothing.
                if (bean.statusType == 0) {
                    approvalJoinCircle(bean.id, 1, bean)//点击通过按钮
                }
            }
            R.id.right_view -> {
                if (bean.statusType == 0) {
                    approvalJoinCircle(bean.id, 2, bean)//点击拒绝按钮
                } else {
                    // For a row that is already decided, this removes it from the local list only
                    // and sends no request.
                    mAdapter.removeAt(position)
                }
            }
        }
    }

    // type 1 is sent for approve and 2 for reject. The row is updated only in onNext: type 1 sets
    // statusType to 2 and type 2 sets it to 3. The whole list is then redrawn, not just the
    // changed row.
    private fun approvalJoinCircle(id: Long, type: Int, bean: ApprovalBean) {
        val param = CircleSettingRequest(id, type)
        mDisposable = AppClient.getAPIService().approvalJoinCircle(param)
            .compose(BaseRxJava.handleBaseResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : NullSubscriber(this) {
                override fun onNext(any: Any) {
                    when (type) {
                        1 -> {
                            bean.statusType = 2
                            mAdapter.notifyDataSetChanged()
                        }
                        2 -> {
                            bean.statusType = 3
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        addSubscription(mDisposable)
    }


    companion object {
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(JoinCircleCheckActivity::class.java) {
                // Stored under the same "circleId" key that initData reads with a default of 0.
                it.putExtra("circleId", circleId)
            }
        }
    }
}
