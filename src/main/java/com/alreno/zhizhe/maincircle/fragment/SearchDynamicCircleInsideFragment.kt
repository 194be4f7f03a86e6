/*
 * Shows one circle's post search results in a paged list and turns taps on those posts into
 * navigation, sharing and like/collect requests. The arguments supply the circle id and keyword.
 * Assigning a keyword resets paging and asks the presenter for page 0. Each page comes back
 * through getSearchDynamicSucceed, which replaces or appends rows and advances mPage, and the
 * adapter's load-more callback requests the next page. Adapter item callbacks either open
 * activities or go through the presenter, whose success callbacks then update the tapped
 * checkboxes.
 */
package com.alreno.zhizhe.maincircle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchAllCircleInsideAdapter
import com.alreno.zhizhe.bean.CircleSearchBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.SearchReplyBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.SearchCircleDynamicPresenter
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.view.SearchCircleDynamicView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.MvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.widget.CustomLoadMoreSeeNothingView
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import kotlinx.android.synthetic.main.fragment_base_recycleview.*

/**
 * 圈内 搜索 动态 fragment
 */
class SearchDynamicCircleInsideFragment : MvpFragment<SearchCircleDynamicPresenter>(),
    IBasePresenter, DynamicItemViewsClickListener, ShareDialogClickListener, SearchCircleDynamicView, OnLoadMoreListener {


    // 0 means the circle is not known yet. While it is 0, the keyword setter ignores every
    // assignment.
    private var mCircleId = 0L
    var mKeyword = ""
        set(value) {
            // A value equal to the current one, or any value set before the circle id, is dropped
            // and never stored. For example, an empty keyword read from the arguments starts no
            // search.
            if (field != value && mCircleId != 0L) {
                field = value
                mPage = 0
                // The setter has already stored the new value, so mKeyword here is the new
                // keyword.
                mPresenter.getCircleSearchPost(mCircleId, mKeyword, mPage)
            }
        }

    override fun createPresenter(): SearchCircleDynamicPresenter =
        SearchCircleDynamicPresenter(this)

    private lateinit var mAdapter: SearchAllCircleInsideAdapter

    // Index of the next page to request. It is 0 until the first page arrives and goes up by one
    // after each successful load.
    private var mPage: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_base_recycleview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }


    // The circle id must be read before the keyword, so the keyword setter sees a non-zero id and
    // fires the first request.
    private fun initData() {
        arguments?.let {
            mCircleId = it.getLong("circleId", 0)
            mKeyword = it.getString("keyword", "")
        }
        // Only a toast is shown here, and no search is started without a circle id.
        if (mCircleId == 0L) {
            toastError("圈子id未传入！！！")
        }
    }

    private fun initView() {
        // The adapter starts empty. Rows arrive only through getSearchDynamicSucceed.
        mAdapter = SearchAllCircleInsideAdapter(mutableListOf())
        rv_base.adapter = mAdapter
        mAdapter.mListener = this
        // Load-more is wired to this fragment's onLoadMore, which requests the page held in mPage.
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreSeeNothingView()
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }


    override fun getSearchDynamicSucceed(data: List<DynamicDetailBean>) {
        // The adapter gets the keyword that produced these results, so it matches the rows it
        // shows.
        mAdapter.mKeyword = mKeyword
        //添加一个无用数据
        val tmpData = mutableListOf<CircleSearchBean>()
        // Each post is wrapped with an empty reply bean and type 1, so the shared adapter can
        // render it as a post row.
        data.forEach {
            val bean = SearchReplyBean()
            val circleBean = CircleSearchBean(it, bean, 1)
            tmpData.add(circleBean)
        }
        // Page 0 replaces the whole list, which drops rows from an earlier keyword. Later pages
        // append.
        if (mPage == 0) {
            if (data.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(tmpData)
        } else {
            mAdapter.addData(tmpData)
        }
        // A page with fewer than 10 posts is treated as the last one. For example, page 0
        // returning 4 posts ends loading and flags the 4th row as hidden.
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
            //先增先隐藏“没有更多内容了”
            if (mPage > 0 || data.isNotEmpty()) {
                mAdapter.data[mAdapter.data.size - 1].isHide = true
                mAdapter.notifyItemChanged(mAdapter.data.size - 1)
            }
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // This runs even after the last page, so mPage always counts the pages received.
        mPage++
    }


    override fun openPictureDetail(
        imageUrls: List<String>,
        position: Int,
        bean: DynamicDetailBean
    ) {
        // For a circle post, && binds tighter than ||. So the photo viewer opens if the role type
        // is above -1, or the role is -1 with views remaining, or the post was viewed before. For
        // example, role -1 with 0 remaining and not viewed before opens the detail page instead.
        if (bean.circleId > 0) {
            if (bean.circleRoleType > -1 ||
                bean.circleRoleType == -1 &&
                bean.circleViewsRemaining > 0 || bean.circleViewsBefore
            ) {
                DynamicPhotosViewActivity.launchActivity(
                    mActivity,
                    imageUrls,
                    position,
                    bean
                )
            } else {
                DynamicDetailActivity.launchActivity(mActivity, bean.id)
            }
        } else {
            // A post with no circle (id 0 or less) always opens the photo viewer.
            DynamicPhotosViewActivity.launchActivity(
                mActivity,
                imageUrls,
                position,
                bean
            )
        }
    }

    // Maps the chosen dialog entry's title to a share target for the post stored by share(). A
    // title outside these six, or no stored post, does nothing.
    override fun onClickShareType(bean: MoreDialogBean?) {
        bean?.let { moreDialogBean ->
            mSelectDynamicBean?.let { desBean ->
                val bean = ShareUtils.getShareThirdPartyBean(mActivity, desBean)
                when (moreDialogBean.title) {
                    "微信" -> {
                        //分享到微信
                        bean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                        ShareUtils.showShare(activity as BaseActivity, bean)
                    }
                    "微博" -> {
                        //分享到微博
                        bean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                        ShareUtils.showShare(activity as BaseActivity, bean)
                    }
                    "QQ" -> {
                        //分享到QQ
                        bean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                        ShareUtils.showShare(activity as BaseActivity, bean)
                    }
                    "QQ空间" -> {
                        //分享到QQ空间
                        bean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                        ShareUtils.showShare(activity as BaseActivity, bean)
                    }
                    "朋友圈" -> {
                        //分享到朋友圈
                        bean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                        ShareUtils.showShare(activity as BaseActivity, bean)
                    }
                    "复制链接" -> {
                        //复制链接
                        bean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                        ShareUtils.showShare(activity as BaseActivity, bean)
                    }
                }
            }
        }
    }

    // Set by share() and shareToWechat(), and read later when the share dialog reports a choice.
    private var mSelectDynamicBean: DynamicDetailBean? = null
    override fun share(bean: DynamicDetailBean) {
        //分享
        mSelectDynamicBean = bean
        val shareDialog = ShareDialog.launchDialog()
        shareDialog.setSelectListener(this)
        // The !! throws if the fragment has no fragment manager, for example when it is detached.
        shareDialog.show(fragmentManager!!, "")
    }

    // Skips the dialog and shares the post straight to WeChat.
    override fun shareToWechat(bean: DynamicDetailBean) {
        //分享
        mSelectDynamicBean = bean
        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, shareBean)
    }

    // The presenter sends the request. On success, likePostSucceed updates the two checkboxes.
    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        //点赞或取消点赞
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }


    // Same flow as liking, with success reported through collectPostSucceed.
    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        //收藏或取消收藏
        mPresenter.collectPost(dynamicId, cbView, cbNum)
    }

    override fun startToCircleDetailActivity(circleId: Long) {

    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {

    }

    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    override fun setNoRecUser(userId: Long, view: View) {

    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {
    }

    override fun startToUserHomePage(userId: Long) {
        //跳转到个人主页
        UserHomePageActivity.launchActivity(mActivity, userId)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        //跳转动态详情
        DynamicDetailActivity.launchActivity(mActivity, dynamicId, jumpToCommentList)
    }

    override fun startToUserHomePage(userName: String) {
        //到人的个人中心
        UserHomePageActivity.launchActivity(mActivity, userName)
    }

    // Every loaded row with this post id is marked as viewed and stores one less remaining view.
    // For example, 3 remaining becomes 2, which then feeds the photo-viewer check in
    // openPictureDetail.
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        var postIdList = mutableListOf<Int>()
        mAdapter.data.forEachIndexed { index, circleSearchBean ->
            run {
                if (circleSearchBean.postItem.id == postId) {
                    postIdList.add(index)
                }
            }
        }
        if (postIdList.isNotEmpty()) {
            postIdList.forEach {
                mAdapter.data[it].postItem.circleViewsBefore = true
                mAdapter.data[it].postItem.circleViewsRemaining = circleViewsRemaining - 1
            }
        }

    }

    override fun clickMyAllTextViewShowAllContent(
        postId: Long, myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        // The presenter's success result comes back as visitPostSucceed with the same remaining
        // count.
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }


    override fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    // Lets the load-more footer show the failure state after a page request fails.
    override fun getLoadMoreErr() {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun onLoadMore() {
        // Page 0 is requested only by the keyword setter. Load-more requests are sent only once at
        // least one page has arrived.
        if (mPage > 0) {
            mPresenter.getCircleSearchPost(mCircleId, mKeyword, mPage)
        }
    }


    override fun onCancel() {

    }


    companion object {
        /**
         * The values stored here are read back in initData once the view exists.
         */
        fun newInstance(circleId: Long, keyword: String): SearchDynamicCircleInsideFragment {
            val fragment = SearchDynamicCircleInsideFragment()
            val bundle = Bundle()
            bundle.putLong("circleId", circleId)
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }
}
