/*
 * Shows the mixed results of a keyword search in a paged list: posts, users and circles first,
 * then recommended circles and recommended users once the results run out. Setting mKeyword resets
 * paging and asks SearchAllPresenter for page 0. getSearchAllSucceed then fills the adapter and
 * either keeps paging or, on a short page, calls getSearchRacCircle. That leads to
 * getSearchRacCircleSucceed, which calls getRecUser, and getRecUserSucceed ends load-more. Row
 * click callbacks from SearchAllAdapter either open other screens or are passed to the presenter.
 * The presenter's success callbacks then update the CheckBoxes or the rows in place.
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
import com.alreno.zhizhe.adapter.SearchAllAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.SearchAllBean
import com.alreno.zhizhe.bean.SearchAllItemTypeBean
import com.alreno.zhizhe.bean.SearchCircleBean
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
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.MvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class SearchAllFragment : MvpFragment<SearchAllPresenter>(), IBasePresenter, SearchAllView,
    DynamicItemViewsClickListener, ShareDialogClickListener, OnItemChildClickListener, OnLoadMoreListener {

    /**
     * Index of the next result page to request. It is reset to 0 for each new keyword and goes up
     * only after a full page of 10 results.
     */
    private var mPage: Int = 0
    private var mRecUserPage: Int = 0
    /**
     * Changing the keyword reloads from page 0, but only once the adapter exists. If it is set
     * earlier, the value is dropped and nothing is fetched, which is why initView must run before
     * initData. Setting the same keyword again does not refetch.
     */
    var mKeyword: String = ""
        set(value) {
            if (value != field && mAdapter != null) {
                field = value
                mPage = 0
                mPresenter.getSearchAll(mKeyword, mPage)
            }
        }

    private var mAdapter: SearchAllAdapter? = null

    /**
     * Holds the post chosen for sharing between share(), which opens the dialog, and
     * onClickShareType, which reads it when a target is picked.
     */
    private var mSelectDynamicBean: DynamicDetailBean? = null

    override fun createPresenter(): SearchAllPresenter = SearchAllPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_recycleview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        arguments?.apply {
            // Assigning the keyword here goes through the setter and starts the first search. The
            // keyword comes from the bundle built by newInstance.
            mKeyword = getString("keyword", "")
        }
    }

    private fun initView() {
        mAdapter = SearchAllAdapter(mutableListOf())
        mAdapter?.mListener = this
        mAdapter?.setOnItemChildClickListener(this)
        // The second id registered here is not handled in onItemChildClick, so clicks on it do
        // nothing in this class.
        mAdapter?.addChildClickViewIds(R.id.tv_all, 2131296826)
        mAdapter?.loadMoreModule?.setOnLoadMoreListener(this)
        view!!.findViewById<RecyclerView>(R.id.rv_base).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.rv_base).adapter = mAdapter
    }

    override fun onLoadMore() {
        // Load-more is only served after a full first page has raised mPage to 1 or more. Before
        // that, page 0 is loaded only through the keyword setter.
        if (mPage > 0) {
            mPresenter.getSearchAll(mKeyword, mPage)
        }
    }

    override fun getSearchAllSucceed(beans: List<SearchAllBean>) {
        mAdapter?.mKeyword = mKeyword
        val dataList = mutableListOf<SearchAllItemTypeBean>()
        // Page 0 replaces the whole list. Result types 1 and 2 are added as they are, and type 3
        // gets a one-time item type 6 row in front of its first entry. Other types are dropped.
        // Later pages are appended without this filtering.
        if (mPage == 0) {
            if (beans.isEmpty()) {
                mAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity, "搜索不到相关内容", R.drawable.ic_nodata_search))
            } else {
                var noAddTipsBean = true
                for (it in beans) {
                    when (it.type) {
                        1 -> dataList.add(SearchAllItemTypeBean(it))
                        2 -> dataList.add(SearchAllItemTypeBean(it))
                        3 -> {
                            // Insert the header item once before the first post
                            if (noAddTipsBean) {
                                noAddTipsBean = false
                                dataList.add(SearchAllItemTypeBean(6))
                            }
                            dataList.add(SearchAllItemTypeBean(it))
                        }
                    }
                }
            }
            mAdapter?.setNewInstance(dataList)
        } else {
            for (it in beans) {
                dataList.add(SearchAllItemTypeBean(it))
            }
            mAdapter?.addData(dataList)
        }
        // A page with fewer than 10 results is taken as the last one. For example, pages of 10
        // then 4 results give mPage 0 and then 1, and the 4-result page ends paging and starts the
        // recommendations chain.
        if (beans.size < 10) {
            // Skips the footer when the list has no rows, so there is an existing last
            // row to mark.
            if (mAdapter?.data?.isNotEmpty() == true) {
                mAdapter?.apply {
                    // The current last row gets its isHide flag set and is redrawn, and then an
                    // item type 7 row is appended after it.
                    data[data.size - 1].isHide = true
                    notifyItemChanged(mAdapter!!.data.size - 1)
                    addData(SearchAllItemTypeBean(7))
                }
            }
            //没有数据了
            mPresenter?.getSearchRacCircle()
        } else {
            // Lets the adapter's load-more module call onLoadMore again for the page mPage now
            // points to.
            mAdapter?.loadMoreModule?.loadMoreComplete()//还有数据。刚刚还没加载完成
            mPage++
        }
    }

    /**
     * Appends an item type 8 row, one row per recommended circle and an item type 10 row, but only
     * when circles came back. Either way, it goes on to request recommended users from page 0.
     */
    override fun getSearchRacCircleSucceed(data: List<SearchCircleBean>) {
        if (data.isNotEmpty()) {
            val dataList = mutableListOf<SearchAllItemTypeBean>()
            dataList.add(SearchAllItemTypeBean(8))
            if (data.isNotEmpty()) {
                for (it in data) {
                    dataList.add(SearchAllItemTypeBean(it))
                }
                dataList.add(SearchAllItemTypeBean(10))
                mAdapter?.addData(dataList)
            }
            dataList.add(SearchAllItemTypeBean(10))
        }
        mRecUserPage = 0
        mPresenter.getRecUser(mRecUserPage)
    }

    /**
     * Last step of the chain. It appends an item type 11 row and then one row per user, if there
     * are any. It always ends load-more, so onLoadMore is not triggered again.
     */
    override fun getRecUserSucceed(data: List<UserItem>) {
        if (data.isNotEmpty()) {
            val dataList = mutableListOf<SearchAllItemTypeBean>()
            dataList.add(SearchAllItemTypeBean(11))
            for (it in data) {
                dataList.add(SearchAllItemTypeBean(it))
            }
            mAdapter?.addData(dataList)
        }
        mAdapter?.loadMoreModule?.loadMoreEnd(false)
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
        mPresenter?.collectPost(dynamicId, cbView, cbNum)
    }

    /**
     * The dialog reports the chosen target back through onClickShareType on this fragment.
     */
    override fun share(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        ShareDialog.launchDialog().apply {
            setSelectListener(this@SearchAllFragment)
        }.show(fragmentManager!!, "")
    }

    /**
     * Skips the dialog and shares the post straight to WeChat.
     */
    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, shareBean)
    }

    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
        // A post inside a circle whose role type is -1 or lower opens in the detail screen instead
        // of the photo viewer. This happens unless the post was already viewed, or the role is
        // exactly -1 with views remaining. For example, role -1 with 0 views left and not viewed
        // opens the detail screen, while role -1 with 2 views left opens the photos.
        if (bean.circleId > 0 && bean.circleRoleType <= -1 && !(bean.circleRoleType == -1 && bean.circleViewsRemaining > 0) && !bean.circleViewsBefore) {
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        } else {
            DynamicPhotosViewActivity.launchActivity(mActivity, imageUrls, position, bean)
        }
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
    }

    override fun setNoRecUser(userId: Long, view: View) {
        mPresenter.setNoRecUser(userId, view)
    }

    /**
     * Both like and collect successes share the same CheckBox update through ViewUtils.
     */
    override fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun setNoRecUserSucceed(userId: Long) {
        // Finds the last item type 12 row whose user id matches and removes it. After that, the
        // new last row is redrawn. If no row matches, the list is left as it is.
        val noRecUserPosition = mAdapter!!.data.indexOfLast { bean ->
            bean.itemType == 12 && bean.userBean != null && bean.userBean!!.id == userId
        }
        if (noRecUserPosition > -1) {
            mAdapter?.removeAt(noRecUserPosition)
            mAdapter?.notifyItemChanged(mAdapter!!.data.size - 1)
        }
    }

    /**
     * Marks every result row of type 3 for this post as viewed and stores one fewer remaining
     * view, so passing 3 stores 2. It assumes each type 3 row carries a SearchAllBean. The rows
     * are changed in place without an adapter notify.
     */
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        val removePosition = mutableListOf<Int>()
        mAdapter!!.data.forEachIndexed { index, bean ->
            if (bean.type == 3 && bean.searchAllBean!!.postItem.id == postId)
                removePosition.add(index)
        }
        if (removePosition.isNotEmpty()) {
            removePosition.forEach { index ->
                mAdapter!!.data[index].searchAllBean!!.postItem.circleViewsBefore = true
                mAdapter!!.data[index].searchAllBean!!.postItem.circleViewsRemaining = circleViewsRemaining - 1
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_all -> {
                JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_CIRCLE_RANK)
            }
        }
    }

    /**
     * Maps the dialog item's title to a share target and shares the post saved by share(). Titles
     * that match no case do nothing.
     */
    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null || mSelectDynamicBean == null) return
        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        when (bean.title) {
            "QQ" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "微信" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "微博" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "QQ空间" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "朋友圈" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "复制链接" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
        }
    }

    override fun onCancel() {
    }

    /**
     * Passes the tap to the presenter. A success comes back through visitPostSucceed.
     */
    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    /**
     * Marks the load-more footer as failed so the user can retry the same mPage.
     */
    override fun getLoadMoreErr() {
        mAdapter?.loadMoreModule?.loadMoreFail()
    }

    companion object {
        /**
         * Puts the keyword in the arguments, where initData reads it after the view is created.
         */
        fun newInstance(keyword: String): SearchAllFragment {
            return SearchAllFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
        }
    }
}
