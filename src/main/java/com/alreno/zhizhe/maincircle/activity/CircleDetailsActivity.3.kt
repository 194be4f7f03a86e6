package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.startActivity
import java.util.ArrayList

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView,
    OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener,
    CircleDynamicItemViewsClickListener, OnLoadMoreListener {

    /**
     * 圈子id
     */
    var mCircleId: Long = 0

    /**
     * 圈子信息
     */
    var mCircleBean: CircleBean? = null

    private var mDynamicAdapterPage: Int = 0
    private var mJinghuaAdapterPage: Int = 0
    private var mQuanzhuAdapterPage: Int = 0
    private var mAskQuestionAdapterPage: Int = 0
    private var mOrderType = 0
    private var mIsOpenAwardInvitation = false
    private var mMoreDialog: ShareAndMoreDialog? = null


    private var titles = arrayOf("动态", "精华", "圈主", "提问")

    companion object {
        fun launchActivity(activity: Activity, circleId: Long) =
            startActivity(activity, CircleDetailsActivity::class.java) {
                putExtra("circleId", circleId)
            }

        // Same launch, plus a discount tag extra for the opened screen.
        fun launchActivity(activity: Activity, circleId: Long, discountTag: String) =
            startActivity(activity, CircleDetailsActivity::class.java) {
                putExtra("discountTag", discountTag)
                putExtra("circleId", circleId)
            }
    }

    /**
     * 设置排序方式并重新加载动态
     */
    internal fun setOrderType(orderType: Int) {
        // Changing the sort invalidates every loaded list, so all four page counters restart and
        // the request below asks for page 0.
        mDynamicAdapterPage = 0
        mJinghuaAdapterPage = 0
        mQuanzhuAdapterPage = 0
        mAskQuestionAdapterPage = 0
        mOrderType = orderType
        mPresenter.getCircleDynamicData(
            mCircleId,
            when (findViewById<TabLayout>(R.id.tl_circle).selectedTabPosition) {
                0 -> 0
                1 -> 1
                // Tab positions are not the request codes: with four titles, position 2 (圈主) sends
                // 2, but if the titles shrink to three, position 2 is 提问 and must send 4, like
                // position 3.
                2 -> if (titles.size > 3) 2 else 4
                3 -> 4
                else -> 0
            },
            mOrderType,
            0
        )
    }

    /**
     * 显示更多弹窗
     */
    internal fun showMoreDialog() {
        // Before the circle info has loaded there is nothing to build the menu from, so the call
        // is ignored.
        if (mCircleBean == null) {
            return
        }
        val mutableListOf = ArrayList<MoreDialogBean>()

        // Role 0 or 1 gets invite, members, info, report and quit; role 2 gets only the first
        // three; any other role opens the dialog with an empty list.
        when (mCircleBean!!.roleType) {
            0, 1 -> {
                mutableListOf.add(
                    MoreDialogBean(
                        R.drawable.ic_dynamic_11,
                        if (mIsOpenAwardInvitation) "有奖邀请" else "邀请好友"
                    )
                )
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_12, "成员列表"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_21, "圈子信息"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_17, "退出圈子"))
            }
            2 -> {
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_11, "邀请好友"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_12, "成员列表"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_21, "圈子信息"))
            }
        }
        // Dismiss any earlier dialog first so only one menu is ever shown; the state-loss variant
        // avoids an exception if state was already saved.
        if (mMoreDialog != null) {
            mMoreDialog!!.dismissAllowingStateLoss()
            mMoreDialog = null
        }
        mMoreDialog = ShareAndMoreDialog.launchDialog(mutableListOf)
        mMoreDialog?.setSelectListener(object : ShareDialogClickListener {
            override fun onClickShareType(bean: MoreDialogBean) {
                onClickShareTypeForCircle(bean)
            }

            // Cancelling needs no action.
            override fun onCancel() {
            }
        })
        mMoreDialog?.show(supportFragmentManager, "")
    }
}
