/*
 * Shows the square feed as a paged list. A pull-to-refresh has the presenter fetch page 0, each
 * success callback replaces or appends rows and advances mPage, and the adapter's load-more module
 * asks for the following pages. Item taps arrive through the item-click listener methods, which
 * either open activities directly or record the tapped post in mSelectDynamicBean before showing a
 * share or more-options dialog. The chosen option comes back in onClickShareType, whose presenter
 * calls report back through the PlazaView success methods, and several of those remove the
 * recorded post from the list. An EventBus subscription, registered in onViewCreated and removed
 * in onDestroy, applies post-visit events to matching rows.
 */
package com.alreno.zhizhe.mainfind.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.FindPageAdapter
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.TagBean
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.PlazaUnconcernDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.presenter.PlazaPresenter
import com.alreno.zhizhe.mainfind.view.PlazaView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_base_refresh_recycleview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  广场页面Fragment
 */
class PlazaFragment : RefreshMvpFragment<PlazaPresenter>(), ShareDialogClickListener,
    DynamicItemViewsClickListener, ResultListener<TagBean>,
    OnLoadMoreListener, PlazaView {

    /**
     * Index of the next page to request. It is reset to 0 on refresh and raised by one after every
     * successful fetch, so getSquareFeedSucceed also uses it to decide between replacing and
     * appending.
     */
    private var mPage = 0

    /**
     * Created in initView; the rest of the class reads it with null checks or !! after that point.
     */
    private var mAdapter: FindPageAdapter? = null
    var pool = RecyclerView.RecycledViewPool()
    /**
     * The post that the last share or more-options dialog acts on. It is set by share,
     * shareToWechat and openSelectMore, and read by onClickShareType and
     * removeCurrentSelectedItem.
     */
    private var mSelectDynamicBean: DynamicDetailBean? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base_refresh_recycleview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned from the inflated layout; autoRefresh at the end of this method depends on it.
        mRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        super.onViewCreated(view, savedInstanceState)
        // The guard skips a second register when the view is recreated while this instance is
        // still registered, because EventBus throws on double registration and unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        // Shows the refresh animation and fires the refresh callback, which here is onRefresh
        // fetching page 0.
        mRefreshLayout.autoRefresh()
    }


    private fun initView() {
        // Starts with an empty list; rows arrive only through getSquareFeedSucceed.
        mAdapter = FindPageAdapter(ArrayList())
        mAdapter!!.mListener = this
        // Scrolling near the end calls onLoadMore on this fragment.
        mAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        //设置列表管理器
        rv_base.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        //将适配器绑定到recyclerView
        rv_base.adapter = mAdapter
        rv_base.setHasFixedSize(true)
        // Keeps up to 200 off-screen item views bound instead of sending them to the pool.
        rv_base.setItemViewCacheSize(200)
        rv_base.setRecycledViewPool(pool)
    }


    /**
     * Resetting mPage makes the success callback replace the whole list instead of appending to
     * it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPage = 0
        mPresenter.getSquareFeed(mPage)
    }

    override fun createPresenter(): PlazaPresenter {
        return PlazaPresenter(this)
    }

    /**
     * Load-more is ignored while mPage is still 0, so no page is requested before the first
     * refresh result has arrived.
     */
    override fun onLoadMore() {
        if (mPage > 0) {
            mPresenter.getSquareFeed(mPage)
        }
    }

    /**
     * Handles both refresh and load-more results, telling them apart by mPage. With mPage 0 the
     * list is replaced, and an empty view is attached if nothing came back; otherwise the rows are
     * appended. A page of fewer than 10 rows ends load-more. For example, a first page of 10 rows
     * keeps load-more on and moves mPage from 0 to 1, while a later page of 7 rows calls
     * loadMoreEnd and moves mPage to 2.
     */
    override fun getSquareFeedSucceed(data: List<PlazaBean>) {
        // Stops the refresh indicator even when this result came from load-more.
        mRefreshLayout.finishRefresh()
        if (mPage == 0) {
            if (data.isEmpty()) {
                mAdapter?.let {
                    // Attached before setNewInstance so an empty first page shows the placeholder.
                    val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                    it.setEmptyView(emptyView)
                }
            }
            mAdapter?.setNewInstance(data.toMutableList())
        } else {
            mAdapter?.addData(data)
        }
        mAdapter?.loadMoreModule?.apply {
            if (data.size < 10) {
                loadMoreEnd()
            } else {
                loadMoreComplete()
            }
        }
        mPage += 1
    }

    /**
     * 广场列表点赞成功回调
     *
     * @param cbView 点赞控件
     * @param cbNum  数量
     */
    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        // Runs after the server accepted the like and hands the visual toggle of both check boxes
        // to ViewUtils.
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    /**
     * With no related tags the post is removed at once, as for a plain dislike. Otherwise the tags
     * are shown in a dialog whose choice returns through onResult, which then calls dislike.
     */
    override fun getTabByPostIdSucceed(data: List<TagBean>) {
        LogCat.e("--->相关标签 " + data.toString())
        if (data.isEmpty()) {
            removeCurrentSelectedItem()
            toastShow("将减少相关内容的推荐")
            return
        }
        val tabBeans = java.util.ArrayList<TagBean>()
        tabBeans.addAll(data)
        val unconcernDialog = PlazaUnconcernDialog.newInstance(tabBeans)
        unconcernDialog.mListener = this
        unconcernDialog.show(fragmentManager!!, "")
    }

    /**
     * Reached after a tag was chosen in the unconcern dialog; removes the selected post from the
     * list.
     */
    override fun dislikeSucceed() {
        removeCurrentSelectedItem()
        toastShow("将减少相关内容的推荐")
    }

    /**
     * Only shows a message; the author's rows stay in the list until the next refresh.
     */
    override fun blockSucceed() {
        toastShow("拉黑成功")
    }

    /**
     * Hides the follow box once the server confirms the follow, so it cannot be tapped again.
     */
    override fun followUserSucceed(cbFollow: CheckBox) {
        cbFollow.visibility = View.GONE
    }

    /**
     * Scans every row for a user-recommendation row (itemType 0) whose userItem id matches. If
     * several rows match, the last one wins and only that row is removed.
     */
    override fun setNoRecUserSucceed(userId: Long) {
        if (mAdapter == null) return
        var i = -1
        var j: Int = 0
        for (plazaBean in mAdapter!!.data) {
            if (plazaBean.itemType == 0 && plazaBean.userItem != null && plazaBean.userItem.id == userId) {
                i = j
            }
            j++
        }
        if (i > -1) {
            mAdapter!!.remove(i)
            mAdapter!!.notifyItemChanged(mAdapter!!.data.size - 1)
        }
    }

    /**
     * The shielded post is removed locally rather than reloading the feed.
     */
    override fun shieldUserSucceed() {
        toastShow("7天后自动取消屏蔽")
        removeCurrentSelectedItem()
    }

    /**
     * Reloads from page 0 instead of removing the row locally.
     */
    override fun deleteDynamicSucceed() {
        toastShow("删除动态成功")
        onRefresh(mRefreshLayout)
    }

    /**
     * Removes the reported post from the list once the complaint is accepted.
     */
    override fun complaintSucceed() {
        toastShow("感谢你的反馈")
        removeCurrentSelectedItem()
    }

    /**
     * Marks every post row (type 1) with this id as viewed, lowers its remaining circle views by
     * one without going below zero, and redraws that row. For example, a row with 3 remaining
     * drops to 2, and a row with 0 stays at 0 but still gets circleViewsBefore set.
     */
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        if (mAdapter == null) return
        // Positions are collected first, so a post that appears in several rows is updated in each
        // of them.
        val positions: MutableList<Int> = ArrayList()
        for ((i, plazaBean) in mAdapter!!.data.withIndex()) {
            if (plazaBean.type == 1 && plazaBean.postItem.id == postId) {
                positions.add(i)
                LogCat.e("plazaFragment--->visitPostSucceed postId == $postId")
            }
        }
        if (positions.isNotEmpty()) {
            for (i in positions) {
                mAdapter!!.data[i].postItem.circleViewsBefore = true
                if (mAdapter!!.data[i].postItem.circleViewsRemaining > 0) {
                    mAdapter!!.data[i].postItem.circleViewsRemaining--
                    LogCat.e("plazaFragment--->visitPostSucceed circleViewsRemaining == ${mAdapter!!.data[i].postItem.circleViewsRemaining}")
                }
                mAdapter!!.notifyItemChanged(i)
            }
        }
    }

    /**
     * Dispatches on the chosen option's title, which must equal one of the literal titles below; a
     * title that matches none does nothing. It needs mSelectDynamicBean, set beforehand by share,
     * shareToWechat or openSelectMore.
     */
    override fun onClickShareType(moreDialogBean: MoreDialogBean?) {
        if (moreDialogBean == null || mSelectDynamicBean == null) {
            return
        }
        // Share data is built up front for every option, including those that share nothing.
        val bean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        when (moreDialogBean.title) {
            "内容质量差" -> {
                // Files the complaint directly with type 2 and a fixed reason; success goes to
                // complaintSucceed, which removes the post.
                val complainBean = RequestComplainBean(2, mSelectDynamicBean!!.id)
                complainBean.reason = "其他问题"
                mPresenter.complaint(complainBean)
            }
            "复制链接" -> {
                // Each share option sets only the target type on the same bean and then hands it
                // to ShareUtils.
                bean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(activity as BaseActivity, bean)
            }
            "朋友圈" -> {
                bean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(activity as BaseActivity, bean)
            }
            "微信" -> {
                bean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(activity as BaseActivity, bean)
            }
            "微博" -> {
                bean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(activity as BaseActivity, bean)
            }
            "QQ" -> {
                bean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(activity as BaseActivity, bean)
            }
            "QQ空间" -> {
                bean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(activity as BaseActivity, bean)
            }
            "投诉举报" -> {
                // When the post has no text, a fixed label is used in its place for mediaType 1 or
                // 2; any other media type passes the empty text on.
                var imgOrVideoDescribe = mSelectDynamicBean!!.contentText
                if (imgOrVideoDescribe.isEmpty()) {
                    when (mSelectDynamicBean!!.mediaType) {
                        1 -> imgOrVideoDescribe = "[图片]纯动态"
                        2 -> imgOrVideoDescribe = "[视频]纯动态"
                    }
                }
                ComplainActivity.launchActivity(
                    mActivity, RequestComplainBean(2, mSelectDynamicBean!!.id), imgOrVideoDescribe
                )
            }
            "拉黑作者" -> {
                // Blocks by author id; blockSucceed only shows a message.
                mPresenter.block(mSelectDynamicBean!!.authorId)
            }
            "删除动态" -> {
                // Asks for confirmation in a popup that cannot be dismissed by tapping outside it;
                // only onSelect starts the delete, and a successful delete reloads the list.
                val baseBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
                baseBean.title = "确定删除动态？"
                baseBean.content = "删除后不可恢复，请谨慎操作"
                XPopup.Builder(mActivity).dismissOnTouchOutside(false)
                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity, baseBean, object :
                        BaseDialogForAndroidCenterPopup.BaseDialogListener {
                        override fun onSelect(input1: String, input2: String) {
                            mPresenter.deleteDynamic(bean.id)
                        }

                        override fun onCancel() {}
                    }))
                    .show()
            }
            "暂时屏蔽好友" -> {
                // Success reaches shieldUserSucceed, which removes the selected post.
                mPresenter.shieldUser(mSelectDynamicBean!!.authorId)
            }
            "收藏动态" -> {
                val cb = CheckBox(mActivity)
                cb.isChecked = false
            }
            "取消收藏" -> {
                val cb = CheckBox(mActivity)
                cb.isChecked = true
            }
            "不感兴趣" -> mPresenter.getTabByPostId(bean.id)
        }
    }

    /**
     * Removes the post row (type 1) whose postItem id equals the selected post's id. If several
     * rows match, only the last one is removed; nothing happens when no post is selected or no row
     * matches.
     */
    private fun removeCurrentSelectedItem() {
        if (mSelectDynamicBean == null) return
        var i = -1
        mAdapter?.data?.let {
            var j: Int = 0
            val size: Int = it.size
            while (j < size) {
                val plazaBean: PlazaBean = it[j]
                if (plazaBean.type == 1 && plazaBean.postItem.id == mSelectDynamicBean!!.id) {
                    i = j
                }
                j++
            }
        }
        if (i != -1) {
            mAdapter?.remove(i)
        }
    }

    /**
     * Follows only when checkAndDoLogin returns true. The check box is passed through so
     * followUserSucceed can hide it.
     */
    override fun followUser(userId: Long, cbFollow: CheckBox) {
        if (UserUtil.checkAndDoLogin(mActivity)) {
            mPresenter.followUser(userId, cbFollow)
        }
    }

    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(mActivity, userId)
    }

    override fun startToUserHomePage(userName: String) {
        UserHomePageActivity.launchActivity(mActivity, userName)
    }

    /**
     * Circle ids of 0 or below open nothing.
     */
    override fun startToCircleDetailActivity(circleId: Long) {
        if (circleId > 0) {
            CircleDetailsActivity.launchActivity(mActivity, circleId)
        }
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        DynamicDetailActivity.launchActivity(mActivity, dynamicId, jumpToCommentList)
    }

    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    /**
     * The two check boxes travel through the presenter to likePostSucceed, which updates them.
     */
    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
    }

    /**
     * Records the post before showing the dialog, because the dialog's choice returns to
     * onClickShareType with only the option.
     */
    override fun share(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        ShareDialog.launchDialog().let {
            it.setSelectListener(this)
            it.show(fragmentManager!!, "")
        }
    }

    /**
     * Shares straight to the wechat target without any dialog, but still records the post as
     * selected.
     */
    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val bean2 = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        bean2.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, bean2)
    }

    /**
     * Builds the option list from the post. The author gets delete plus the collect toggle. Others
     * get not interested, shield only when lastOperationUserId is positive, block author only for
     * posts that are not anonymous, the collect toggle and complaint. The collect entry's icon and
     * title follow bean.collect, and the dialog's choice returns through onClickShareType.
     */
    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val list = java.util.ArrayList<MoreDialogBean>()
        if (bean.author) {
            list.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))
            list.add(
                MoreDialogBean(
                    if (bean.collect) R.drawable.ic_dynamic_19 else R.drawable.ic_dynamic_20,
                    if (bean.collect) "取消收藏" else "收藏动态"
                )
            )
        } else {
            list.add(MoreDialogBean(R.drawable.ic_dynamic_1, "不感兴趣"))
            if (bean.lastOperationUserId > 0) list.add(
                MoreDialogBean(
                    R.drawable.ic_dynamic_3,
                    "暂时屏蔽好友"
                )
            )
            if (!bean.anonymous) list.add(
                MoreDialogBean(
                    R.drawable.ic_dynamic_4,
                    "拉黑作者"
                )
            )
            list.add(
                MoreDialogBean(
                    if (bean.collect) R.drawable.ic_dynamic_19 else R.drawable.ic_dynamic_20,
                    if (bean.collect) "取消收藏" else "收藏动态"
                )
            )
            list.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
        }
        ShareAndMoreDialog.launchDialog(list).let {
            it.setSelectListener(this)
            it.show(fragmentManager!!, "")
        }
    }

    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
        // Opens the photo viewer when the post is outside a circle (circleId 0 or less), the user
        // has a circle role (above -1), a role of -1 still has views left, or the post was viewed
        // before; otherwise it opens the post detail page. For example, circleId 5, role -1, 0
        // remaining and not viewed before leads to the detail page.
        if (bean.circleId <= 0 || bean.circleRoleType > -1 || (bean.circleRoleType == -1 && bean.circleViewsRemaining > 0) || bean.circleViewsBefore) {
            DynamicPhotosViewActivity.launchActivity(mActivity, imageUrls, position, bean)
        } else {
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        }
    }

    override fun setNoRecUser(userId: Long, view: View) {
        // The result arrives in setNoRecUserSucceed, which removes that user's recommendation row.
        mPresenter.setNoRecUser(userId)
    }

    override fun onResult(result: TagBean) {
        // Receives the tag chosen in the unconcern dialog, which has this fragment as its
        // listener; success arrives in dislikeSucceed.
        mPresenter.dislike(result.id)
    }

    override fun onCancel() {}
    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        // Reports the visit of the post whose full text is being expanded, passing the text view
        // and remaining count along to the presenter.
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    override fun getLoadMoreErr() {
        mAdapter?.let {
            // Marks load-more as failed only while a load is in progress, so an error during a
            // refresh leaves the load-more state alone.
            if (it.loadMoreModule.isLoading) {
                it.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun collectPostSucceed(dynamicId: Long, collectType: Int) {
    }

    /**
     * Applies visits made on other screens on the main thread. 0 is passed as the count, and each
     * matching row's own remaining count is lowered in visitPostSucceed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VisitPostSuccEventBean) {
        val postId = event.postId
        visitPostSucceed(postId, 0)
    }

    override fun onDestroy() {
        // Unregisters in onDestroy to match the guarded register in onViewCreated, so the bus
        // keeps no reference to a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
