/*
 * Searches posts by keyword and shows them in one multi-type list, ten per page. Each page goes
 * through getSearchDynamicSucceed, which either keeps paging or, on a short page, closes the post
 * section and starts a chain: related circles, then recommended users, then load-more is ended.
 * mKeyword, mPage and mAdapter are shared by these steps. The adapter must exist before the
 * keyword is set, because the setter only reacts once it does. Taps on list items are routed here
 * through the listener interfaces and passed to the presenter, activity launchers or the share
 * tools.
 */
package com.alreno.zhizhe.mainfind.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SearchDynamicAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.SearchAllBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.SearchDynamicTypeBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.presenter.SearchAllPresenter
import com.alreno.zhizhe.mainfind.view.SearchAllView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.MvpFragment
import com.alreno.zhizhe.retrofit.APIService
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

/**
 * 专门搜索动态的fragment
 */
class SearchDynamicFragment : MvpFragment<SearchAllPresenter>(), IBasePresenter,
    DynamicItemViewsClickListener, ShareDialogClickListener, SearchAllView, OnItemChildClickListener,
    OnLoadMoreListener {

    /**
     * Setting a different keyword restarts the search from page 0. While mAdapter is still null
     * the assignment is dropped entirely and the field keeps its old value, so a keyword set
     * before initView is lost.
     */
    var mKeyword = ""
        set(value) {
            if (field != value && mAdapter != null) {
                field = value
                mPage = 0
                getSearchPost()
            }
        }
    private var mAdapter: SearchDynamicAdapter? = null
    /**
     * Index of the next page to request. It stays 0 until a full page of 10 arrives, so it also
     * tells onLoadMore whether a first full page has been loaded.
     */
    private var mPage = 0
    /**
     * The post chosen in share(), kept so onClickShareType can build share content after the
     * dialog returns.
     */
    private var mSelectDynamicBean: DynamicDetailBean? = null


    override fun createPresenter(): SearchAllPresenter = SearchAllPresenter(this)

    companion object {
        // The keyword goes into the arguments rather than mKeyword, because the setter would
        // ignore it before the view and adapter exist.
        fun newInstance(keyword: String): SearchDynamicFragment {
            val fragment = SearchDynamicFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_base_recycleview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must come first: initData may assign mKeyword, and the setter only fetches when
        // mAdapter is non-null.
        initView()
        initData()
    }


    private fun initData() {
        // A keyword already held (for example when the view is recreated) is searched again
        // directly. Otherwise the argument goes through the setter, which fetches only if it
        // differs from the current empty value, so an empty argument loads nothing.
        if (mKeyword.isNotEmpty()) {
            mPage = 0
            getSearchPost()
        } else if (arguments != null) {
            val string = arguments!!.getString("keyword", "")
            mKeyword = string
        }
    }

    private fun initView() {
        // Child clicks are enabled only for tv_all; row callbacks reach this fragment through
        // mListener.
        mAdapter = SearchDynamicAdapter(ArrayList())
        mAdapter?.addChildClickViewIds(R.id.tv_all)
        mAdapter?.setOnItemChildClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
        mAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        mAdapter?.mListener = this
        requireView().findViewById<RecyclerView>(R.id.rv_base).layoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
    }

    private fun getSearchPost() {
        // Requests page mPage with a page size of 10. Errors mark load-more as failed so the user
        // can retry.
        mDisposable = AppClient.getAPIService()
            .getSearchPost(mKeyword, mPage, 10)
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<List<DynamicDetailBean>>(this) {
                override fun onNext(data: List<DynamicDetailBean>) {
                    getSearchDynamicSucceed(data)
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    getLoadMoreErr()
                }
            })
        addSubscription(mDisposable)
    }

    /**
     * Builds list rows. Page 0 starts with a type 0 header followed by the posts; an empty page 0
     * shows the no-results view instead. Later pages are appended without a header.
     */
    private fun getSearchDynamicSucceed(beans: List<DynamicDetailBean>) {
        mAdapter?.mKeyword = mKeyword
        val data = ArrayList<SearchDynamicTypeBean>()
        // setNewInstance replaces the whole list, including circle and user rows from an earlier
        // keyword.
        if (mPage == 0) {//第一页
            if (!beans.isEmpty()) {
                data.add(SearchDynamicTypeBean(0))
                beans.forEach {
                    data.add(SearchDynamicTypeBean(it))
                }
            } else if (beans.isEmpty()) {
                val emptyView =
                    EmptyView.getEmptyView(
                        mActivity,
                        "搜索不到相关内容",
                        R.drawable.ic_nodata_search
                    )
                mAdapter?.setEmptyView(emptyView)
            }
            mAdapter?.setNewInstance(data)
        } else {
            if (!beans.isEmpty()) {
                beans.forEach {
                    data.add(SearchDynamicTypeBean(it))
                }
                mAdapter?.addData(data)
            }
        }
        // A page shorter than 10 is treated as the last one. Example: page 0 returns 10 rows, so
        // mPage becomes 1. Page 1 then returns 4 rows: the last row is flagged hidden, a type 2
        // row is appended, and the circle request starts.
        if (beans.size < 10) {//最后一页
            // Skipped only when the first page is empty, since the list then holds no row to flag.
            if (mPage > 0 || !beans.isEmpty()) {
                mAdapter!!.data[mAdapter!!.data.size - 1].isHide = true
                mAdapter?.notifyItemChanged(mAdapter!!.data.size - 1)
                mAdapter?.addData(SearchDynamicTypeBean(2))
            }
            getSearchRacCircle()
        } else {
            // More posts may follow, so load-more stays active and the next call fetches the
            // following page.
            mAdapter?.loadMoreModule?.loadMoreComplete()
            mPage++
        }
    }

    override fun getSearchAllSucceed(data: List<SearchAllBean>) {
    }

    //获得相关热圈
    override fun getSearchRacCircleSucceed(data: List<SearchCircleBean>) {
        // Appends a type 3 header, the circles and a type 5 row. The recommended-user request runs
        // even when no circles came back.
        if (data.isNotEmpty()) {
            val list = ArrayList<SearchDynamicTypeBean>()
            list.add(SearchDynamicTypeBean(3))
            if (!data.isEmpty()) {
                data.forEach {
                    list.add(SearchDynamicTypeBean(it))
                }
                list.add(SearchDynamicTypeBean(5))
                mAdapter?.addData(list)
            }
        }
        mPresenter.getRecUser(0)
    }

    override fun getRecUserSucceed(data: List<UserItem>) {
        // Adds a type 6 header and the users. Ending load-more here closes the chain, so no
        // further page requests follow.
        if (data.isNotEmpty()) {
            val list = ArrayList<SearchDynamicTypeBean>()
            list.add(SearchDynamicTypeBean(6))
            data.forEach {
                list.add(SearchDynamicTypeBean(it))
            }
            mAdapter?.addData(list)
        }
        mAdapter?.loadMoreModule?.loadMoreEnd()
    }

    //搜索相关的热圈数据
    private fun getSearchRacCircle() {
        // The chain continues only from onNext; this subscriber adds no onError handling of its
        // own.
        val apiService: APIService? = AppClient.getAPIService()
        mDisposable = apiService!!
            .getSearchRacCircle()
            .compose(BaseRxJava.handleArrayResult())
            .compose(BaseRxJava.io_main())
            .subscribeWith(object : BaseSubscriber<MutableList<SearchCircleBean>>(this) {
                override fun onNext(data: MutableList<SearchCircleBean>) {
                    getSearchRacCircleSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }


    //跳转用户个人主页(userId)
    override fun startToUserHomePage(userId: Long) = UserHomePageActivity.launchActivity(mActivity, userId)

    override fun followUser(userId: Long, cbFollow: CheckBox) = mPresenter.followUser(userId, cbFollow)

    //跳转用户个人主页(username)
    override fun startToUserHomePage(userName: String) = UserHomePageActivity.launchActivity(mActivity, userName)

    //跳转热圈页面
    override fun startToCircleDetailActivity(circleId: Long) = CircleDetailsActivity.launchActivity(mActivity, circleId)

    //跳转帖子详情页面
    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) =
        DynamicDetailActivity.launchActivity(
            mActivity,
            dynamicId,
            jumpToCommentList
        )

    //打开瞬间中的链接url
    override fun openLink(url: String) = JumpUtils.openLink(mActivity, url)

    //帖子点赞
    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) =
        mPresenter.likePost(dynamicId, cbView, cbNum)

    //帖子收藏
    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter?.collectPost(dynamicId, cbView, cbNum)
    }

    //帖子分享
    override fun share(bean: DynamicDetailBean) {
        // Stored before the dialog opens because onClickShareType receives only the chosen option,
        // not the post.
        this.mSelectDynamicBean = bean
        val shareDialog = ShareDialog.launchDialog()
        shareDialog.setSelectListener(this)
        shareDialog.show(fragmentManager!!, "")
    }

    override fun shareToWechat(bean: DynamicDetailBean) {
        // Shares straight to the wechat type without showing the dialog.
        mSelectDynamicBean = bean
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(
            mActivity,
            mSelectDynamicBean
        )
        shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
    }

    //点击图片进入查看大图activity
    override fun openPictureDetail(
        imageUrls: List<String>,
        position: Int,
        bean: DynamicDetailBean
    ) {
        //圈内帖子且当前用户没有查看权限时进入帖子详情，否则查看大图
        if (bean.circleId > 0 && bean.circleRoleType <= -1 && (bean.circleRoleType != -1 || bean.circleViewsRemaining <= 0)
            && !bean.circleViewsBefore
        ) {//跳转帖子详情页面
            // Example: circleRoleType -1 with circleViewsRemaining 2 opens the photo viewer. With
            // 0 remaining, or with circleRoleType -2, it opens the detail page unless
            // circleViewsBefore is set.
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        } else {//跳转大图预览界面
            DynamicPhotosViewActivity.launchActivity(mActivity, imageUrls, position, bean)
        }
    }

    //“不看他了”
    override fun setNoRecUser(userId: Long, view: View) = mPresenter.setNoRecUser(userId, view)


    //帖子收藏成功
    override fun collectPostSucceed(
        cbView: CheckBox,
        cbNum: CheckBox
    ) = ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)


    //帖子点赞成功
    override fun likePostSucceed(
        cbView: CheckBox,
        cbNum: CheckBox
    ) = ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)

    //设置不看某人
    override fun setNoRecUserSucceed(userId: Long) {
        // Collects the positions of type 7 rows whose user matches the given id.
        val data = ArrayList<Int>()
        mAdapter!!.data.forEachIndexed { position, searchDynamicTypeBean ->
            if (searchDynamicTypeBean.itemType == 7 && searchDynamicTypeBean.userBean != null) {
                if (searchDynamicTypeBean.userBean!!.id == userId) {//该条为目标数据
                    data.add(position)
                }
            }
        }
        if (data.isNotEmpty()) {
            // Only the last matching row is removed; the current last row is then redrawn.
            mAdapter!!.remove(data.last())
            mAdapter?.notifyItemChanged(mAdapter!!.data.size - 1)
        }
    }

    //帖子段落可见性获取成功
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        //查询对应的数据帖子
        val list = ArrayList<Int>()
        // Matches on type 1 and the post id; every matching row is updated, since a post can
        // appear more than once.
        mAdapter!!.data.forEachIndexed { index, it ->
            if (it.type == 1 && it.dynamicBean!!.id == postId) {
                list.add(index)
            }
        }
        if (list.isNotEmpty()) {
            list.forEach {
                mAdapter!!.data[it].dynamicBean!!.circleViewsBefore = true
                // Records one view as used. Example: 3 remaining passed in leaves 2 stored, and
                // circleViewsBefore is set, so openPictureDetail will allow the photo viewer for
                // this post from then on.
                mAdapter!!.data[it].dynamicBean!!.circleViewsRemaining = circleViewsRemaining - 1
            }
        }
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {

    }

    override fun onCancel() {

    }


    //点击对应的分享类型
    override fun onClickShareType(bean: MoreDialogBean?) {
        // Without a stored post or a chosen option there is nothing to share.
        if (bean == null || mSelectDynamicBean == null)
            return
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(
            mActivity,
            mSelectDynamicBean
        )
        // Maps the option title to a share target. A title matching no branch does nothing.
        when (bean.title) {
            "QQ" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "微信" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "微博" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "QQ空间" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "朋友圈" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
            "复制链接" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(activity as BaseActivity, shareThirdPartyBean)
            }
        }
    }


    //点击查看更多按钮
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The "see all" link opens the circle ranking page of the main screen.
        if (view.id == R.id.tv_all)
            JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_CIRCLE_RANK)


    }


    override fun onLoadMore() {
        // No request is made until a first full page has moved mPage past 0, so an early load-more
        // trigger does nothing.
        if (mPage > 0)
            getSearchPost()
    }

    //段落点击
    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) = mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)


    /**
     * Lets the adapter's load-more footer offer a retry after a failed page request.
     */
    override fun getLoadMoreErr() {
        mAdapter?.loadMoreModule?.loadMoreFail()
    }

}
