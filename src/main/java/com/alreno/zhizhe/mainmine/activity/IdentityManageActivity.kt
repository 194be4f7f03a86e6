/*
 * Pages through the user's certifications ten at a time via the presenter. It reloads from page 0
 * on each resume and after a delete or abandon succeeds. mPage is the next page to fetch: refresh
 * resets it to 0, and each successful page moves it on by one. Row taps either offer abandoning in
 * a bottom popup or open IdentityActivity with the bean. Swipe deletes go to the presenter by row
 * position.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.IdentityManageListAdapter
import com.alreno.zhizhe.bean.CertificationBean
import com.alreno.zhizhe.listener.SwipeMenuClickListener
import com.alreno.zhizhe.mainmine.presenter.IdentityManagePresenter
import com.alreno.zhizhe.mainmine.view.IdentityManageView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.SingleBottomPopupView
import kotlinx.android.synthetic.main.activity_base_recycleview.*

/**
 * 身份管理：我的认证列表，可删除、放弃或修改
 */
class IdentityManageActivity : MvpActivity<IdentityManagePresenter>(), IdentityManageView, SwipeMenuClickListener, OnLoadMoreListener {

    private val mAdapter = IdentityManageListAdapter()
    private var mPage = 0

    override fun createPresenter() = IdentityManagePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("身份管理")
        mAdapter.mListener = this
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_base.layoutManager = LinearLayoutManager(mActivity)
        rv_base.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        if (!UserUtil.isLogin()) {
            // When logged out, the screen closes before any request is made.
            onBackPressed()
            return
        }
        // 从修改页返回后状态可能变化，每次回到页面都重新拉取第一页
        refresh()
    }

    private fun refresh() {
        mPage = 0
        mPresenter.getCertificationList(mPage)
    }

    override fun onLoadMore() {
        // An mPage of 0 means the first page has not arrived yet, so a load-more trigger waits
        // instead of fetching page 0 a second time.
        if (mPage > 0) mPresenter.getCertificationList(mPage)
    }

    override fun getCertificationListSucceed(list: List<CertificationBean>) {
        if (mPage == 0) {
            if (list.isEmpty()) mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无认证"))
            mAdapter.setNewInstance(list.toMutableList())
        } else {
            mAdapter.addData(list)
        }
        // A page with fewer than 10 rows is taken as the last: 7 rows end loading, while 10 keep
        // it on. A total that is an exact multiple of 10 costs one more request that comes back
        // empty.
        if (list.size < 10) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
        mPage++
    }

    /**
     * 审核中、展示中的认证可放弃，其余状态进入认证页修改
     */
    override fun onContentClick(position: Int) {
        // getItemOrNull ignores a position that no longer exists in the data.
        val bean = mAdapter.getItemOrNull(position) ?: return
        if (bean.statusType == 0 || bean.statusType == 1) {
            XPopup.Builder(mActivity).asCustom(SingleBottomPopupView(mActivity, "放弃认证",
                    OnSelectListener { _, _ -> mPresenter.abandonCertification(bean.id) })).show()
        } else {
            IdentityActivity.launchActivity(mActivity, bean)
        }
    }

    override fun onDeleteClick(position: Int) {
        mAdapter.getItemOrNull(position)?.let { mPresenter.deleteCertification(it.id) }
    }

    override fun deleteCertificationSucceed() {
        toastShow("删除成功")
        // The list is reloaded from page 0 instead of the row being removed, so every status
        // matches the server.
        refresh()
    }

    override fun abandonCertificationSucceed() {
        toastShow("已放弃认证")
        refresh()
    }
}
