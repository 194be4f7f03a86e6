/*
 * One screen serves three post lists, chosen by the "type" extra. requestPage picks the presenter
 * call, and paging, the more menu and sharing follow the same type. mPage is the next page to
 * request, and it moves on by one after every result. Item views call back through
 * CircleDynamicItemViewsClickListener. Like, collect and visit go to the presenter and come back
 * to update the views passed along, while delete results remove the matching post from the
 * adapter. Video playback is suspended on stop and released when leaving by back.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.MyDynamicAdapter
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean.ShareTagType
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainmine.presenter.MyDynamicPresenter
import com.alreno.zhizhe.mainmine.view.MyDynamicView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.SingleBottomPopupView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import kotlinx.android.synthetic.main.activity_base_recycleview.*
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager

/**
 * 我的动态 / 我的收藏 / 我的足迹（浏览过的动态），由 type 区分
 */
class MyDynamicListActivity : MvpActivity<MyDynamicPresenter>(), MyDynamicView, CircleDynamicItemViewsClickListener,
        OnLoadMoreListener, ShareDialogClickListener {

    companion object {
        /**
         * The three values index the toolbar title array in onCreate, so their order must match
         * it.
         */
        private const val TYPE_DYNAMIC = 0
        private const val TYPE_COLLECT = 1
        private const val TYPE_VISIT = 2

        fun launchMyDynamicActivity(activity: Activity) = launch(activity, TYPE_DYNAMIC)
        fun launchMyCollectActivity(activity: Activity) = launch(activity, TYPE_COLLECT)
        fun launchMyVisitPostActivity(activity: Activity) = launch(activity, TYPE_VISIT)

        private fun launch(activity: Activity, type: Int) = startActivity(activity, MyDynamicListActivity::class.java) {
            it.putExtra("type", type)
        }
    }

    private val mAdapter = MyDynamicAdapter(ArrayList())
    private var mType = TYPE_DYNAMIC
    private var mPage = 0
    private var mShareBean: DynamicDetailBean? = null

    override fun createPresenter() = MyDynamicPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        // A missing extra means the user's own posts. The value has to be 0, 1 or 2, because it
        // indexes the title array.
        mType = intent.getIntExtra("type", TYPE_DYNAMIC)
        initToolBar(arrayOf("我的动态", "我的收藏", "我的足迹")[mType])
        mAdapter.mListener = this
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_base.layoutManager = LinearLayoutManager(mActivity)
        rv_base.adapter = mAdapter
        // The first page is requested only here, not again on resume.
        requestPage()
    }

    override fun onResume() {
        super.onResume()
        if (!UserUtil.isLogin()) onBackPressed()
    }

    private fun requestPage() = when (mType) {
        TYPE_COLLECT -> mPresenter.getCollectPost(mPage)
        TYPE_VISIT -> mPresenter.getViewPost(mPage)
        else -> mPresenter.getMinePost(mPage)
    }

    override fun onLoadMore() {
        // An mPage of 0 means the first page is still pending, so load-more waits.
        if (mPage > 0) requestPage()
    }

    override fun getDataSucceed(data: List<DynamicDetailBean>) {
        if (mPage == 0) {
            if (data.isEmpty()) mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无内容"))
            mAdapter.setNewInstance(data.toMutableList())
        } else {
            mAdapter.addData(data)
        }
        // Fewer than 10 posts ends loading. A full page keeps load-more enabled.
        if (data.size < 10) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
        mPage++
    }

    private fun removePost(postId: Long) {
        val position = mAdapter.data.indexOfFirst { it.id == postId }
        // The index is -1 when the post is no longer listed, and then nothing is removed.
        if (position > -1) mAdapter.removeAt(position)
    }

    override fun deleteDynamicSucceed(postId: Long) = removePost(postId)

    override fun deleteViewPostSucceed(postId: Long) = removePost(postId)

    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        // Every loaded copy of the post is marked as seen, with one view fewer left; for example,
        // 3 passed in stores 2. openPictureDetail reads both fields.
        mAdapter.data.filter { it.id == postId }.forEach {
            it.circleViewsBefore = true
            it.circleViewsRemaining = circleViewsRemaining - 1
        }
    }

    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    /**
     * 我的动态可删除动态，足迹可删除浏览记录，收藏只能分享
     */
    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        // Collections skip the menu and go straight to the share dialog.
        if (mType == TYPE_COLLECT) return share(bean)
        val text = if (mType == TYPE_DYNAMIC) "删除动态" else "删除足迹"
        XPopup.Builder(mActivity).asCustom(SingleBottomPopupView(mActivity, text, OnSelectListener { _, _ ->
            if (mType == TYPE_DYNAMIC) mPresenter.deleteDynamic(bean.id) else mPresenter.deleteViewPost(bean.id)
        })).show()
    }

    override fun share(bean: DynamicDetailBean) {
        // Kept until the user picks a share type in onClickShareType.
        mShareBean = bean
        ShareDialog.launchDialog().apply { setSelectListener(this@MyDynamicListActivity) }.show(supportFragmentManager, "")
    }

    override fun onClickShareType(bean: MoreDialogBean?) {
        // A title not in the map, a null bean, or a null mShareBean ends without sharing.
        val type = mapOf("微信" to ShareTagType.wechat, "朋友圈" to ShareTagType.moments, "QQ" to ShareTagType.QQ,
                "QQ空间" to ShareTagType.qzone, "微博" to ShareTagType.weibo, "复制链接" to ShareTagType.copy)[bean?.title] ?: return
        shareTo(mShareBean ?: return, type)
    }

    override fun onCancel() {}

    override fun shareToWechat(bean: DynamicDetailBean) = shareTo(bean, ShareTagType.wechat)

    private fun shareTo(bean: DynamicDetailBean, type: ShareTagType) {
        // The share content comes from the post, and only the target is set here.
        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, bean)
        shareBean.shareTagType = type
        ShareUtils.showShare(this, shareBean)
    }

    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
        // 圈子动态无查看权限时进入详情页，否则直接查看图片
        if (bean.circleId > 0 && bean.circleRoleType <= -1 && !bean.circleViewsBefore
                && !(bean.circleRoleType == -1 && bean.circleViewsRemaining > 0)) {
            // The post opens in detail when it is in a circle, its role is -1 or lower, it has not
            // been seen, and it is not a role -1 with views left. For example, role -1 with 2
            // views left opens the photos, while role -2 with views left still opens the detail
            // page.
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        } else {
            DynamicPhotosViewActivity.launchActivity(mActivity, imageUrls, position, bean)
        }
    }

    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) = mPresenter.likePost(dynamicId, cbView, cbNum)

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) = mPresenter.collectPost(dynamicId, cbView, cbNum)

    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) =
            mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)

    override fun startToUserHomePage(userId: Long) = UserHomePageActivity.launchActivity(mActivity, userId)

    override fun startToUserHomePage(userName: String) = UserHomePageActivity.launchActivity(mActivity, userName)

    override fun openLink(url: String) = JumpUtils.openLink(mActivity, url)

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) =
            DynamicDetailActivity.launchActivity(mActivity, dynamicId, jumpToCommentList)

    override fun startToCircleDetailActivity(circleId: Long) = CircleDetailsActivity.launchActivity(mActivity, circleId)

    /**
     * This screen ignores these item actions.
     */
    override fun followUser(userId: Long, cbFollow: CheckBox) {}

    override fun setNoRecUser(userId: Long, view: View) {}

    override fun banToPost() {}

    override fun replyPost(name: String, postId: Long) {}

    override fun onStop() {
        super.onStop()
        // Suspends rather than releases, so playback state can be kept while the activity is
        // stopped.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onBackPressed() {
        // If the player handles back itself, the activity stays open. Otherwise the player is
        // released before the activity closes.
        if (VideoPlayerManager.instance().onBackPressed()) return
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onBackPressed()
    }
}
