/*
 * Shows paged search results for posts inside one circle and routes the adapter's item clicks to
 * navigation, sharing, liking and collecting. newInstance packs the circle id and keyword into
 * arguments, and initData reads them back. Assigning mKeyword then asks the presenter for page 0.
 * The presenter answers through getCircleSearchAllSucceed, which replaces or appends the list and
 * advances mPage, and onLoadMore asks for later pages. share keeps the chosen post in
 * mSelectDynamicBean so that onClickShareType can build the share payload once the dialog reports
 * a choice.
 */
package com.alreno.zhizhe.maincircle.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchAllCircleInsideAdapter
import com.alreno.zhizhe.bean.CircleSearchBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.SearchCircleAllPresenter
import com.alreno.zhizhe.maincircle.view.SearchCircleAllView
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.activity.PhotosViewActivity
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.MvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.CustomLoadMoreSeeNothingView
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import kotlinx.android.synthetic.main.fragment_base_recycleview.*

class SearchAllCircleInsideFragment : MvpFragment<SearchCircleAllPresenter>(), IBasePresenter,
        DynamicItemViewsClickListener, ShareDialogClickListener, SearchCircleAllView,
        MyBGANinePhotoLayout.Delegate, OnLoadMoreListener {

    companion object {
        /**
         * Stores both values in the fragment arguments, which Android restores when it re-creates
         * the fragment, so initData can always read them back.
         */
        fun newInstance(circleId: Long, keyword: String) =
                SearchAllCircleInsideFragment().apply {
                    arguments = Bundle().apply {
                        putLong("circleId", circleId)
                        putString("keyword", keyword)
                    }
                }
    }

    private lateinit var mAdapter: SearchAllCircleInsideAdapter

    // Stays 0 when no id was passed, and the mKeyword setter then refuses to send any request.
    private var mCircleId: Long = 0
    // Index of the next page to request, so 0 means the first page has not loaded yet.
    private var mPage = 0

    // Post chosen through share or shareToWechat, kept until the share dialog calls back into
    // onClickShareType.
    private var mSelectDynamicBean: DynamicDetailBean? = null


    override fun createPresenter(): SearchCircleAllPresenter {
        return SearchCircleAllPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_base_recycleview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initData()
    }

    private fun initView() {
        mAdapter = SearchAllCircleInsideAdapter(arrayListOf())
        // The adapter's load-more footer uses a custom view, and footer requests come back to
        // onLoadMore on this fragment.
        mAdapter.loadMoreModule.loadMoreView = CustomLoadMoreSeeNothingView()
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        // Item clicks and nine-photo taps from the adapter are delivered to this fragment's
        // listener and delegate methods.
        mAdapter.mListener = this
        mAdapter.mDelegate = this
        rv_base.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rv_base.adapter = mAdapter
    }

    private fun initData() {
        if (arguments != null) {
            // mCircleId must be set before mKeyword, because the keyword setter only sends a
            // request when the circle id is non-zero.
            mCircleId = arguments!!.getLong("circleId", 0L)
            mKeyword = arguments!!.getString("keyword", "")
        }

        // Only a toast is shown here; no request follows, because the keyword setter checks the
        // same id.
        if (mCircleId == 0L) {
            toastError("圈子id未传入！！！")
        }
    }

    // Assigning a different keyword resets paging to page 0 and reloads the results, while
    // assigning the same keyword does nothing.
    var mKeyword = ""
        set(value) {
            if (mKeyword != value && mCircleId != 0L) {
                field = value
                mPage = 0
                // Runs after field is updated, so the request carries the new keyword.
                mPresenter.getCircleSearchAll(mCircleId, mKeyword, mPage)
            }
        }

    /**
     * 获取圈子内搜索结果成功
     */
    override fun getCircleSearchAllSucceed(beans: List<CircleSearchBean>) {
        // Hands the adapter the keyword that produced the results it is about to show.
        mAdapter.mKeyword = mKeyword

        // Page 0 replaces the whole list, so a new keyword never mixes with old results, and later
        // pages are appended.
        if (mPage == 0) {
            if (beans.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(beans.toMutableList())
        } else {
            mAdapter.addData(beans)
        }
        // A page with fewer than 10 items is treated as the last one. For example, if page 0
        // returns 7 items, load-more ends, the seventh item is flagged isHide and mPage becomes 1.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
            // Guards against an empty first page, where the list has no last item to flag.
            if (mPage > 0 || beans.isNotEmpty()) {
                mAdapter.data[mAdapter.data.size - 1].isHide = true
                mAdapter.notifyItemChanged(mAdapter.data.size - 1)
            }
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // Advances only on success, so a failed page is requested again with the same index.
        mPage++
    }

    /**
     * 访问帖子成功
     */
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        // Collects every type 1 entry whose post id matches, since the same post may appear more
        // than once in the results.
        val findAllIndex = mAdapter.data.withIndex()
                .filter {
                    it.value.type == 1
                            && it.value.postItem.id == postId
                }
                .map {
                    it.index
                }

        if (findAllIndex.isNotEmpty()) {
            for (index in findAllIndex) {
                mAdapter.data[index].postItem.circleViewsBefore = true
                // Stores the count minus one, so a server value of 3 is kept as 2, and marks the
                // post as already viewed.
                mAdapter.data[index].postItem.circleViewsRemaining = circleViewsRemaining - 1
            }
        }
    }

    /**
     * 加载更多
     */
    override fun onLoadMore() {
        // Skips requests while page 0 has not returned yet, so the first page is never fetched
        // twice.
        if (mPage > 0) {
            mPresenter.getCircleSearchAll(mCircleId, mKeyword, mPage)
        }
    }

    /**
     * 跳转用户主页
     */
    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(mActivity, userId)
    }

    /**
     * 跳转用户主页
     */
    override fun startToUserHomePage(userName: String) {
        UserHomePageActivity.launchActivity(mActivity, userName)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        DynamicDetailActivity.launchActivity(mActivity, dynamicId, jumpToCommentList)
    }

    /**
     * 打开链接
     */
    override fun openLink(url: String) {
        // Repeated fast taps are dropped, so only one browser jump starts.
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        JumpUtils.openLink(mActivity, url)
    }

    /**
     * 点赞动态
     */
    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    /**
     * 收藏动态
     */
    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.collectPost(dynamicId, cbView, cbNum)
    }

    /**
     * 分享
     */
    override fun share(bean: DynamicDetailBean) {
        // The post is stored before the dialog opens, so onClickShareType still has it when a
        // share type is picked.
        mSelectDynamicBean = bean
        val shareDialog = ShareDialog.launchDialog()
        shareDialog.setSelectListener(this)
        shareDialog.show(fragmentManager!!, "")
    }

    /**
     * 分享到微信
     */
    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {
    }

    /**
     * 打开查看动态图片详情
     */
    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
        // Opens the post detail instead of the photos in one case: the post is in a circle, the
        // role is -1 or lower, the role is not -1 or no views are left, and the post was not
        // viewed before. For example, role -1 with 2 views left opens the photos, role -1 with 0
        // left opens the detail, and role 0 always opens the photos.
        if (bean.circleId > 0 && bean.circleRoleType <= -1 &&
                (bean.circleRoleType != -1 || bean.circleViewsRemaining <= 0) && !bean.circleViewsBefore) {
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        } else {
            DynamicPhotosViewActivity.launchActivity(mActivity, imageUrls, position, bean)
        }
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
    }

    /**
     * 根据选择的分享方式进行不同的分享操作
     */
    override fun onClickShareType(bean: MoreDialogBean?) {
        // Does nothing if the dialog returned no option or no post was chosen through share.
        if (bean == null || mSelectDynamicBean == null) {
            return
        }
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        // Matches the option title shown in the dialog; a title not listed here shares nothing.
        when (bean.title) {
            "QQ" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                //分享
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "微信" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                //分享
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "微博" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                //分享
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "QQ空间" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                //分享
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "朋友圈" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                //分享
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "复制链接" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                //分享
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
        }
    }

    override fun onCancel() {
    }

    /**
     * 收藏动态成功
     */
    override fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        // Updates the checkboxes only after the presenter reports success.
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    /**
     * 点赞动态成功
     */
    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun setNoRecUser(userId: Long, view: View) {
    }

    /**
     * 点击九宫图图片
     */
    override fun onClickNinePhotoItem(ninePhotoLayout: MyBGANinePhotoLayout?, view: View?, position: Int, model: String?, models: List<String>?) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        if (models != null && models.isNotEmpty()) {
            // Copies the models into an ArrayList before launching the photo viewer.
            val imageList = ArrayList<String>()
            imageList.addAll(models)
            PhotosViewActivity.launchActivity(mActivity, position, imageList)
        }
    }

    /**
     * 确定查看帖子全部文章
     */
    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        // The presenter's success comes back through visitPostSucceed, which updates the stored
        // view counts.
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    override fun getLoadMoreErr() {
        // Marks the footer as failed while mPage stays unchanged, so a retry requests the same
        // page.
        mAdapter.loadMoreModule.loadMoreFail()
    }

}
