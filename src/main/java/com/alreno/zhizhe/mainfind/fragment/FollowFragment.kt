/*
 * Shows the logged-in user's follow feed as a paged list under a banner of circles, and sends taps
 * on feed items to other screens, share targets or presenter requests. A refresh asks the
 * presenter for the banner and page 0. The presenter answers through the FollowView callbacks,
 * which replace or append rows and advance mPage. Load-more reuses mPage, so it only sends a
 * request after a first page has arrived. mSelectDynamicBean holds the post whose share or more
 * dialog is open, and the dialog's choice comes back through onClickShareType; EventBus events
 * trigger a refresh or update view counters in place.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.FollowAdapter
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.PostTinnyDto
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.SpecialFollowCircleBannerBean
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.bean.event.VisitPostSuccEventBean
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.presenter.FollowPresenter
import com.alreno.zhizhe.mainfind.view.FollowView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.MyBanner
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowFragment :
    RefreshMvpFragment<FollowPresenter>(),
    FollowView,
    ShareDialogClickListener,
    DynamicItemViewsClickListener,
    OnLoadMoreListener {

    /**
     * Created in initView. Callbacks that find it null return early or do nothing.
     */
    private var mAdapter: FollowAdapter? = null
    /**
     * Index of the next feed page to request. A refresh resets it to 0, and each successful page
     * adds one.
     */
    private var mPage = 0
    /**
     * Post chosen through share, shareToWechat or openSelectMore. onClickShareType reads it later
     * and returns early while it is null.
     */
    private var mSelectDynamicBean: DynamicDetailBean? = null
    /**
     * Assigned only in openSelectMore, so reading it before the first more-dialog opens throws.
     */
    private lateinit var mShareAndMoreDialog: ShareAndMoreDialog

    //手动创建 item 共用的缓存池
    var pool = RecyclerView.RecycledViewPool()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_follow, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated, so the field is already set while the base class's
        // onViewCreated runs.
        mRefreshLayout = requireView().findViewById(R.id.refresh_layout)
        super.onViewCreated(view, savedInstanceState)
        // The fragment stays registered until onDestroy, which can outlive a destroyed view. The
        // check stops a second register call when the view is recreated, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        initView()
        // Starts the first load; the refresh leads into onRefresh below.
        mRefreshLayout.autoRefresh()
    }


    private fun initView() {
        // Starts with no rows; getFollowFeedSucceed fills it.
        mAdapter = FollowAdapter(ArrayList<PlazaBean>())
        // The load-more module calls onLoadMore when the list is scrolled to its end.
        mAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        //设置点击事件回调
        mAdapter?.mListener = this
        requireView().findViewById<RecyclerView>(R.id.rv_base).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.rv_base).setHasFixedSize(true)
        // Keeps up to 200 off-screen rows bound before any fall into the pool, so scrolling back
        // rebinds less at the cost of memory.
        requireView().findViewById<RecyclerView>(R.id.rv_base).setItemViewCacheSize(200)
        requireView().findViewById<RecyclerView>(R.id.rv_base).setRecycledViewPool(pool)


    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (UserUtil.isLogin()) {
            // Banner and first page are requested together; each answers through its own callback.
            mPresenter.getSpecialFollowCircleBanner()

            // Resetting to 0 makes the next success replace the whole list instead of appending to
            // it. When the user is not logged in, neither request is sent, the refresh ends and the
            // list is cleared.
            mPage = 0
            mPresenter.getFollowFeed(mPage)
        } else {
            refreshLayout.finishRefresh()
            // Logged out: the list is emptied and nothing is requested.
            mAdapter?.setNewInstance(ArrayList())
        }
    }

    override fun createPresenter(): FollowPresenter {
        return FollowPresenter(this)
    }

    override fun setListener() {
        super.setListener()
        // Banner post taps open the post detail, and banner circle taps open the circle detail.
        requireView().findViewById<MyBanner>(R.id.view_banners)
            .setBannerChildClickListener(object: MyBanner.BannerChildClickListener {
                override fun onClickDynamic(bean: PostTinnyDto) {
                    DynamicDetailActivity.launchActivity(mActivity, bean.id)
                }

                override fun onClickBanner(bean: SpecialFollowCircleBannerBean) {
                    CircleDetailsActivity.launchActivity(mActivity, bean.circleId)
                }
            })
    }

    override fun onLoadMore() {
        //首页数据加载后才加载更多
        if (mPage > 0) {
            // mPage stays 0 until a first page succeeds, so a load-more triggered before that
            // sends nothing.
            mPresenter.getFollowFeed(mPage)
        }
    }


    override fun getFollowFeedSucceed(data: List<PlazaBean>) {
        mRefreshLayout?.finishRefresh()
        // mPage 0 means this answers a refresh, so the rows replace the list instead of being
        // appended.
        if (mPage == 0) {
            if (data.isEmpty()) {
                // The empty view is set only when a refresh page comes back empty.
                mAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity, "\u6682\u65e0\u5185\u5bb9"))
            }

            mAdapter?.setNewInstance(data.toMutableList())


        } else {
            mAdapter?.addData(data)
        }
        // A page with fewer than 10 rows counts as the last one. For example, 7 rows call
        // loadMoreEnd and stop further loading, while 10 rows call loadMoreComplete and allow the
        // next page.
        if (data.size < 10) 
            mAdapter?.loadMoreModule?.loadMoreEnd()
         else 
            mAdapter?.loadMoreModule?.loadMoreComplete()
        
        // Runs after every success, an empty first page included. A refresh that loads page 0
        // leaves mPage at 1, and the following load-more asks for page 1 and leaves 2.
        mPage++
    }


    override fun getSpecialFollowCircleBannerSucceed(data: List<SpecialFollowCircleBannerBean>) {
        // With no banner data the banner is hidden and not started.
        if (data.isEmpty()) {
            requireView().findViewById<MyBanner>(R.id.view_banners).visibility = View.GONE
            return
        }
        requireView().findViewById<MyBanner>(R.id.view_banners).visibility = View.VISIBLE
        requireView().findViewById<MyBanner>(R.id.view_banners).setDelayTime(3000)
        requireView().findViewById<MyBanner>(R.id.view_banners).setData(data)
        requireView().findViewById<MyBanner>(R.id.view_banners).start()
    }

    override fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        // Collect and like both update the two checkboxes through the same helper.
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun followUserSucceed(cbFollow: CheckBox) {
        cbFollow.visibility = View.GONE
        // Re-following reloads the whole feed from page 0 rather than patching one row.
        onRefresh(mRefreshLayout)
    }

    override fun setNoRecUserSucceed() {
        // Also reloads from page 0, so the affected rows come back from the server.
        onRefresh(mRefreshLayout)
    }

    /**
     * Updates every row of type 1 whose post id matches. For example, two rows showing post 42
     * with 1 view left both end marked as visited with 0 left. The circleViewsRemaining argument
     * is not read here; each row's own counter is decremented.
     */
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        if (mAdapter == null) return
        //找出所有对应该动态的位置
        val mutableList = ArrayList<Int>()
        // One post can appear in several rows, so all matching indices are collected before
        // changing any.
        for ((index, item) in mAdapter!!.data.withIndex()) {
            if (item.type == 1) {
                if (item.postItem.id == postId) {
                    mutableList.add(index)
                    LogCat.e("followFragment--->visitPostSucceed postId == $postId")
                }
            }
        }

        if (mutableList.isNotEmpty()) {
            mutableList.forEach { index ->
                mAdapter!!.data[index].postItem.circleViewsBefore = true
                // The counter never goes below 0: 1 becomes 0, and a later visit leaves it at 0.
                if (mAdapter!!.data[index].postItem.circleViewsRemaining > 0) {
                    mAdapter!!.data[index].postItem.circleViewsRemaining -= 1
                    LogCat.e("followFragment--->visitPostSucceed circleViewsRemaining == ${mAdapter!!.data[index].postItem.circleViewsRemaining}")
                }
                // Rebinds each changed row so it shows the new counter and visited flag.
                mAdapter!!.notifyItemChanged(index)
            }
        }
    }

    override fun onCancel() {

    }

    //弹窗点击
    override fun onClickShareType(bean: MoreDialogBean?) {
        // Nothing happens when the dialog passes no entry or no post was chosen.
        if (bean == null || mSelectDynamicBean == null) return
        // Built before the when so each share branch only sets its target type. Entries that do
        // not share leave it unused.
        val item = ShareUtils.getShareThirdPartyBean(this.mActivity, mSelectDynamicBean!!)

        // Matches on the title text itself, so a title here must equal the one the dialog entry
        // was built with, as the three entries from openSelectMore are. Any unmatched title falls
        // into the empty else.
        when (bean.title) {
            "\u6295\u8bc9\u4e3e\u62a5" -> {
                //无文字的动态按媒体类型给出描述
                val title: String = when {
                    // A post without text gets a fixed label chosen by mediaType 1 or 2. Any other
                    // mediaType gives an empty title.
                    mSelectDynamicBean!!.contentText.isEmpty() -> {
                        when (mSelectDynamicBean!!.mediaType) {
                            1 -> "[\u56fe\u7247]\u7eaf\u52a8\u6001"
                            2 -> "[\u89c6\u9891]\u7eaf\u52a8\u6001"
                            else -> ""
                        }
                    }
                    else -> {
                        mSelectDynamicBean!!.contentText
                    }
                }
                // Opens the complaint screen for the selected post, with 2 as the request's first
                // value.
                ComplainActivity.launchActivity(mActivity,
                    RequestComplainBean(2,
                        mSelectDynamicBean!!.id), title)
            }
            "\u5c4f\u853d\u4ed6\u7684\u52a8\u6001" -> {
            }
            "\u670b\u53cb\u5708" -> {
                item.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                // The host activity is cast to BaseActivity. The cast throws if the host is of
                // another type.
                ShareUtils.showShare(activity as BaseActivity, item)
            }
            "QQ" -> {
                item.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(activity as BaseActivity, item)
            }
            "QQ\u7a7a\u95f4" -> {
                item.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(activity as BaseActivity, item)
            }
            "\u5fae\u4fe1" -> {
                item.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(activity as BaseActivity, item)
            }
            "\u5fae\u535a" -> {
                item.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(activity as BaseActivity, item)
            }
            "\u590d\u5236\u94fe\u63a5" -> {
                item.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(activity as BaseActivity, item)
            }
            "\u53d6\u6d88\u5173\u6ce8" -> {
                // Created checked and never added to a layout. If the presenter reports success,
                // followUserSucceed hides it and reloads the feed.
                val view = CheckBox(this.mActivity)
                view.isChecked = true
                mPresenter.followUser(mSelectDynamicBean!!.authorId, view)
            }
            else -> {
            }
        }
    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {
        mPresenter.followUser(userId, cbFollow)
    }

    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(mActivity, userId)
    }

    override fun startToUserHomePage(userName: String) {
        UserHomePageActivity.launchActivity(mActivity, userName)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
        // Circle ids of 0 or below are ignored.
        if (circleId <= 0) return
        CircleDetailsActivity.launchActivity(mActivity, circleId)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        DynamicDetailActivity.launchActivity(mActivity, dynamicId, jumpToCommentList)
    }

    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.collectPost(dynamicId, cbView, cbNum)
    }

    override fun share(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        // The fragment is the dialog's listener, so the picked entry comes back through
        // onClickShareType.
        val shareDialog = ShareDialog.launchDialog()
        shareDialog.setSelectListener(this)
        // Throws if the fragment is not attached when called.
        shareDialog.show(fragmentManager!!, "")
    }

    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        // Skips the dialog and goes straight to the WeChat target, still recording the post as
        // selected.
        val item = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean!!)
        item.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, item)
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        // Offers three entries whose titles match the branches in onClickShareType.
        val mutableList = arrayListOf<MoreDialogBean>()

        mutableList.add(MoreDialogBean(R.drawable.ic_dynamic_3, "\u5c4f\u853d\u4ed6\u7684\u52a8\u6001"))
        mutableList.add(MoreDialogBean(R.drawable.ic_dynamic_18, "\u53d6\u6d88\u5173\u6ce8"))
        mutableList.add(MoreDialogBean(R.drawable.ic_dynamic_9, "\u6295\u8bc9\u4e3e\u62a5"))
        mShareAndMoreDialog = ShareAndMoreDialog.launchDialog(mutableList)
        mShareAndMoreDialog.setSelectListener(this)
        mShareAndMoreDialog.show(fragmentManager!!, "")
    }

    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean:DynamicDetailBean) {
        //圈子动态无查看权限时进入详情页，否则直接查看图片
        if (bean.circleId > 0 &&
            bean.circleRoleType <= -1 &&
            !(bean.circleRoleType == -1 && bean.circleViewsRemaining > 0) &&
            !bean.circleViewsBefore
        ) {
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        } else {
            DynamicPhotosViewActivity.launchActivity(mActivity, imageUrls, position, bean)
        }
    }

    override fun setNoRecUser(userId: Long, view: View) {
        mPresenter.setNoRecUser(userId, view)
    }

    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        // A successful visit reaches visitPostSucceed, which updates the counters in every
        // matching row.
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    override fun getLoadMoreErr() {
        if (mAdapter == null) return
        // loadMoreFail runs only while load-more is in progress, so a failure during a refresh
        // leaves load-more state alone. mPage is not advanced, so a retry asks for the same page.
        if (mAdapter!!.loadMoreModule.isLoading) mAdapter!!.loadMoreModule.loadMoreFail()
    }

    /**
     * 登录状态变化时刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        // Reloads from page 0 for either login or logout, and onRefresh picks the path.
        mRefreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VisitPostSuccEventBean) {
        // Visits reported from elsewhere update matching rows here too. The 0 passed in is not
        // read by visitPostSucceed.
        visitPostSucceed(event.postId, 0)
    }

    override fun onDestroy() {
        // Unregistered here rather than with the view, which matches the isRegistered check in
        // onViewCreated.
        if (EventBus.getDefault().isRegistered(this)) 
            EventBus.getDefault().unregister(this)
        super.onDestroy()
    }



}
