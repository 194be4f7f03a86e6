/*
 * Shows a circle's members in a paged list, grouped into chief-admin, admin and member sections,
 * each opened by a header row. onCreate reads the circle id and role from the intent, sets up the
 * adapter and its load-more hook, then asks the presenter for page 0. The presenter answers
 * through getCircleMemberSucceed, which builds header and member rows and moves mPage forward.
 * Invite, release and ban go through the presenter too; their success callbacks either reload from
 * page 0 or patch one row in place. mPage, mCircleRoleType and mHadUser carry state between these
 * callbacks.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.CircleMemberListTypeAdapter
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleManTypeBean
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.listener.CircleMemberClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleMemberListPresenter
import com.alreno.zhizhe.maincircle.view.CircleMemberListView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

class CircleMemberListActivity : MvpActivity<CircleMemberListPresenter>(), CircleMemberListView,
    CircleMemberClickListener, OnLoadMoreListener {

    /**
     * Next page to request, where 0 means the list is rebuilt from scratch; it only grows after a
     * page has been handled, so load-more requests wait until the first result arrives.
     */
    private var mPage = 0
    private var mCircleId = 0L
    /**
     * Viewer's role in the circle, taken first from the intent and then from visitorsRoleType of
     * the first member in any non-empty page; a value of 2 picks the 7-day ban text, any other the
     * 1-day text.
     */
    private var mCircleRoleType = 0
    /**
     * Records that the member header (type 3) has been added, so a later page with only members
     * does not add it again.
     */
    private var mHadUser = false

    private lateinit var mAdapter: CircleMemberListTypeAdapter

    override fun createPresenter(): CircleMemberListPresenter {
        return CircleMemberListPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("成员列表")
        findViewById<ImageView>(R.id.iv_toolbar_right).setImageResource(R.drawable.ic_search)
        findViewById<ImageView>(R.id.iv_toolbar_right).visibility = View.VISIBLE
        initView()
        initData()
        // Runs after initData and initView because the request needs mCircleId and its callback
        // writes into mAdapter.
        onRefresh()
    }

    private fun onRefresh() {
        mPage = 0
        mPresenter.getCircleMember(mCircleId, mPage)
    }

    private fun initData() {
        // A missing extra leaves the id and role at 0.
        mCircleId = intent.getLongExtra("circleId", 0)
        mCircleRoleType = intent.getIntExtra("circleRoleType", 0)
    }

    private fun initView() {
        mAdapter = CircleMemberListTypeAdapter(mutableListOf())
        mAdapter.mListener = this
        findViewById<RecyclerView>(R.id.rv_base).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.iv_toolbar_right).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            SearchCircleMemberActivity.launchActivity(this@CircleMemberListActivity, mCircleId,mCircleRoleType)
        }
    }

    override fun onLoadMore() {
        // Skips load-more until page 0 has come back and raised mPage.
        if (mPage > 0) {
            mPresenter.getCircleMember(mCircleId, mPage)
        }
    }

    override fun getCircleMemberSucceed(list: List<CircleMemberBean>) {

        if (list.isNotEmpty()) mCircleRoleType = list[0].visitorsRoleType

        val result: MutableList<CircleManTypeBean> = mutableListOf()
        val resultChiefAdmin: MutableList<CircleManTypeBean> = mutableListOf()
        val resultAdmin: MutableList<CircleManTypeBean> = mutableListOf()
        val resultMember: MutableList<CircleManTypeBean> = mutableListOf()

        // Group members by role, each group shown under its own header
        list.forEach {
            // Roles other than 0, 1 and 2 are dropped and get no row.
            when (it.circleRoleType) {
                0 -> {
                    resultMember.add(CircleManTypeBean(it))
                }
                1 -> {
                    resultAdmin.add(CircleManTypeBean(it))
                }
                2 -> {
                    resultChiefAdmin.add(CircleManTypeBean(it))
                }
            }
        }

        // On the first page, headers 1, 2 and 3 come before the chief-admin, admin and member
        // groups, and empty groups get no header; setNewInstance replaces the old rows.
        if (mPage == 0) {
            if (resultChiefAdmin.isNotEmpty()) {
                result.add(CircleManTypeBean(1))
                result.addAll(resultChiefAdmin)
            }
            if (resultAdmin.isNotEmpty()) {
                result.add(CircleManTypeBean(2))
                result.addAll(resultAdmin)
            }
            if (resultMember.isNotEmpty()) {
                mHadUser = true
                result.add(CircleManTypeBean(3))
                result.addAll(resultMember)
            }
            mAdapter.setNewInstance(result)

        } else {
            // Later pages drop any chief admins and append admins without a header, so they
            // continue the admin section left by the previous page.
            if (resultAdmin.isNotEmpty()) {
                result.addAll(resultAdmin)

                if (resultMember.isNotEmpty()) {
                    mHadUser = true
                    result.add(CircleManTypeBean(3))
                    result.addAll(resultMember)
                }
            } else {
                // A page with only members adds the member header once and then appends them.
                if (!mHadUser) {
                    mHadUser = true
                    result.add(CircleManTypeBean(3))
                }
                result.addAll(resultMember)
            }
            mAdapter.addData(result)
        }

        // Fewer than 10 rows is read as the last page: 7 rows end loading, while 10 rows mark it
        // complete so scrolling can fetch the next page.
        if (list.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }

        // Counts every handled page, page 0 included, so the next load-more asks for page 1.
        mPage++
    }

    override fun inviteAdminSucceed() {
        toastShow("已邀请")
        onRefresh()
    }

    override fun releaseAdminSucceed() {
        toastShow("已解除")
        onRefresh()
    }

    /**
     * bean.type is 1 for a ban and 2 for lifting it, as sent by onBanToClick; the scan keeps the
     * last member row (type 0) whose user id matches, and if none is found the whole list reloads.
     */
    override fun banToPostSucceed(bean: RequestCircleUserBean) {
        toastShow(if (bean.type == 1) "禁言成功" else "已解除禁言")
        var position = -1
        mAdapter.data.forEachIndexed { index, circleManTypeBean ->
            if (circleManTypeBean.type == 0 && circleManTypeBean.data != null && bean.targetUserId == circleManTypeBean.data!!.id) {
                position = index
            }
        }
        if (position != -1) {
            mAdapter.data[position].data!!.banToPost = bean.type == 1
            mAdapter.notifyItemChanged(position)
        } else {
            onRefresh()
        }
    }

    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(mActivity, userId)
    }

    override fun onBanToClick(bean: CircleMemberBean) {
        // A banned member is unbanned straight away; banning goes through a confirm dialog, and
        // only its confirm button sends type 1.
        if (bean.banToPost) {
            mPresenter.banToPost(RequestCircleUserBean(mCircleId, bean.id, 2, UserUtil.getUserId()))
        } else {
            val dialogBeanI =
                BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2).apply {
                    title = "确定禁言此人？"
                    content = if (mCircleRoleType == 2) "7天内，此人无法在本圈发布动态与回复"
                    else "1天内，此人无法在本圈发布动态与回复"
                }

            // Touching outside cannot close the dialog, so the user must confirm or cancel, and
            // cancel does nothing.
            XPopup.Builder(mActivity)
                .dismissOnTouchOutside(false)
                .asCustom(BaseDialogForAndroidCenterPopup(mActivity, dialogBeanI, object :
                    BaseDialogForAndroidCenterPopup.BaseDialogListener {
                    override fun onSelect(input1: String, input2: String) {
                        mPresenter.banToPost(
                            RequestCircleUserBean(
                                mCircleId, bean.id, 1, UserUtil.getUserId()
                            )
                        )
                    }

                    override fun onCancel() {

                    }
                }))
                .show()
        }
    }

    override fun onManageClick(bean: CircleMemberBean) {
        // A plain member (role 0) is invited as admin; any other role has its admin role released.
        if (bean.circleRoleType == 0) {
            mPresenter.inviteAdmin(mCircleId, bean.id)
        } else {
            mPresenter.releaseAdmin(mCircleId, bean.id)
        }
    }

    companion object {
        /**
         * Without a role extra the role stays 0 until the first page sets it.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            startActivity(activity, CircleMemberListActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }

        fun launchActivity(activity: Activity, circleId: Long, circleRoleType: Int) {
            startActivity(activity, CircleMemberListActivity::class.java) {
                it.putExtra("circleId", circleId)
                it.putExtra("circleRoleType", circleRoleType)
            }
        }
    }
}
