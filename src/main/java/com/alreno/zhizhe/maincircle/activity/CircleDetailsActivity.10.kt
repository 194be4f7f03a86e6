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
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.startActivity

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>()
    , CircleDetailsView
    , OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener, CircleDynamicItemViewsClickListener, OnLoadMoreListener {

    // **************************************************************************************
    // region 全局变量

    var mCircleBean: CircleBean? = null
    var mCircleId: Long = 0L
    private var mDynamicAdapter: DynamicAdapter? = null
    private var mJinghuaAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapter: DynamicAdapter? = null
    private var mSelectDynamicBean: DynamicDetailBean? = null
    private val titles = arrayOf("动态", "精华", "圈主", "提问")

    // endregion

    // **************************************************************************************
    // region 方法

    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        val indexs = ArrayList<Int>()
        // Only the list of the tab selected now is updated; a post with the same id in another
        // tab's list keeps its old view count and flag.
        when (findViewById<TabLayout>(R.id.tl_circle).selectedTabPosition) {
            0 -> {
                // Throws if this tab's adapter was never created; this method assumes the list for
                // the selected tab already exists.
                mDynamicAdapter!!.let {
                    for ((index, bean) in it.data.withIndex()) {
                        val b = bean as DynamicDetailBean
                        if (b.id == postId) {
                            indexs.add(index)
                        }
                    }

                    // Every row whose id equals postId is updated, since one post can appear more
                    // than once in the loaded list; an empty result leaves the data untouched.
                    if (indexs.isNotEmpty()) {
                        for (index in indexs) {
                            (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                            (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                        }
                    }
                }
            }
            1 -> {
                mJinghuaAdapter!!.let {
                    for ((index, bean) in it.data.withIndex()) {
                        val b = bean as DynamicDetailBean
                        if (b.id == postId) {
                            indexs.add(index)
                        }
                    }

                    if (indexs.isNotEmpty()) {
                        for (index in indexs) {
                            (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                            (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                        }
                    }
                }
            }
            2 -> {
                // The titles array always has four entries, so this check always holds and the
                // else branch below is never reached.
                if (titles.count() > 3) {
                    mQuanzhuAdapter!!.let {
                        for ((index, bean) in it.data.withIndex()) {
                            val b = bean as DynamicDetailBean
                            if (b.id == postId) {
                                indexs.add(index)
                            }
                        }

                        if (indexs.isNotEmpty()) {
                            for (index in indexs) {
                                (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                                (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                            }
                        }
                    }
                }
                else {
                    mAskQuestionAdapter!!.let {
                        for ((index, bean) in it.data.withIndex()) {
                            val b = bean as DynamicDetailBean
                            if (b.id == postId) {
                                indexs.add(index)
                            }
                        }

                        if (indexs.isNotEmpty()) {
                            for (index in indexs) {
                                (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                                (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                            }
                        }
                    }
                }
            }
            3 -> {
                mAskQuestionAdapter!!.let {
                    for ((index, bean) in it.data.withIndex()) {
                        val b = bean as DynamicDetailBean
                        if (b.id == postId) {
                            indexs.add(index)
                        }
                    }

                    if (indexs.isNotEmpty()) {
                        for (index in indexs) {
                            (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                            (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                        }
                    }
                }
            }
        }
    }


    // Handles one entry of the share or more dialog, matched by its visible title text. A title
    // not listed here does nothing, and a null entry or no selected post returns at once.
    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null || mSelectDynamicBean == null) {
            return
        }

        // The share bean is built before the switch so that the share, collect and delete branches
        // all use the id it holds.
        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean!!)

        when (bean.title) {
            "QQ" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareBean)
            }
            "微信" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareBean)
            }
            "微博" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareBean)
            }
            "QQ空间" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareBean)
            }
            "朋友圈" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, shareBean)
            }
            "投诉举报" -> {
                val b = RequestComplainBean(2, mSelectDynamicBean!!.id)
                ComplainActivity.launchActivity(mActivity, b, mSelectDynamicBean!!.contentText)
            }
            "复制链接" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, shareBean)
            }
            "收藏动态" -> {
                // The presenter takes CheckBox views, so a throwaway box is created here. Its
                // checked state tells the presenter the current state: unchecked means the post is
                // not collected yet and will be collected.
                val cb = CheckBox(mActivity)
                cb.isChecked = false
                mPresenter.collectPost(shareBean.id, cb, cb)
            }
            "取消收藏" -> {
                // Checked means the post is already collected, so the presenter call removes it
                // from the collection.
                val cb = CheckBox(mActivity)
                cb.isChecked = true
                mPresenter.collectPost(shareBean.id, cb, cb)
            }
            "删除动态" -> {
                val baseDialogForAndroidBean =
                    BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
                baseDialogForAndroidBean.title = "确定删除动态？"
                baseDialogForAndroidBean.content = "删除后不可恢复，请谨慎操作"
                // The dialog cannot be closed by tapping outside it, so removal happens only after
                // an explicit confirm; cancel does nothing.
                XPopup.Builder(mActivity)
                    .dismissOnTouchOutside(false)
                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity, baseDialogForAndroidBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                        override fun onSelect(input1: String, input2: String) {
                            mPresenter.deleteDynamic(shareBean.id)
                        }

                        override fun onCancel() { }
                    }))
                    .show()
            }
            "设为精华" -> {
                // In pickDynamic and stickTopDynamic, 1 sets the mark on the post and 2 removes
                // it, matching the paired menu titles.
                mPresenter.pickDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 1)
            }
            "取消精华" -> {
                mPresenter.pickDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 2)
            }
            "设为置顶" -> {
                mPresenter.stickTopDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 1)
            }
            "取消置顶" -> {
                mPresenter.stickTopDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 2)
            }
            "禁言此人", "取消禁言" -> {
                // 根据作者当前的禁言状态决定是禁言(1)还是解除禁言(2)
                val type = if (mSelectDynamicBean!!.authorBanToPost) 2 else 1
                // Both menu titles reach this branch; the ban type comes from the author's current
                // ban state, not from which title was tapped.
                mPresenter.banToPost(RequestCircleUserBean(mCircleId, mSelectDynamicBean!!.authorId, type, UserUtil.getUserId()))
            }
            else -> {
            }
        }
    }

    /**
     * 跳转到  个人主页
     *
     * @param userId 用户 ID
     */
    override fun startToUserHomePage(userId: Long) {
        // Opening a profile does nothing when the circle is not loaded or the user has not joined
        // it.
        if (mCircleBean?.join == true) {
            UserHomePageActivity.launchActivity(mActivity, userId)
        }
    }

    /**
     * 跳转到  动态详情页
     *
     * @param dynamicId 动态 ID
     */
    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        // A member may open the detail page and jump straight to comments. A non-member of a
        // private circle gets only a toast. A non-member of a public circle sees the page without
        // the jump to comments.
        if (mCircleBean?.join == true) {
            DynamicDetailActivity.launchActivityFromCircle(mActivity, dynamicId, jumpToCommentList)
        }
        else if (mCircleBean!!.privacy) {
            toastShow("私密内容，只有加入圈子后才能查看！")
        }
        else {
            DynamicDetailActivity.launchActivityFromCircle(mActivity, dynamicId, false)
        }
    }

    /**
     * 跳转到 浏览器
     *
     * @param url 链接
     */
    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    // Same rule as the id version: the profile opens only for members of a loaded circle.
    override fun startToUserHomePage(userName: String) {
        if (mCircleBean?.join == true) {
            UserHomePageActivity.launchActivity(mActivity, userName)
        }
    }

    // endregion

    companion object {
        /**
         * Starts the screen with only the circle id in the extras.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            startActivity(activity, CircleDetailsActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }

        /**
         * Same as the other launch method, but also puts a discountTag extra in the intent.
         */
        fun launchActivity(activity: Activity, circleId: Long, discountTag: String) {
            startActivity(activity, CircleDetailsActivity::class.java) {
                it.putExtra("circleId", circleId)
                it.putExtra("discountTag", discountTag)
            }
        }
    }

}
