/*
 * Shows the home feed of posts and recommended users in a paged list, and handles every action a
 * user can take on an item. On start it shows the cached first page, then refreshes from the
 * network through the presenter; the presenter replies through the PlazaView callbacks, which
 * update the adapter in place. Share, more-menu and tag dialogs call back into this fragment, and
 * those callbacks work on the post stored in mSelectDynamicBean by the last share or menu tap. The
 * fragment listens on EventBus for post visits made elsewhere and forwards lifecycle calls to the
 * immersion proxy that styles the status bar.
 */
package com.alreno.zhizhe.mainfind.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.lxj.xpopup.XPopup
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
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mainfind.presenter.PlazaPresenter
import com.alreno.zhizhe.mainfind.view.PlazaView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.RefreshMvpFragment
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.CustomLoadMoreViewForMain
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_find.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFindFragment : RefreshMvpFragment<PlazaPresenter>(),
    ShareDialogClickListener, DynamicItemViewsClickListener, ResultListener<TagBean>,
    OnLoadMoreListener, PlazaView, SimpleImmersionOwner {

    /**
     * Index of the next page to request: 0 means a full refresh, and it rises by one after each
     * successful load. For example, a refresh sets it to 0, and the first success moves it to 1,
     * so the next load-more asks for page 1.
     */
    private var mPage: Int = 0

    /**
     * Created in initView; it holds both post items and user items, told apart by their type
     * fields.
     */
    private var mAdapter: FindPageAdapter? = null

    /**
     * The post last chosen through share, shareToWechat or openSelectMore; onClickShareType and
     * removeCurrentSelectedItem act on it, and each new tap overwrites it.
     */
    private var mSelectDynamicBean: DynamicDetailBean? = null

    var pool = RecyclerView.RecycledViewPool()

    /**
     * Receives the lifecycle and visibility calls forwarded below; because immersionBarEnabled
     * returns true, it is what ends up calling initImmersionBar.
     */
    private val mSimpleImmersionProxy = SimpleImmersionProxy(this)


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_find, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super.onViewCreated so the field is set while that call runs;
        // autoRefresh below also needs it.
        mRefreshLayout = requireView().findViewById(R.id.refresh_layout)
        super.onViewCreated(view, savedInstanceState)
        // The check stops a second register call if the view is created again for the same
        // fragment instance, since EventBus rejects a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this@HomeFindFragment)) {
            EventBus.getDefault().register(this@HomeFindFragment)
        }
        initView()
        // Runs after initView, so cached items are already visible while the refresh reloads page
        // 0.
        mRefreshLayout.autoRefresh()
    }

    override fun setListener() {
        super.setListener()
        tv_search_content.setOnClickListener {
            // Ignores rapid repeat taps so the search screen opens only once.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            SearchActivity.launchActivity(mActivity!!)
        }
    }

    private fun initView() {
        mAdapter = FindPageAdapter(arrayListOf())
        mAdapter?.mListener = this@HomeFindFragment
        mAdapter?.loadMoreModule?.setOnLoadMoreListener(this@HomeFindFragment)
        mAdapter?.loadMoreModule?.loadMoreView = CustomLoadMoreViewForMain()
        rv_base.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        rv_base.adapter = mAdapter
        rv_base.setHasFixedSize(true)
        // Keeps up to 200 off-screen item views bound, so scrolling back shows them without
        // binding again; the shared pool holds the rest.
        rv_base.setItemViewCacheSize(200)
        rv_base.setRecycledViewPool(pool)

        //先显示本地缓存的数据
        val list: MutableList<PlazaBean>? = SharedPreferencesUtil.getFindPageData()
        // Shows the cached first page until the network result replaces it with setNewInstance; a
        // null or empty cache leaves the list empty.
        if (!list.isNullOrEmpty()){
            mAdapter?.setNewInstance(list)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        rv_base.smoothScrollToPosition(0)
        // Resets paging so the success callback replaces the list rather than appending to it.
        mPage = 0
        mPresenter.getSquareFeed(mPage)
    }

    override fun createPresenter(): PlazaPresenter {
        return PlazaPresenter(this)
    }

    override fun onLoadMore() {
        // Ignores load-more while mPage is 0, so nothing is appended before a first page has
        // loaded after a refresh.
        if (mPage > 0) mPresenter.getSquareFeed(mPage)
    }

    /**
     * Handles both refresh and load-more replies, told apart by mPage. A reply with fewer than 10
     * items ends paging. For example, if page 0 returns 7 items, the list is replaced and cached,
     * loadMoreEnd(false) is called and mPage becomes 1. If page 3 later returns 0 items, nothing
     * is appended, loadMoreEnd(true) is called and mPage becomes 4.
     */
    override fun getSquareFeedSucceed(data: List<PlazaBean>) {
        mRefreshLayout.finishRefresh()
        if (mPage == 0) {
            if (data.isEmpty()) {
                // The empty view is set only when the first page is empty; the setNewInstance
                // below then clears any cached items.
                mAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity!!, "暂无内容"))
            }else{
                //缓存第一页数据
                SharedPreferencesUtil.saveFindPageData(data)
            }
            mAdapter?.setNewInstance(data.toMutableList())
        } else {
            mAdapter?.addData(data)
        }

        if (data.size < 10) {
            mAdapter?.loadMoreModule?.loadMoreEnd(data.isEmpty())
        } else {
            mAdapter?.loadMoreModule?.loadMoreComplete()
        }
        // Runs after empty replies too, so a later load-more asks for the following page.
        mPage++
    }

    /**
     * Finds the last post item (type 1) with this id, then sets its collect flag and count from
     * collectType. For example, collectType 1 with a count of 5 gives collect=true and a count of
     * 6; any other value gives collect=false and a count of 4.
     */
    override fun collectPostSucceed(dynamicId: Long, collectType: Int) {
        var index = -1
        mAdapter!!.data.forEachIndexed { i, model ->
            if (model.type == 1 && model.postItem.id == dynamicId) index = i
        }
        if (index != -1) {
            (mAdapter!!.data[index] as PlazaBean).postItem.collect = (collectType == 1)
            if (collectType == 1) (mAdapter!!.data[index] as PlazaBean).postItem.collectCount =
                (mAdapter!!.data[index] as PlazaBean).postItem.collectCount + 1
            else (mAdapter!!.data[index] as PlazaBean).postItem.collectCount =
                (mAdapter!!.data[index] as PlazaBean).postItem.collectCount - 1
            mAdapter?.notifyItemChanged(index)
        }
    }

    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity!!, cbView, cbNum)
    }

    /**
     * With no tags to offer, the post is removed at once; otherwise the user picks a tag in
     * PlazaUnconcernDialog, and onResult sends the dislike.
     */
    override fun getTabByPostIdSucceed(data: List<TagBean>) {
        LogCat.e("--->相关标签 $data")
        if (data.isEmpty()) {
            removeCurrentSelectedItem()
            toastShow("将减少相关内容的推荐")
            return
        }
        val arr = ArrayList<TagBean>()
        arr.addAll(data)
        val dialog = PlazaUnconcernDialog.newInstance(arr)
        dialog.mListener = this@HomeFindFragment
        dialog.show(fragmentManager!!, "")
    }

    override fun dislikeSucceed() {
        removeCurrentSelectedItem()
        toastShow("将减少相关内容的推荐")
    }

    override fun blockSucceed() {
        toastShow("拉黑成功")
    }

    override fun followUserSucceed(cbFollow: CheckBox) {
        cbFollow.visibility = View.GONE
    }

    /**
     * Finds the last user item (itemType 0) whose user id matches. fromUserId is only the
     * not-found marker that the index is compared against.
     */
    override fun setNoRecUserSucceed(userId: Long) {
        mAdapter ?: return
        //拿到userId的position，再remove
        val fromUserId = -1
        var index = -1
        mAdapter?.data?.forEachIndexed { i, bean ->
            if (bean.itemType == 0) {
                if (bean.userItem?.id == userId) {
                    index = i
                }
            }
        }

        if (index > fromUserId){
            // After removing the item, refreshes the row that is now last in the list.
            mAdapter?.remove(index)
            mAdapter?.notifyItemChanged(mAdapter!!.data.size - 1)
        }
    }

    override fun shieldUserSucceed() {
        toastShow("7天后自动取消屏蔽")
        removeCurrentSelectedItem()
    }

    override fun deleteDynamicSucceed() {
        toastShow("删除动态成功")
        // Reloads from page 0 rather than removing the one row.
        onRefresh(mRefreshLayout)
    }

    override fun complaintSucceed() {
        toastShow("感谢你的反馈")
        removeCurrentSelectedItem()
    }

    /**
     * Marks every post item with this id as already viewed. It uses one fewer of the remaining
     * circle views only while some remain, so a count of 3 becomes 2 and a count of 0 stays 0.
     */
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        if (mAdapter == null) return
        val indexList = ArrayList<Int>()
        mAdapter!!.data.forEachIndexed { index, model ->
            if (model.type == 1 && model.postItem.id == postId) {
                indexList.add(index)
                LogCat.e("plazaFragment--->visitPostSucceed postId == $postId")
            }
        }
        if (indexList.isNotEmpty()) {
            indexList.forEach {
                (mAdapter!!.data[it] as PlazaBean).postItem.circleViewsBefore =
                    true
                if ((mAdapter!!.data[it] as PlazaBean).postItem.circleViewsRemaining > 0) {
                    (mAdapter!!.data[it] as PlazaBean).postItem.circleViewsRemaining =
                        (mAdapter!!.data[it] as PlazaBean).postItem.circleViewsRemaining - 1
                    LogCat.e("plazaFragment--->visitPostSucceed circleViewsRemaining == ${(mAdapter!!.data[it] as PlazaBean).postItem.circleViewsRemaining}")
                }
                mAdapter!!.notifyItemChanged(it)
            }
        }
    }

    /**
     * Chooses the action by the item's visible title, so the titles here must match the ones built
     * for the dialogs exactly; a title that matches none does nothing. Every branch needs a post
     * selected first.
     */
    override fun onClickShareType(bean: MoreDialogBean?) {
        bean ?: return
        mSelectDynamicBean ?: return
        val shareBean =
            ShareUtils.getShareThirdPartyBean(mActivity!!, mSelectDynamicBean)
        when (bean.title) {
            "QQ空间" -> {
                shareBean.shareTagType =
                    ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "QQ" -> {
                shareBean.shareTagType =
                    ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "微信" -> {
                shareBean.shareTagType =
                    ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "微博" -> {
                shareBean.shareTagType =
                    ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "朋友圈" -> {
                shareBean.shareTagType =
                    ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "复制链接" -> {
                shareBean.shareTagType =
                    ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(activity as BaseActivity, shareBean)
            }
            "取消收藏" -> {
                // Collect type 2 removes the bookmark and type 1 adds it, the same values
                // collectPostSucceed reads.
                mPresenter.collectPost(shareBean.id, 2)
            }
            "收藏动态" -> {
                val cbView = CheckBox(mActivity!!)
                cbView.isChecked = false
                mPresenter.collectPost(shareBean.id, 1)
            }
            "不感兴趣" -> {
                // Only fetches the post's tags; the rest of the flow continues in
                // getTabByPostIdSucceed.
                mPresenter.getTabByPostId(shareBean.id)
            }
            "暂时屏蔽好友" -> {
                mPresenter.shieldUser(mSelectDynamicBean!!.authorId)
            }
            "拉黑作者" -> {
                mPresenter.block(mSelectDynamicBean!!.authorId)
            }
            "投诉举报" -> {
                // A post with no text is reported with a placeholder chosen by mediaType (1 for
                // image, 2 for video); any other mediaType leaves the text empty.
                var contentTest = mSelectDynamicBean!!.contentText
                if (contentTest.isEmpty()) {
                    when (mSelectDynamicBean!!.mediaType) {
                        1 -> {
                            contentTest = "[图片]纯动态"
                        }
                        2 -> {
                            contentTest = "[视频]纯动态"
                        }
                    }
                }
                ComplainActivity.launchActivity(
                    mActivity!!,
                    RequestComplainBean(2, mSelectDynamicBean!!.id),
                    contentTest
                )
            }
            "删除动态" -> {
                // Deletion happens only from the dialog's onSelect, and tapping outside the dialog
                // does not close it, so the user must choose.
                val dialogBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
                dialogBean.title = "确定删除动态？"
                dialogBean.content = "删除后不可恢复，请谨慎操作"
                XPopup.Builder(mActivity)
                    .dismissOnTouchOutside(false)
                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity!!,
                        dialogBean,
                        object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                            override fun onSelect(input1: String?, input2: String?) {
                                mPresenter.deleteDynamic(shareBean.id)
                            }

                            override fun onCancel() {}
                        }
                    )).show()
            }
            "内容质量差" -> {
                // Sends the complaint straight away with a fixed reason instead of opening the
                // complaint screen.
                val bean =
                    RequestComplainBean(2, mSelectDynamicBean!!.id)
                bean.reason = "其他问题"
                mPresenter.complaint(bean)
            }
        }
    }

    /**
     * Removes the last post item whose id matches the selected post; it does nothing if no post is
     * selected, the adapter is missing or nothing matches.
     */
    private fun removeCurrentSelectedItem() {
        if (mSelectDynamicBean == null) return
        val adapter = mAdapter
        val list = adapter?.data
        if (adapter == null || list == null) return
        var index = -1
        list.forEachIndexed { i, model ->
            if (model.type == 1 && model.postItem.id == mSelectDynamicBean!!.id) index = i
        }
        if (index != -1) adapter.remove(index)
    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {
        // Sends the follow request only when checkAndDoLogin returns true.
        if (UserUtil.checkAndDoLogin(mActivity!!)) {
            mPresenter.followUser(userId, cbFollow)
        }
    }

    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(mActivity!!, userId)
    }

    override fun startToUserHomePage(userName: String) {
        UserHomePageActivity.launchActivity(mActivity!!, userName)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
        // A circle id of zero or less means the post is in no circle, so nothing opens.
        if (circleId <= 0L) return
        CircleDetailsActivity.launchActivity(mActivity!!, circleId)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        DynamicDetailActivity.launchActivity(mActivity!!, dynamicId, jumpToCommentList)
    }

    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity!!, url)
    }

    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        // Reads the checkbox state from before the tap: unchecked sends 1 (collect) and checked
        // sends 2 (uncollect).
        mPresenter.collectPost(dynamicId, if (!cbView.isChecked) 1 else 2)
    }

    override fun share(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val dialog = ShareDialog.launchDialog()
        dialog.setSelectListener(this@HomeFindFragment)
        dialog.show(fragmentManager!!, "")
    }

    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val shareBean =
            ShareUtils.getShareThirdPartyBean(mActivity!!, mSelectDynamicBean)
        shareBean.shareTagType =
            ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(activity as BaseActivity, shareBean)
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val list = ArrayList<MoreDialogBean>()
        // The author sees delete and the collect toggle. Other users see not interested, shield
        // (only when lastOperationUserId > 0), block (only for posts that are not anonymous), the
        // collect toggle and complain.
        if (bean.author) {
            list.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))
            list.add(
                MoreDialogBean(
                    if (!bean.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19,
                    if (!bean.collect) "收藏动态" else "取消收藏"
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
            if (!bean.anonymous) list.add(MoreDialogBean(R.drawable.ic_dynamic_4, "拉黑作者"))
            list.add(
                MoreDialogBean(
                    if (!bean.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19,
                    if (!bean.collect) "收藏动态" else "取消收藏"
                )
            )
            list.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
        }
        val dialog = ShareAndMoreDialog.launchDialog(list)
        dialog.setSelectListener(this@HomeFindFragment)
        dialog.show(fragmentManager!!, "")
    }

    override fun openPictureDetail(
        imageUrls: List<String>,
        position: Int,
        bean: DynamicDetailBean
    ) {
        //无权查看圈子内容时进入详情页，否则直接看大图
        if (bean.circleId > 0 && bean.circleRoleType <= -1
            && (bean.circleRoleType != -1 || bean.circleViewsRemaining <= 0)
            && !bean.circleViewsBefore
        )
            DynamicDetailActivity.launchActivity(mActivity!!, bean.id)
        else
           DynamicPhotosViewActivity.launchActivity(mActivity!!, imageUrls, position, bean)
    }

    /**
     * 不再推荐该用户
     */
    override fun setNoRecUser(userId: Long, view: View) {
        mPresenter.setNoRecUser(userId)
    }

    override fun onResult(result: TagBean) {
        // Called with the tag chosen in PlazaUnconcernDialog; dislikeSucceed then removes the
        // selected post.
        mPresenter.dislike(result.id)
    }

    /**
     * 展开全文时记录一次访问
     */
    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    override fun getLoadMoreErr() {//加载更多失败回调
        // Marks load-more as failed only while a load is in progress; with no adapter it returns
        // early.
        if ((mAdapter ?: return).loadMoreModule.isLoading) {
            mAdapter!!.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * A visit reported from another screen goes through visitPostSucceed, so every copy of that
     * post in this feed is marked as viewed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: VisitPostSuccEventBean) {
        visitPostSucceed(event.postId, 0)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroy() {
        // ImmersionBar is destroyed only if initImmersionBar ran; the EventBus registration made
        // in onViewCreated is then removed.
        if (mImmersionBar != null)
            ImmersionBar.destroy(this)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
        mSimpleImmersionProxy.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mSimpleImmersionProxy.onConfigurationChanged(newConfig)
    }

    /**
     * Set only by initImmersionBar; onDestroy checks it to know whether there is anything to
     * destroy.
     */
    private var mImmersionBar: ImmersionBar? = null

    override fun initImmersionBar() {
        // Uses dark status-bar text and makes state_bar act as the status-bar spacer, with
        // fitsSystemWindows off.
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
            ?.statusBarDarkFont(true,
                1f)//状态栏字体变色
            ?.flymeOSStatusBarFontColor(R.color.color_bg_white) //修改flyme OS状态栏字体颜色
            ?.keyboardEnable(false)
            ?.fitsSystemWindows(false)
            ?.statusBarView(state_bar)
            ?.navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar?.init() //必须调用方可应用以上所配置的参数
    }

    override fun immersionBarEnabled(): Boolean {
        // Returning true lets the proxy apply the status-bar settings in initImmersionBar.
        return true
    }

    override fun onCancel() {
    }

}
