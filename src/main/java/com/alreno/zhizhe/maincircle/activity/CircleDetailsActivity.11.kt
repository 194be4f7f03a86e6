package com.alreno.zhizhe.maincircle.activity

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.tabs.TabLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.PublishInCircleDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.BitmapUtil
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import org.greenrobot.eventbus.EventBus
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(),
    CircleDetailsView,
    OSSUploadImageDialog.OSSUploadListener,
    ShareDialogClickListener,
    CircleDynamicItemViewsClickListener,
    OnLoadMoreListener {

    internal var mCircleId: Long = 0

    private var mDynamicAdapter: DynamicAdapter? = null
    private var mJinghuaAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapter: DynamicAdapter? = null

    private var mPublishDialog: PublishInCircleDialog? = null

    private var mDynamicAdapterPage = 0
    private var mJinghuaAdapterPage = 0
    private var mQuanzhuAdapterPage = 0
    private var mAskQuestionAdapterPage = 0

    private var mSelectDynamicBean: DynamicDetailBean? = null

    internal var mCommentDialog: CommentDialog? = null

    internal var mCircleBean: CircleBean? = null

    companion object {
        fun launchActivity(
            activity: Activity,
            circleId: Long
        ) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                // The "circleId" extra is required by both launch paths. The overload below also
                // adds "discountTag".
                it.putExtra("circleId", circleId)
            }
        }

        fun launchActivity(
            activity: Activity,
            circleId: Long,
            discountTag: String
        ) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                it.putExtra("circleId", circleId)
                it.putExtra("discountTag", discountTag)
            }
        }

    }

    override fun setLikeDynamic(
        dynamicId: Long,
        cbView: CheckBox,
        cbNum: CheckBox
    ) {
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(
        dynamicId: Long,
        cbView: CheckBox,
        cbNum: CheckBox
    ) {
        mPresenter.collectPost(dynamicId, cbView, cbNum)
    }

    override fun share(bean: DynamicDetailBean) {
        // The bean is kept so the share dialog's selection callback knows which post to act on.
        mSelectDynamicBean = bean
        val shareDialog = ShareDialog.launchDialog()
        shareDialog.setSelectListener(this)
        shareDialog.show(supportFragmentManager, "")
    }

    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        // Builds the share parameters from the stored bean and forces the WeChat target without
        // showing the share dialog.
        val shareParams = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        shareParams.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(this, shareParams)
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        // The menu is shown only to members of a loaded circle; otherwise the call does nothing.
        if (mCircleBean == null) return
        if (!mCircleBean!!.join) return
        mSelectDynamicBean = bean
        val moreList = ArrayList<MoreDialogBean>()
        // A circleRoleType above zero gets the management entries (top, pick, delete any post,
        // ban). Zero or below only gets delete on their own posts, plus collect and report.
        if (mSelectDynamicBean!!.circleRoleType > 0) {
            // 访客不可设置置顶与精华
            moreList.add(
                MoreDialogBean(
                    if (bean.stickTop) R.drawable.ic_dynamic_22 else R.drawable.ic_dynamic_6,
                    if (bean.stickTop) "取消置顶" else "设为置顶"
                )
            )
            moreList.add(
                MoreDialogBean(
                    if (bean.pick) R.drawable.ic_dynamic_23 else R.drawable.ic_dynamic_24,
                    if (bean.pick) "取消精华" else "设为精华"
                )
            )
            // 管理员以上身份可删除任何人动态
            moreList.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))

            // Banning is offered only for other people's posts, never for the author's own.
            if (!mSelectDynamicBean!!.author) {
                moreList.add(
                    MoreDialogBean(
                        if (mSelectDynamicBean!!.authorBanToPost) R.drawable.ic_dynamic_25 else R.drawable.ic_dynamic_8,
                        if (mSelectDynamicBean!!.authorBanToPost) "取消禁言" else "禁言此人"
                    )
                )
            }

            moreList.add(
                MoreDialogBean(
                    if (!bean.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19,
                    if (!bean.collect) "收藏动态" else "取消收藏"
                )
            )

            // Reporting is likewise limited to posts by someone else.
            if (!mSelectDynamicBean!!.author) {
                moreList.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
            }
        } else {
            if (mSelectDynamicBean!!.author) {
                moreList.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))
                moreList.add(
                    MoreDialogBean(
                        if (!bean.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19,
                        if (!bean.collect) "收藏动态" else "取消收藏"
                    )
                )

            } else {
                moreList.add(
                    MoreDialogBean(
                        if (!bean.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19,
                        if (!bean.collect) "收藏动态" else "取消收藏"
                    )
                )
                moreList.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
            }

        }
        val shareAndMoreDialog = ShareAndMoreDialog.launchDialog(moreList)
        shareAndMoreDialog.setSelectListener(this)
        shareAndMoreDialog.show(supportFragmentManager, "")
    }

    override fun openPictureDetail(
        imageUrls: List<String>,
        position: Int,
        bean: DynamicDetailBean
    ) {
        // 只有该贴加入该圈子后才能看
        if (!mCircleBean!!.join && mCircleBean!!.privacy) {
            toastShow("私密内容，只有加入圈子后才能查看！")
            return
        }
        // Roles above -1 always see the pictures. Role -1 sees them only while
        // circleViewsRemaining is above zero, or if the post was viewed before. Otherwise the user
        // is sent to the detail page instead of the photo viewer.
        if (
            bean.circleRoleType > -1
            || (bean.circleRoleType == -1 && bean.circleViewsRemaining > 0)
            || bean.circleViewsBefore
        ) {
            DynamicPhotosViewActivity.launchActivity(
                mActivity, imageUrls,
                position, bean
            )
        } else {
            DynamicDetailActivity.launchActivityFromCircle(mActivity, bean.id)
        }
    }

    override fun replyPost(name: String, postId: Long) {
        // Login comes first, before any circle checks. A non-member of a private circle only gets
        // a toast. A non-member of a public circle is sent to the detail page with false instead
        // of replying.
        if (!UserUtil.checkAndDoLogin(mActivity)) return
        mCircleBean ?: return
        if (!mCircleBean!!.join) {
            if (mCircleBean!!.privacy) {
                toastShow("私密内容，只有加入圈子后才能查看！")
            } else {
                DynamicDetailActivity.launchActivityFromCircle(mActivity, postId, false)
            }
            return
        }
        // 检查是否可以回复此条动态
        mPresenter.checkIsBanToPostToReply(mCircleBean!!.id, name, postId)
    }

    override fun onCancel() {
    }

    override fun setNoRecUser(userId: Long, view: View) {

    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {

    }

    override fun banToPost() {
        toastShow("你已被禁言")
    }

    /**
     * 评论dialog
     */
    private fun showCommentDialog(name: String, dynamicId: Long) {
        if (mCircleBean == null) return
        // The dialog is built once with the first dynamicId and the circle's allowReplyImg. Later
        // calls reuse it and pass the current id through show, so allowReplyImg changes after
        // creation are not picked up.
        if (mCommentDialog == null) {
            val listener = CircleDetailsCommentListener(this)
            mCommentDialog = CommentDialog(
                dynamicId, mCircleBean!!.allowReplyImg, listener
            )
        }
        mCommentDialog?.show(name, dynamicId, supportFragmentManager)
    }

    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        // circleViewsRemaining is passed so the presenter can decide whether the full text may be
        // expanded.
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    /**
     * Does nothing until the user has joined, since only members page through the lists. A page
     * counter above zero means the first page has already loaded, so a load-more before that is
     * ignored rather than fetching a duplicate page.
     */
    override fun onLoadMore() {
        if (!mCircleBean!!.join) return

        // Tab index maps to a list by position in titles. With all four titles, index 2 is the 圈主
        // list and index 3 the 提问 list. With three or fewer, index 2 is the 提问 list. The 提问 list
        // is requested with type 4, not with its tab index.
        when (findViewById<TabLayout>(R.id.tl_circle).selectedTabPosition) {
            0 -> {
                if (mDynamicAdapterPage > 0) {
                    getDynamicData(0)
                }
            }
            1 -> if (mJinghuaAdapterPage > 0) getDynamicData(1)
            2 -> if (titles.size > 3) {
                if (mQuanzhuAdapterPage > 0) getDynamicData(2)
            } else {
                if (mAskQuestionAdapterPage > 0) getDynamicData(4)
            }
            3 -> if (mAskQuestionAdapterPage > 0) getDynamicData(4)
            else -> {
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Suspends playback when the activity is no longer visible. onRestart resumes it when the
        // activity returns.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onBackPressed() {
        // The video player gets the back press first. If it consumes it, the activity stays open.
        // Otherwise the player is released before the activity finishes.
        if (VideoPlayerManager.instance().onBackPressed()) {
        } else {
            VideoPlayerManager.instance().releaseVideoPlayer()
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        LogCat.e("--->是否已注册EventBus = " + EventBus.getDefault().isRegistered(this))
    }

    override fun onRestart() {
        super.onRestart()
        VideoPlayerManager.instance().resumeVideoPlayer()
    }

    /**
     * getDynamicData err
     * 防止加载数据错误刷新无效
     */
    override fun getLoadMoreErr() {
        // Uses the same tab-to-list mapping as onLoadMore so the failure is reported on the
        // adapter that issued the request. Keep both in step when titles change.
        when (findViewById<TabLayout>(R.id.tl_circle).selectedTabPosition) {
            0 -> {
                if (mDynamicAdapterPage > 0) mDynamicAdapter?.loadMoreModule?.loadMoreFail()
            }
            1 -> if (mJinghuaAdapterPage > 0) mJinghuaAdapter?.loadMoreModule?.loadMoreFail()
            2 -> if (titles.size > 3) {
                if (mQuanzhuAdapterPage > 0) mQuanzhuAdapter?.loadMoreModule?.loadMoreFail()
            } else {
                if (mAskQuestionAdapterPage > 0) mAskQuestionAdapter?.loadMoreModule?.loadMoreFail()
            }
            3 -> if (mAskQuestionAdapterPage > 0) mAskQuestionAdapter?.loadMoreModule?.loadMoreFail()
            else -> {
            }
        }
    }

    // 检查是否可以创建动态
    override fun checkIsBanToPostSucceed(isBanToPost: Boolean) {
        if (isBanToPost) {
            toastShow("你已被禁言")
        } else {
            // 弹出发送动态界面
            PermissionsUtils.requestPermissions(this, object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    val bitmap = BitmapUtil.getScreenShotAndBlur(mActivity)
                    // Arguments are set only when the dialog is first created. A later change in
                    // roleType (2 means circle owner) or mCircleId is not reflected. The
                    // background bitmap is refreshed on every show.
                    if (mPublishDialog == null) {
                        mPublishDialog = PublishInCircleDialog()
                        val bundle = Bundle()
                        bundle.putBoolean("isCircleOwner", mCircleBean!!.roleType == 2)
                        bundle.putLong("circleId", mCircleId)
                        mPublishDialog?.arguments = bundle
                    }
                    mPublishDialog?.setBg(bitmap)
                    mPublishDialog?.show(supportFragmentManager, "")

                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        }
    }

    // 检查是否可以回复此条动态
    override fun checkIsBanToPostToReplySucceed(
        banToPost: Boolean,
        name: String,
        postId: Long
    ) {
        if (banToPost) {
            toastShow("你已被禁言")
        } else {
            showCommentDialog(name, postId)
        }
    }

    override fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>) {

    }

    override fun startToCircleDetailActivity(circleId: Long) {

    }

    /**
     * The number of titles decides how tab index 2 is interpreted in onLoadMore and
     * getLoadMoreErr.
     */
    private var titles = arrayOf("动态", "精华", "圈主", "提问")
}
