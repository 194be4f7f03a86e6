package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.widget.CheckBox
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.TimeUtils
import com.alreno.zhizhe.utils.startActivity
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView, OSSUploadImageDialog.OSSUploadListener,
    ShareDialogClickListener, CircleDynamicItemViewsClickListener, OnLoadMoreListener {

    companion object {

        /**
         * The circle id travels under the extra key "mCircleId". The receiving side must read the
         * same key.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                it.putExtra("mCircleId", circleId)
            }
        }

        /**
         * Same as above, but also passes discountTag under the key "discountTag".
         */
        fun launchActivity(activity: Activity, circleId: Long, discountTag: String) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                it.putExtra("mCircleId", circleId)
                it.putExtra("discountTag", discountTag)
            }
        }
    }

    var mCircleBean: CircleBean? = null

    var mCircleId: Long = 0

    private var mDynamicAdapter: DynamicAdapter? = null
    private var mJinghuaAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapter: DynamicAdapter? = null

    /**
     * The tab order here defines the positions used in collectPostSucceed: 0 动态, 1 精华, 2 圈主, 3 提问.
     */
    private var titles = arrayOf("动态", "精华", "圈主", "提问")

    /**
     * 更多弹窗中选项的点击处理（分享、关注、推送、邀请、退出等）
     */
    private fun onClickShareTypeForCircle(bean: MoreDialogBean?) {
        // Every option reads mCircleBean, so nothing runs until the circle details have loaded.
        // Later !! uses rely on this check.
        if (bean == null || mCircleBean == null) {
            return
        }
        // The share bean is built before the option is known, so it is created even for options
        // that do not share. Each share case only sets the target platform.
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(mActivity, mCircleBean)
        // The options are matched by their displayed Chinese titles, so a title changed in the
        // more dialog must be changed here too, or the click does nothing.
        when (bean.title) {
            "QQ空间" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "QQ" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微博" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微信" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "朋友圈" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "复制链接" -> {
                //复制链接
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "投诉举报" -> {
                //投诉举报
                val bean1 = RequestComplainBean(1, mCircleId)
                ComplainActivity.launchActivity(mActivity, bean1, mCircleBean!!.title)
            }
            "特别关注" -> {
                //特别关注
                mPresenter.specialFollow(mCircleId, 1)
            }
            "取消关注" -> {
                //取消关注
                mPresenter.specialFollow(mCircleId, 2)
            }
            "有奖邀请" -> {
                //有奖邀请

                when (mCircleBean!!.roleType) {
                    // Role types 0 and 1 always get the QR-code invite page, whatever the price.
                    // Only role 2 branches on price. Any other role value does nothing.
                    0,
                    1 -> {

                        InviteFriendsQRCodeActivity.launchActivity(mActivity, mCircleId)
                    }
                    2 -> {
                        // A price of zero or below means a free circle, so the award link is
                        // requested from the server. A paid circle opens the invite page with the
                        // full bean.
                        if (mCircleBean!!.price <= BigDecimal(0)) {
                            //获取有奖链接
                            mPresenter.getCircleAwardInvitation(mCircleId)
                        } else {
                            InviteFriendsActivity.launchActivity(mActivity, mCircleBean!!)
                        }
                    }
                }
            }
            "邀请好友" -> {
                //邀请好友
                when (mCircleBean!!.roleType) {
                    0,
                    1 -> {

                        InviteFriendsQRCodeActivity.launchActivity(mActivity, mCircleId)
                    }
                    2 -> {
                        if (mCircleBean!!.price <= BigDecimal(0)) {
                            mPresenter.getCircleAwardInvitation(mCircleId)
                        } else {
                            InviteFriendsActivity.launchActivity(mActivity, mCircleBean!!)
                        }
                    }
                }
            }
            "圈子信息" -> {
                //圈子信息
                CircleDataActivity.launchActivity(mActivity, mCircleBean!!)
            }
            "退出圈子" -> {
                //退出圈子
                if (mCircleBean == null) {
                    return
                }

                val bean1 = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)

                val formatter = SimpleDateFormat("yyyy-MM-dd")

                // 入圈时间距今多少天
                val isGtThreeDay = TimeUtils.daysBetween(formatter.parse(mCircleBean!!.joinTime), Date())
                LogCat.e("---> 入圈时间：${isGtThreeDay}天前")
                bean1.title = "确定退出圈子吗？"
                when {
                    // The text is only informational. Both branches lead to the same exitCircle
                    // call.
                    isGtThreeDay < 3 -> {
                        bean1.content = "入圈不足3天，相关费用将原路退回"
                    }
                    else -> {
                        bean1.content = "根据圈子情况，重新加入可能需要付费"
                    }
                }
                // In this dialog the cancel button is the one that exits, so exitCircle runs from
                // onCancel. The enable button 留下 only closes the dialog.
                bean1.cancelText = "退出"

                bean1.enableText = "留下"

                // Touching outside does not dismiss the dialog, so the user has to pick 退出 or 留下
                // explicitly.
                XPopup.Builder(mActivity)
                        .dismissOnTouchOutside(false)
                        .asCustom(BaseDialogForAndroidCenterPopup(mActivity, bean1, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                            override fun onSelect(whichBt: String, des: String) {

                            }

                            override fun onCancel() {
                                mPresenter.exitCircle(mCircleId)

                            }


                        }))
                        .show()
            }
            "屏蔽推送" -> {
                //屏蔽推送
                mPresenter.shieldCircleNewPost(mCircleId, 1)
            }
            "恢复推送" -> {
                //恢复推送
                mPresenter.shieldCircleNewPost(mCircleId, 2)
            }
            "成员列表" -> {
                //成员列表
                CircleMemberListActivity.launchActivity(mActivity, mCircleId, mCircleBean!!.roleType)
            }
        }
    }

    override fun collectPostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // Only the adapter behind the selected tab is updated. If the user switched tabs before
        // the request returned, the matching post in the other lists keeps its old collect state.
        val tlCircle = findViewById<TabLayout>(R.id.tl_circle)
        when (tlCircle.selectedTabPosition) {

            0 -> {
                // -1 means no match. If the post id is not in the current page's data, nothing is
                // changed or redrawn. When ids repeat, the last matching index wins.
                var index1 = -1
                mDynamicAdapter!!.data.forEachIndexed { index, item ->
                    if (item.id == dynamicId) {
                        index1 = index
                    }
                }

                if (index1 != -1) {
                    // cbView still holds the state from before the request, so the stored flag is
                    // set to its inverse. If cbView was unchecked, the post becomes collected and
                    // the count goes up by one; if it was checked, the count goes down by one.
                    mDynamicAdapter!!.data[index1].setCollect(!cbView.isChecked)
                    if (!cbView.isChecked) {
                        mDynamicAdapter!!.data[index1].collectCount += 1
                    } else {
                        mDynamicAdapter!!.data[index1].collectCount -= 1
                    }
                    mDynamicAdapter?.notifyItemChanged(index1)
                }
            }

            1 -> {
                var index1 = -1
                mJinghuaAdapter!!.data.forEachIndexed { index, item ->
                    if (item.id == dynamicId) {
                        index1 = index
                    }
                }

                if (index1 != -1) {
                    mJinghuaAdapter!!.data[index1].setCollect(!cbView.isChecked)
                    if (!cbView.isChecked) {
                        mJinghuaAdapter!!.data[index1].collectCount += 1
                    } else {
                        mJinghuaAdapter!!.data[index1].collectCount -= 1
                    }
                    mJinghuaAdapter?.notifyItemChanged(index1)
                }
            }

            2 -> {
                // When titles has four entries, tab 2 is the 圈主 list. With three or fewer, the 圈主
                // tab is absent and position 2 shows the question list, so the edit goes to
                // mAskQuestionAdapter instead.
                if (titles.size > 3) {
                    var index1 = -1
                    mQuanzhuAdapter!!.data.forEachIndexed { index, item ->
                        if (item.id == dynamicId) {
                            index1 = index
                        }
                    }

                    if (index1 != -1) {
                        mQuanzhuAdapter!!.data[index1].setCollect(!cbView.isChecked)
                        if (!cbView.isChecked) {
                            mQuanzhuAdapter!!.data[index1].collectCount += 1
                        } else {
                            mQuanzhuAdapter!!.data[index1].collectCount -= 1
                        }
                        mQuanzhuAdapter?.notifyItemChanged(index1)
                    }
                } else {
                    var index1 = -1
                    mAskQuestionAdapter!!.data.forEachIndexed { index, item ->
                        if (item.id == dynamicId) {
                            index1 = index
                        }
                    }

                    if (index1 != -1) {
                        mAskQuestionAdapter!!.data[index1].setCollect(!cbView.isChecked)
                        if (!cbView.isChecked) {
                            mAskQuestionAdapter!!.data[index1].collectCount += 1
                        } else {
                            mAskQuestionAdapter!!.data[index1].collectCount -= 1
                        }
                        mAskQuestionAdapter?.notifyItemChanged(index1)
                    }
                }
            }

            3 -> {
                var index1 = -1
                mAskQuestionAdapter!!.data.forEachIndexed { index, item ->
                    if (item.id == dynamicId) {
                        index1 = index
                    }
                }

                if (index1 != -1) {
                    mAskQuestionAdapter!!.data[index1].setCollect(!cbView.isChecked)
                    if (!cbView.isChecked) {
                        mAskQuestionAdapter!!.data[index1].collectCount += 1
                    } else {
                        mAskQuestionAdapter!!.data[index1].collectCount -= 1
                    }
                    mAskQuestionAdapter?.notifyItemChanged(index1)
                }
            }
        }
    }

}
