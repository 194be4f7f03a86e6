/*
 * Profile screen for one user, opened by id or by name, which loads the user through the presenter
 * and then fills a header and a mixed RecyclerView list. The load runs in stages: onRefresh asks
 * for the user, getUserInfoSucceed fills the header and, if the homepage is open, asks for the
 * circle list. getCircleListSucceed then builds the circle section and asks for the first
 * footprint page, and getFootprintSucceed appends the footprint section. mUserCircleListPage,
 * mFootprintPage and mFistPageData are shared paging state, and rows are told apart by their type
 * codes (4 circle title, 5 view-more row, 6 footprint title, above 10 footprint items). The
 * activity also handles adapter callbacks by forwarding them to the presenter, sharing, cover
 * upload and video player lifecycle.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.UserHomePageAdapter
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.UserHomePageBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.bean.event.ScrollViewBehaviorRefreshEvent
import com.alreno.zhizhe.bean.event.UpdateUserDataEvent
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.listener.UserHomePageCheckMoreListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.activity.PhotosViewActivity
import com.alreno.zhizhe.mainmessage.activity.ChatActivity
import com.alreno.zhizhe.mainmine.presenter.UserHomePagePresenter
import com.alreno.zhizhe.mainmine.view.UserHomePageView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.SingleBottomPopupView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import kotlinx.android.synthetic.main.activity_user_home_page.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager

import kotlin.math.abs

class UserHomePageActivity : MvpActivity<UserHomePagePresenter>(), UserHomePageView,
        OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener, UserHomePageCheckMoreListener,
        DynamicItemViewsClickListener, MyBGANinePhotoLayout.Delegate, OnItemChildClickListener, OnLoadMoreListener {

    //用戶id
    var mUserId = 0L
    /**
     * Used only when no id came in the intent; onRefresh then looks the user up by this name.
     */
    private var mUserName: String = ""
    /**
     * Next circle page for "view more"; page 0 is the one fetched with the profile, and it only
     * advances after a page of at least 10 circles.
     */
    private var mUserCircleListPage = 0
    /**
     * Next footprint page; it stays 0 until a full first page (10 items) arrives, and onLoadMore
     * does nothing while it is 0.
     */
    private var mFootprintPage = 0
    private lateinit var mAdapter: UserHomePageAdapter
    var mUserInfo: UserInfo? = null
    /**
     * Dynamic picked by share(); onClickShareType reads it back when a platform is tapped.
     */
    private var mSelectDynamicBean: DynamicDetailBean? = null

    /**
     * Both bitmaps are recycled and cleared in onDestroy.
     */
    var btTitle: Bitmap? = null
    var mCoverImgBitmap: Bitmap? = null

    /**
     * Pool handed to the list in initView.
     */
    var pool = RecyclerView.RecycledViewPool()

    override fun createPresenter() = UserHomePagePresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_home_page)
        EventBus.getDefault().register(this)
        // 0 is the default and means no id was passed.
        mUserId = intent.getLongExtra("userId", 0)
        initView()
        // Without an id the name is required; if both are missing the screen shows a toast and
        // stops before any request, leaving the empty list from initView.
        if (mUserId == 0L) {
            val userName2 = intent.getStringExtra("userName")
            if (userName2.isNullOrEmpty()){
                toastShow("用戶id或者用戶名出錯")
                return
            }
            // Non-null here because isNullOrEmpty returned false.
            mUserName = userName2!!
        }
        // Runs for both entry modes; onRefresh picks the name or id lookup.
        onRefresh()
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(findViewById<View>(R.id.state_bar))
                .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    /**
     * 監聽事件
     */
    override fun setListener() {
        // Every click handler that opens something starts with ZhiZheUtils.isFastClick() and
        // returns early when it is true.
        super.setListener()
        //點擊返回
        iv_toolbar_back.setOnClickListener { finish() }

        //頭部CollapsingToolbarLayout的監聽
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            when {
                verticalOffset == 0 -> // 完全展开状态
                    if (iv_title.visibility != View.GONE) {
                        iv_title.visibility = View.GONE
                    }
                abs(verticalOffset) >= appBarLayout.totalScrollRange -> // 折叠状态
                    if (iv_title.visibility != View.VISIBLE) {
                        iv_title.visibility = View.VISIBLE
                    }
                abs(verticalOffset * 1.0f) > toolbar.height -> // 中间状态
                    // 顯示
                    if (iv_title.visibility != View.VISIBLE) {
                        iv_title.visibility = View.VISIBLE
                    }
                else -> // 其他状态
                    // 隱藏
                    if (iv_title.visibility != View.GONE) {
                        iv_title.visibility = View.GONE
                    }
            }
        })

        tv_all_num.setOnClickListener { }
        //点击头像预览图片
        view_user_avater.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            // Avatar preview does nothing until the user info has loaded.
            val userInfo = mUserInfo ?: return@setOnClickListener
            PhotosViewActivity.launchActivity(mActivity, 0,
                    arrayListOf<String>().apply { add(userInfo.avatar) })
        }

        view_bg1.setOnClickListener(MoreClickListener(this))
        //点击整个title进入资料编辑页面
        view_middle.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            // Header tap opens the profile editor only on the logged-in user's own page.
            if (mUserId == UserUtil.getUserId()) {
                startActivity(mActivity, PersonalDataActivity::class.java) {}
            }
        }
        //關注
        view_follow.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            // Sends the current followType; followUserSucceed(Int) then writes the new state back
            // into mUserInfo.
            mPresenter.followUser(mUserId, mUserInfo!!.followType)
        }

        //聊天
        view_caht.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            if (mUserInfo == null){
                return@setOnClickListener
            }
            // Chat opens only when the user allows messages, using their IM name.
            if (mUserInfo!!.openMessage) {
                ChatActivity.launchActivity(this,mUserInfo!!.imUserName)
            }
        }

        //头像右上角更多
        iv_toolbar_right.setOnClickListener(ShareMoreClickListener(this))
        //点击编辑
        tv_edit.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            startActivity(mActivity,  PersonalDataActivity::class.java) {}
        }
    }


    /**
     * Resets both page counters before reloading. An id of 0 means the page was opened by name.
     */
    private fun onRefresh() {
        mUserCircleListPage = 0
        mFootprintPage = 0
        if (mUserId == 0L) {
            mPresenter.getByName(mUserName)
        } else {
            mPresenter.getUserInfo(mUserId)
        }
    }

    private fun initView() {
        // The adapter receives mUserId as it is at creation, which is still 0 when the page was
        // opened by name.
        mAdapter = UserHomePageAdapter(mUserId, arrayListOf())
        // Only this child view is registered, so onItemChildClick only ever sees iv_user_more.
        mAdapter.addChildClickViewIds(R.id.iv_user_more)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.mListener = this
        mAdapter.mDelegate = this
        mAdapter.mUserHomePageCheckMoreListener = this
        rv_user_home_page.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
        rv_user_home_page.adapter = mAdapter
        //性能优化部分
        rv_user_home_page.setHasFixedSize(true)
        // Keeps up to 200 off-screen item views bound instead of recycling them.
        rv_user_home_page.setItemViewCacheSize(200)
        rv_user_home_page.setRecycledViewPool(pool)
    }

    override fun onLoadMore() {
        LogCat.e("--->onLoadMore()")
        // Load-more only fetches once a full first footprint page has set the page counter above
        // 0.
        if (mFootprintPage > 0) {
            mPresenter.getFootprint(mUserId, mFootprintPage)
        }
    }


    override fun getUserInfoSucceed(item: UserInfo) {
        mPresenter?.hideLoading()
        mUserInfo = item
        // Replaces the id with the server's, so a page opened by name uses id-based requests from
        // here on (circles, footprints, follow, cover update).
        mUserId = item.id
        val loginId = UserUtil.getUserId()
        // Branch for visitors, including logged-out ones: they get the follow and chat controls
        // instead of edit.
        if (loginId == null || mUserId != loginId) {
            if (item.openMessage) {
                view_caht.visibility = View.VISIBLE
            } else {
                view_caht.visibility = View.GONE
            }
            view_follow.visibility = View.VISIBLE
            tv_edit.visibility  = View.GONE
            // followType 1 leaves the box unchecked with "已关注". 2 checks it with "相互关注". Any other
            // value checks it with "+ 关注".
            cb_follow.isChecked = when (item.followType) {
                1 -> false
                else -> true
            }
            cb_follow.text = when (item.followType) {
                1 -> "已关注"
                else -> if (item.followType == 2) {
                    "相互关注"
                } else {
                    "+ 关注"
                }
            }
        } else {
            view_caht.visibility = View.GONE
            view_follow.visibility = View.GONE
            tv_edit.visibility = View.VISIBLE
        }
        // Counters share one text view, separated by spaces.
        tv_all_num.text = "粉丝 ${item.countFans}   关注 ${item.countFollow}" +
                "   动态 ${item.countPost}"
        updateTitleBg(item.cover)
        ImageLoadUtils.loadImage(item.avatar, iv_user_avatar)
        tv_user_name.text = item.name
        tv_sign.text = item.sign
        tv_certification.text = item.userCertificationContent
        tv_user_name.text = item.name
        // The certification text and icon both show only when the certification list has entries.
        tv_certification.visibility = if (item.certificationList.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        view_icon.visibility = if (item.certificationList.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // Gender 1 shows the male icon and 2 the female icon; any other value hides the icon.
        if (item.gender == 1) {
            iv_sex.setImageResource(R.drawable.ic_man)
        } else {
            if (item.gender == 2) {
                iv_sex.setImageResource(R.drawable.ic_women)
            } else {
                iv_sex.visibility = View.GONE
            }
        }

        // An open homepage continues the chain with the circle list. A closed one shows a lock
        // empty view and requests neither circles nor footprints.
        if (item.openHomepage) {
            mPresenter.getCircleListByUserId(mUserId, mUserCircleListPage)
        } else {
            mAdapter.apply {
                setEmptyView(EmptyView.getEmptyView(mActivity, "该主页暂不对外开放", R.drawable.ic_nodata_user_home_page_lock))
                setNewInstance(arrayListOf())
            }
        }
    }


    /**
     * Full first page of circles, cached so the first "view more" tap can expand without a
     * request.
     */
    private val mFistPageData = arrayListOf<CircleBean>()
    override fun getCircleListSucceed(data: List<CircleBean>) {
        //status为5时  是点击查看更多所必须的字段
        val newData = arrayListOf<UserHomePageBean>()
        // First page: adds a title row and the first circle. With more than one circle it caches
        // them all and appends a view-more row. For example, 3 circles give [title, circle0,
        // view-more]. The footprint request follows either way, so footprints always land after
        // the circle rows.
        if (mUserCircleListPage == 0) {
            //第一页
            mFistPageData.clear()
            if (data.isNotEmpty()) {
                //如果当前用户id和登陸用户id相同  就是我的圈子
                //如果没登陆就一定是false
                val loginId = UserUtil.getUserId()
                val mCircleTitle = if (loginId == null || mUserId != loginId) "Ta的圈子" else "我的圈子"
                newData.add(UserHomePageBean(4, mCircleTitle))
                val bean = data[0]
                newData.add(UserHomePageBean(bean))
                if (data.size > 1) {
                    mFistPageData.addAll(data)
                    newData.add(UserHomePageBean(false))
                }
                mAdapter.setNewInstance(newData)
                mAdapter.loadMoreModule.loadMoreComplete()
            } else {
                mAdapter.setNewInstance(arrayListOf())
            }
            mPresenter.getFootprint(mUserId, mFootprintPage)
        } else {
            //【查看更多】在原来对应的位置添加数据
            var iPosition = 0
            mAdapter.data.forEachIndexed { index, homePageBean ->
                if (homePageBean.type == 5) {
                    iPosition = index
                }
            }
            data.forEach {
                newData.add(UserHomePageBean(it))
            }

            //是否还需要点击查看更多
            mAdapter.data[iPosition].isCloseAll = data.size < 10
            mAdapter.notifyItemChanged(iPosition)

            //插入点击查看更多之后的数据
            mAdapter.addData(iPosition, newData)

            if (data.size >= 10) {
                mUserCircleListPage++
            }
        }
        //设置当前页面加载状态  加载完成
        mAdapter.loadMoreModule.loadMoreComplete()
    }


    override fun getFootprintSucceed(data: List<FootprintBean>) {
        // With nothing in the list and no footprints, the empty view is shown. With circles but no
        // footprints, nothing is appended.
        val newData = arrayListOf<UserHomePageBean>()
        //第一页
        if (mFootprintPage == 0) {
            //没数据的时候
            if (mAdapter.data.isEmpty() && data.isEmpty()) {
                mAdapter.apply {
                    setEmptyView(EmptyView.getEmptyView(mActivity, "暂无内容"))
                    setNewInstance(arrayListOf())
                }
            } else {
                //有数据的时候
                if (data.isNotEmpty()) {
                    //如果当前用户id和登陸用户id相同  就是我的足迹
                    //如果没登陆就一定是false
                    val loginId = UserUtil.getUserId()
                    val mFootprintTitle = if (loginId == null || mUserId != loginId) "Ta的足迹" else "我的足迹"
                    // Title row of type 6, then one row per footprint, appended after any circle
                    // rows.
                    newData.add(UserHomePageBean(6, mFootprintTitle))
                    data.forEach {
                        newData.add(UserHomePageBean(it))
                    }
                    mAdapter.addData(newData)
                }
            }
        } else {
            //多一页
            if (data.isNotEmpty()) {
                data.forEach {
                    newData.add(UserHomePageBean(it))
                }
                mAdapter.addData(newData)
            }

        }
        //设置当前页面加载状态
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
            mFootprintPage++
        }
    }


    /**
     * Follow from a list item hides that item's follow box.
     */
    override fun followUserSucceed(cbFollow: CheckBox) {
        cbFollow.visibility = View.GONE
    }

    /**
     * Trace: 0 stores followType 1 with an unchecked box and "已关注". Any other value stores 0 with
     * a checked box and "+ 关注".
     */
    override fun followUserSucceed(followType: Int) {
        mUserInfo?.followType = if (followType == 0) 1 else 0
        cb_follow.isChecked = followType > 0
        cb_follow.text = if (followType == 0) "已关注" else "+ 关注"
    }

    override fun updateUserInfoSucceed(cover: String) {
        updateTitleBg(cover)
    }

    override fun blockSucceed() {
        toastShow("拉黑成功")
    }

    override fun collectPostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    override fun likePostSucceed(cbView: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbView, cbNum)
    }

    /**
     * Removes the last row whose footprint id matches; does nothing when none matches.
     */
    override fun deleteFootprintSucceed(footprintId: Long) {
        //从列表中删除
        val arrayList = mAdapter.data
        var removePosition = -1
        arrayList.forEachIndexed { index, find ->
            if (find.footprintBean != null && find.footprintBean!!.footprintId == footprintId) {
                removePosition = index
            }
        }
        if (removePosition > -1) {
            mAdapter.removeAt(removePosition)
        }
    }

    /**
     * Marks every footprint row (type above 10) of this post as viewed and stores one less than
     * the passed count, so 3 becomes 2.
     */
    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        val arrayList = arrayListOf<Int>()
        mAdapter.data.forEachIndexed { index, find ->
            if (find.type > 10) {
                find.footprintBean!!.let {
                    if (it.footprintPostDto.id == postId) {
                        arrayList.add(index)
                    }
                }
            }
        }
        if (arrayList.isNotEmpty()) {
            arrayList.forEach { index ->
                mAdapter.data[index].footprintBean!!.footprintPostDto.apply {
                    circleViewsBefore = true
                    this.circleViewsRemaining = circleViewsRemaining - 1
                }
            }
        }
    }


    override fun onCancel() {

    }

    /**
     * Two flows end in updateUserInfo. Code 5091 takes a picked image's cut path and uploads it,
     * with uploadSuccess sending the URL. Code 5092 receives a cover string in the "data" extra
     * and sends it directly. updateUserInfoSucceed then redraws the header.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }
        //第一部分   上传背景图
        if (requestCode == mRequestCode) {
            if (data != null) {
                // Only the first selected item is used.
                val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                UploadImageUtils.uploadImageWithDialog(localMedia!!.cutPath, supportFragmentManager, this)
            }
        } else if (requestCode == mChooseCoverCode) {
            //第二部分 选择背景图片之后 更新
            if (data != null) {
                val stringExtra = data.getStringExtra("data")
                val userDto = UserDto()
                userDto.id = mUserId
                // Without the extra, the dto goes out with only the id set.
                if (stringExtra != null) {
                    userDto.cover = stringExtra
                }
                mPresenter?.updateUserInfo(userDto)
            }
        }
    }

    //********************************** 上传背景图 ****************************************

    val mRequestCode = 5091
    var mChooseCoverCode = 5092

    /**
     * oss上传图片成功
     * 上传资料
     */
    override fun uploadSuccess(urls: ArrayList<String>) {
        // Only the first uploaded URL becomes the cover; an empty list sends nothing.
        if (urls.isNotEmpty()) {
            val ossUserDto = UserDto()
            ossUserDto.id = mUserId
            ossUserDto.cover = urls[0]
            mPresenter.updateUserInfo(ossUserDto)
        }
    }

    /**
     * oss上传图片失败
     */
    override fun uploadFail(message: String) {
        toastShow(message)
    }


    // --------------------------------分享

    override fun onClickShareType(bean: MoreDialogBean?) {
        // Needs both a tapped platform and a dynamic chosen through share(). The dialog item's
        // title text selects the share type, and unknown titles do nothing.
        if (bean == null) {
            return
        }
        if (mSelectDynamicBean == null) {
            return
        }
        val cbsp = mSelectDynamicBean
        val shareThirdPartyBean = ShareThirdPartyBean()
        cbsp?.let {
            shareThirdPartyBean.id = cbsp.id
            shareThirdPartyBean.title = cbsp.title
            shareThirdPartyBean.content = cbsp.description
            shareThirdPartyBean.imageUrl = cbsp.referenceURLImg
        }
        when (bean.title) {
            "微信" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微博" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "QQ" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "朋友圈" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "QQ空间" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "复制链接" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            else -> {
            }
        }
    }

    /**
     * Collapse removes rows from index 2 until the row there has isCloseAll set, relying on rows 0
     * and 1 being the title and first circle. For example, [title, c0, c1, c2, more] loses c1 and
     * c2. It then resets the row to "view more", resets the page to 0 and scrolls to the top.
     */
    override fun onClickListener(isCloseAll: Boolean) {
        if (isCloseAll) {
            LogCat.e("--->点击了全部收起")
            while (true) {
                if (mAdapter.data[2].isCloseAll) {
                    break
                }
                mAdapter.removeAt(2)
            }
            mAdapter.data[2].isCloseAll = false
            mAdapter.notifyItemChanged(2)
            mUserCircleListPage = 0
            rv_user_home_page.scrollToPosition(0)
        } else {
            LogCat.e("--->点击了查看更多")
            // First expansion inserts the cached circles except the first before the view-more
            // row. With 4 cached, 3 are inserted and the row turns to "collapse". With 10 or more,
            // the page advances instead, so the next tap requests page 1 through
            // getCircleListSucceed.
            if (mUserCircleListPage == 0) {
                var iPosition = 0
                mAdapter.data.forEachIndexed { index, homePageBean ->
                    if (homePageBean.type == 5) {
                        iPosition = index
                    }
                }
                val newData = arrayListOf<UserHomePageBean>()
                mFistPageData.forEachIndexed { index, bean ->
                    if (index > 0) {
                        newData.add(UserHomePageBean(bean))
                    }
                }
                if (mFistPageData.size >= 10) {
                    mUserCircleListPage++
                } else {
                    mAdapter.data[iPosition].isCloseAll = true
                    mAdapter.notifyItemChanged(iPosition)
                }
                // After the insert, the list scrolls back to the item that was first visible.
                val mLinearLayoutManager = rv_user_home_page.layoutManager as LinearLayoutManager
                LogCat.e("--->当前滑动的position==" + mLinearLayoutManager.findFirstVisibleItemPosition())

                if (mFistPageData.size >= 10) {
                    mAdapter.addData(iPosition, newData)
                    rv_user_home_page.scrollToPosition(mLinearLayoutManager.findFirstVisibleItemPosition())
                } else {
                    mAdapter.addData(iPosition, newData)
                    rv_user_home_page.scrollToPosition(mLinearLayoutManager.findFirstVisibleItemPosition())
                }
            } else {
                mPresenter.getCircleListByUserId(mUserId, mUserCircleListPage)
            }
        }

    }


    override fun startToUserHomePage(userId: Long) {
        launchActivity(mActivity!!, userId)
    }

    override fun startToUserHomePage(userName: String) {
        launchActivity(mActivity!!, userName)
    }


    override fun startToCircleDetailActivity(circleId: Long) {
        CircleDetailsActivity.launchActivity(mActivity, circleId)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long,jumpToCommentList: Boolean) {
        DynamicDetailActivity.launchActivity(mActivity, dynamicId)
    }

    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {
        mPresenter.followUser(userId, cbFollow)
    }

    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mPresenter.collectPost(dynamicId, cbView, cbNum)
    }

    /**
     * Opens the dynamic's detail instead of the photos when all of these hold: the post is in a
     * circle, the role is -1 or lower, the role is not -1 or no views remain, and it was not
     * viewed before. For example, circle 5 with role -1, 2 views left and not viewed opens the
     * preview; with 0 views left it opens the detail.
     */
    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
        //当前用户无权限查看时进入动态详情  否则打开图片预览
        if (bean.circleId > 0 && bean.circleRoleType <= -1
                && (bean.circleRoleType != -1 || bean.circleViewsRemaining <= 0)
                && !bean.circleViewsBefore
        ) {
            DynamicDetailActivity.launchActivity(mActivity, bean.id)
        } else {
            //打开预览界面
            DynamicPhotosViewActivity
                    .launchActivity(mActivity, imageUrls, position, bean)
        }
    }

    /**
     * The stored bean is consumed when the dialog calls onClickShareType.
     */
    override fun share(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val dialog = ShareDialog.launchDialog()
        dialog.setSelectListener(this)
        dialog.show(supportFragmentManager, "")
    }

    /**
     * Skips the dialog and shares to WeChat with a bean built by ShareUtils.
     */
    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        shareThirdPartyBean.apply {
            shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        }
        ShareUtils.showShare(this, shareThirdPartyBean)
    }

    /**
     * Confirming deletes every footprint row of type above 11 whose post equals this bean. The
     * list is updated later in deleteFootprintSucceed.
     */
    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        XPopup.Builder(mActivity).asCustom(SingleBottomPopupView(this, "删除足迹", OnSelectListener { _, _ ->
            mAdapter.data.forEach {
                if (it.type > 11 && it.footprintBean != null) {
                    val footprintBean = it.footprintBean
                    val footprintPostDto = footprintBean!!.footprintPostDto
                    if (footprintPostDto == bean) {
                        LogCat.e("---> 删除动态  操作  ")
                        mPresenter.deleteFootprint(it.footprintBean!!.footprintId)
                    }
                }
            }
        })).show()
    }

    /**
     * Full reload from page 0 with the loading indicator shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScrollViewBehaviorRefreshEvent) {
        LogCat.e("--->刷新了个人主页")
        mPresenter?.showLoading()
        onRefresh()
    }

    /**
     * Unregisters from EventBus, frees the bitmaps and releases the player before the base
     * teardown.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        btTitle?.recycle()
        btTitle = null
        mCoverImgBitmap?.recycle()
        mCoverImgBitmap = null
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onDestroy()
    }

    override fun onClickNinePhotoItem(ninePhotoLayout: MyBGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
        // Copies the models into an ArrayList for the launcher; null or empty lists do nothing.
        if (models != null && models.isNotEmpty()) {
            val list = arrayListOf<String>().apply {
                addAll(models)
            }
            PhotosViewActivity.launchActivity(mActivity, position, list)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_user_more -> {
                val item = adapter.getItem(position) as UserHomePageBean
                // Only footprint rows offer the delete popup.
                if (item.footprintBean != null) {
                    XPopup.Builder(mActivity).asCustom(SingleBottomPopupView(this, "删除足迹", OnSelectListener { _, _ ->
                        mPresenter.deleteFootprint(item.footprintBean!!.footprintId)
                    })).show()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Work runs on a new plain thread through UpdateTitleBgTask.
     */
    private fun updateTitleBg(url: String) {
        //在子线程中更新标题背景
        Thread(UpdateTitleBgTask(this, url)).start()
    }

    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    override fun getLoadMoreErr() {
        // Marks failure only while a load-more is in progress, so errors from other requests leave
        // the footer untouched.
        if (mAdapter.loadMoreModule.isLoading) {
            mAdapter.loadMoreModule.loadMoreFail()
        }
    }

    companion object {
        fun launchActivity(activity: Activity, userId: Long) {
            // Ids of 0 or below are ignored, which matches onCreate treating 0 as "no id".
            if (userId <= 0) {
                return
            }
            startActivity(activity, UserHomePageActivity::class.java) {
                it.putExtra("userId", userId)
            }
        }

        fun launchActivity(activity: Activity, userName: String) {
            // Empty names are ignored, so onCreate's name check only catches intents built
            // elsewhere.
            if (userName.isEmpty()) {
                return
            }
            startActivity(activity, UserHomePageActivity::class.java) {
                it.putExtra("userName", userName)
            }
        }
    }

    // --------------------------------视频播放

    //note 视频播放1
    override fun onStop() {
        super.onStop()
        // Video lifecycle: stop suspends the player, restart resumes it, and back first lets the
        // player consume the press before it is released.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    //note 视频播放2
    override fun onBackPressed() {
        if (VideoPlayerManager.instance().onBackPressed()) return
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onBackPressed()
    }

    //note 视频播放3
    override fun onRestart() {
        super.onRestart()
        VideoPlayerManager.instance().resumeVideoPlayer()
    }

    //note 登陆编辑资料之后都需要更新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdateUserDataEvent) {
        // Reloads after profile changes without showing the loading indicator.
        onRefresh()
    }

    override fun setNoRecUser(userId: Long, view: View) {}
}
