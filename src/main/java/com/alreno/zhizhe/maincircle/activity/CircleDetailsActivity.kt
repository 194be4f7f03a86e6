/*
 * Shows one circle's detail screen, covering the header, the join panel for non-members and, for
 * members, tabbed post lists. Each list has its own DynamicAdapter and its own page counter, and
 * all four lists take turns on the single RecyclerView rv_circle_data. onCreate reads the intent
 * and asks the presenter for the circle. getCircleDetailsSucceed then rebuilds the tabs and either
 * loads the lists or lays out the join options. Later presenter callbacks and EventBus events
 * either patch rows and mCircleBean in place or call onRefresh, which resets every page counter
 * and fetches again. A tab position becomes a list type through the size of titles: with the owner
 * tab, positions 0 to 3 map to types 0, 1, 2 and 4; without it, positions 0 to 2 map to 0, 1 and
 * 4.
 */
package com.alreno.zhizhe.maincircle.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.adapter.SelectUserAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.RequestUpdateCircleBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.bean.event.CreateCircleSucceedEvent
import com.alreno.zhizhe.bean.event.ExitCircleSucceedEvent
import com.alreno.zhizhe.bean.event.JoinCircleSucceedEvent
import com.alreno.zhizhe.bean.event.PublishDynamicProgressStateEvent
import com.alreno.zhizhe.bean.event.PublishDynamicSuccEvent
import com.alreno.zhizhe.bean.event.ScrollViewBehaviorRefreshEvent
import com.alreno.zhizhe.bean.event.UpdataCircleSetting
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.JoinCircleDialog
import com.alreno.zhizhe.dialog.JoinCircleStateDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.PublishInCircleDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.dialog.ShareCircle2WechatDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.JoinCircleDialogDismissListener
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.pay.PayEvent
import com.alreno.zhizhe.pay.SelectPayActivity
import com.alreno.zhizhe.utils.BitmapUtil
import com.alreno.zhizhe.utils.BlurUtil
import com.alreno.zhizhe.utils.GlideUtil
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.TimeUtils
import com.alreno.zhizhe.utils.UploadImageUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.CardRoundedImageView
import com.alreno.zhizhe.widget.CircleSimpBottomPopupView
import com.alreno.zhizhe.widget.DragFloatActionButtonView
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView
import com.alreno.zhizhe.widget.showAllTextView.ShowAllTextView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import kotlinx.android.synthetic.main.activity_circle_details.*

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView,
    OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener, CircleDynamicItemViewsClickListener,
    OnLoadMoreListener {

    // The presenter is built with this activity as its view, and the view callbacks named
    // ...Succeed in this class take the results of its requests.
    override fun createPresenter(): CircleDetailsPresenter = CircleDetailsPresenter(this)

    // One pool is set on rv_circle_data. All four adapters are swapped in and out of that same
    // RecyclerView, so they share its recycled view holders.
    private val pool = RecyclerView.RecycledViewPool()

    /**
     * 圈子id
     */
    var mCircleId: Long = 0

    /**
     * 圈子信息
     */
    var mCircleBean: CircleBean? = null

    // Stays empty unless the intent carries a non-empty "discountTag". It is sent with each
    // details request and written over the bean's discountedTag on each response.
    private var mDiscountTag = ""
    private var mDynamicAdapter: DynamicAdapter? = null
    // Page counter for the "all" list. 0 means the next response replaces the rows and anything
    // higher means it appends. getCircleDynamicDataSucceed increments it, and onRefresh and
    // setOrderType reset it. The other three counters below follow the same rule for their own
    // lists.
    private var mDynamicAdapterPage = 0
    //圈主发布的帖子
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapterPage = 0
    private var mJinghuaAdapter: DynamicAdapter? = null
    private var mJinghuaAdapterPage = 0
  //提问
    private var mAskQuestionAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapterPage = 0
    // Only the circle-level menu is kept here, so that opening it again dismisses the earlier one
    // and onDestroy can dismiss it. The post menus opened in openSelectMore are not kept.
    private var mMoreDialog: ShareAndMoreDialog? = null//分享对话框
    // Set by share, shareToWechat and openSelectMore before their dialog opens. onClickShareType
    // later reads it to learn which post the chosen action applies to.
    private var mSelectDynamicBean: DynamicDetailBean? = null//选择的动态
    // Created on the first successful permission request in checkIsBanToPostSucceed, and its
    // arguments are fixed at that moment. Later opens reuse the same instance and only change its
    // background.
    private var mPublishDialog: PublishInCircleDialog? = null//发布动态
    // Sort order passed with every dynamic-list request. setOrderType sets it from the sort tag,
    // which the sort button keeps at 0 or 1.
    private var mOrderType: Int = 0
    // Rebuilt by initView from openOwnerPostTab. Its size decides whether tab position 2 is the
    // owner list (size 4) or the question list (size 3) in every tab-to-list mapping below.
    private var titles = arrayOf("动态", "精华", "圈主", "提问")
    // Filled by checkOpenAwardInvitationSucceed. It only changes the label of the first item in
    // the circle menu, which then falls into a different branch of onClickShareTypeForCircle.
    private var mIsOpenAwardInvitation = false //是否开通悬赏
    // Created lazily in showCommentDialog and dropped in replySucceed, so the reply that follows a
    // successful one gets a new dialog.
    internal var mCommentDialog: CommentDialog? = null

    // onActivityResult uploads the cropped path of the first picked image that returns with this
    // code. The outcome comes back through uploadSuccess or uploadFail.
    internal var mRequestCode = 6121
    // A result with this code carries the cover path in its "data" extra, and that path is sent
    // straight to updateCircle without an upload.
    internal var mChooseCoverCode = 6122
    // Floating button built in onCreate. It shows publish progress, starts the publish flow after
    // a ban check, and is shown only to members.
    private var mChatView: DragFloatActionButtonView? = null

    /**
     * 选择普通图片
     */
    internal var mSelectPictureRequestCode = 61711
    // Takes the real paths of images picked under mSelectPictureRequestCode. When it is null the
    // picked paths are dropped.
    internal var mSelectPictureListener: ResultListener<ArrayList<String>>? = null
    /**
     * 选择@用户
     */
    internal var mSelectUserRequestCode = 61712
    // Takes the AtUserBean read from the "selectBean" extra of a result under
    // mSelectUserRequestCode.
    internal var mSelectAtUserListener: ResultListener<AtUserBean>? = null

    /**
     *发布新动态
     */
    private val mChooseRequestCode = 6151
    /**封面图*/
    internal var mCoverImgBitmap:Bitmap? = null
    // Recycled and set to null in onDestroy, together with mCoverImgBitmap.
    var btTitle: Bitmap? = null

    /**
     * Lists cached in the current sort order; the sort button drops them before the reload.
     */
    private var mAllDynamicListDataWithTag: MutableList<DynamicDetailBean>? = null
    private var mFollowDynamicListData: MutableList<DynamicDetailBean>? = null

    // The first pinned post from getCirclePostSucceed. It stays null when there is none, and a tap
    // on view_top then does nothing.
    private var topDynamic: DynamicDetailBean?=null

    // The details request is sent before initRecyclerView creates the adapters. Code reached from
    // that response that touches an adapter therefore depends on the response being delivered
    // after onCreate has returned.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mChatView = DragFloatActionButtonView(this)
        // A saved draft flagged isPublishError sets the button's progress to -1. That is the same
        // setProgress call fed later by PublishDynamicProgressStateEvent.
        SharedPreferencesUtil.getDraft()?.let {
            if (it.isPublishError) {
                mChatView?.setProgress(-1)
            }
        }
        setContentView(R.layout.activity_circle_details)
        // Registered before any request goes out, so pay, publish and refresh events can reach the
        // subscribers below. onDestroy unregisters only if the activity is still registered.
        EventBus.getDefault().register(this)
        initData(intent)

        // The strike-through on tv_old_price is set once here. payToJoinCircleView only changes
        // this view's text and visibility.
        tv_old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_old_price.paint.isAntiAlias = true
        onRefresh()
        initRecyclerView()
    }

    // Each adapter gets a distinct mType from 1 to 4, this activity as its item listener, and this
    // activity as its load-more listener. The 200-item view cache keeps many rows bound while the
    // user scrolls back and forth.
    private fun initRecyclerView() {

        mDynamicAdapter = DynamicAdapter(ArrayList()).apply { mType = 1 }
        mJinghuaAdapter = DynamicAdapter(ArrayList()).apply { mType = 2 }
        mQuanzhuAdapter = DynamicAdapter(ArrayList()).apply { mType = 3 }
        mAskQuestionAdapter =
            DynamicAdapter(ArrayList()).apply { mType = 4 }

        // Item actions such as like, collect, share, more, picture and reply come back to the
        // listener overrides further down this class.
        mDynamicAdapter!!.mListener = this
        mJinghuaAdapter!!.mListener = this
        mQuanzhuAdapter!!.mListener = this
        mAskQuestionAdapter!!.mListener = this

        //添加加载更多监听
        mDynamicAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        mJinghuaAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        mQuanzhuAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        mAskQuestionAdapter!!.loadMoreModule.setOnLoadMoreListener(this)
        //默认第一个tab要显示的数据
        rv_circle_data.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        // The list starts on the "all" adapter, which matches tab 0.
        rv_circle_data.adapter = mDynamicAdapter
        rv_circle_data.setHasFixedSize(true)
        rv_circle_data.setItemViewCacheSize(200)
        rv_circle_data.setRecycledViewPool(pool)
        // The sort button reads the current order back from this tag.
        dynamic_recycle_all.setTag(R.id.tag_dynamic_list_method, mOrderType)

    }

    /**
     * 初始化数据
     */

    private fun initData(it: Intent) {
        // A missing extra gives 0L, which is then sent as the circle id.
        mCircleId = it.getLongExtra("circleId", 0L)
        // An empty discountTag is ignored, so mDiscountTag keeps its empty value.
        it.getStringExtra("discountTag")?.let { it1 ->
            if (it1.isNotEmpty()) {
                mDiscountTag = it1
            }
        }
        when {
            // The visit is recorded only for a logged-in user. Guests skip it but still load the
            // details in onRefresh.
            UserUtil.isLogin() -> {
                mPresenter.visitCircle(mCircleId)
            }
        }
    }


    // Resets all four page counters without clearing the adapters. The next first-page response
    // for each list replaces its rows through setNewInstance. After the resets it asks for the
    // reward-invitation flag and the circle details.
    private fun onRefresh() {
        mDynamicAdapterPage = 0
        mJinghuaAdapterPage = 0
        mQuanzhuAdapterPage = 0
        mAskQuestionAdapterPage = 0
        mPresenter.checkOpenAwardInvitation(mCircleId)
        mPresenter.getCircleDetails(mCircleId, mDiscountTag)
    }

    // The state_bar view is used as status-bar padding.
    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(state_bar).navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    override fun setListener() {
        super.setListener()
        // Before the details arrive, or for a non-member, any tab tap re-selects tab 0, bolds it
        // and returns. The other tabs therefore cannot be reached, and no list is loaded from
        // here. Members get the matching adapter, and a fetch when its page counter is 0.
        findViewById<TabLayout>(R.id.tl_circle).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (mCircleBean == null || !mCircleBean!!.join) {
                    findViewById<TabLayout>(R.id.tl_circle).getTabAt(0)?.select()

                    (findViewById<TabLayout>(R.id.tl_circle).getTabAt(0)?.customView
                            ?.findViewById<TextView>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText = true
                    return
                }

                switchDynamicAdapterData(tab.position)

                (tab.customView?.findViewById<TextView>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText = true
            }

            // Unbolds the tab that lost selection, so only the selected tab is bold. The text view
            // comes from the tab_creation custom view that initView puts on each tab.
            override fun onTabUnselected(tab: TabLayout.Tab) {

                (tab.customView?.findViewById<TextView>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // A tap replaces the collapsed description with the full introduction, so mCircleBean must
        // already be loaded.
        findViewById<ShowAllTextView>(R.id.tv_description).setOnClickListener {
            // isFastClick is used throughout to drop rapid repeat taps before any work is done.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            findViewById<ShowAllTextView>(R.id.tv_description).text = mCircleBean!!.introduction
        }

        findViewById<View>(R.id.view_bg1).setOnClickListener(CoverClickListener(this))

        // These listeners consume clicks without any action
        findViewById<CardRoundedImageView>(R.id.iv_circle_avatar).setOnClickListener { }

        findViewById<TextView>(R.id.tv_all_num).setOnClickListener { }

        findViewById<LinearLayout>(R.id.view_no_join_circle).setOnClickListener { }

        // Opens the owner's home page without a membership check, unlike tv_user_name below.
        findViewById<RoundedImageView>(R.id.iv_avatar).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null) {
                return@setOnClickListener
            }

            UserHomePageActivity.launchActivity(mActivity, mCircleBean!!.ownerId)
        }

        // The owner's name only reacts for members.
        findViewById<TextView>(R.id.tv_user_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null || !mCircleBean!!.join) {
                return@setOnClickListener
            }

            if (mCircleBean != null) {
                UserHomePageActivity.launchActivity(mActivity, mCircleBean!!.ownerId)
            }
        }

        // Opens the pinned post stored by getCirclePostSucceed.
        findViewById<LinearLayout>(R.id.view_top).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (topDynamic == null) {
                return@setOnClickListener
            }

            DynamicDetailActivity.launchActivityFromCircle(mActivity, topDynamic!!.id)
        }

        // The rank badge acts only for members and only when onRankType is above 0.
        // getCircleDetailsSucceed picks the badge image for onRankType 1 to 3.
        findViewById<RoundedImageView>(R.id.iv_circle_rank).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null || !mCircleBean!!.join) {
                return@setOnClickListener
            }

            if (mCircleBean != null && mCircleBean!!.onRankType > 0) {
                RankActivity.launchActivity(mActivity, mCircleBean!!.onRankType)
            }
        }

        findViewById<TextView>(R.id.tv_activity).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean != null) {
                UserHomePageActivity.launchActivity(mActivity, mCircleBean!!.ownerId)
            }
        }

        // Checks login first, then asks the presenter whether this user is banned.
        // checkIsBanToPostSucceed decides whether the publish dialog opens.
        if (mChatView != null) {
            mChatView!!.setOnClickListener {
                if (ZhiZheUtils.isFastClick()) {
                    return@setOnClickListener
                }

                if (UserUtil.checkAndDoLogin(mActivity)) {
                    if (mCircleBean != null) {
                        mPresenter.checkIsBanToPost(mCircleBean!!.id)
                    }
                }
            }
        }

        // The paid join chooses its route in order. limitFree uses the limited-free join. An empty
        // discountedPrice or discountedTag pays the full price. Otherwise a discounted price above
        // 0 is paid and anything else joins free with the tag. Example: price 30, discountedPrice
        // "12.5" and a non-empty tag give SelectPayActivity with 12.5, while discountedPrice "0"
        // calls joinCircleByFree.
        findViewById<TextView>(R.id.tv_join_circle_now).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            val isLogin = UserUtil.checkAndDoLogin(mActivity)
            if (isLogin) {
                if (mCircleBean!!.limitFree) {
                    mPresenter.joinCircleByLimitFree(mCircleId)
                } else {
                    if (mCircleBean == null) {
                        return@setOnClickListener
                    }

                    if (mCircleBean!!.discountedPrice.isEmpty() ||
                            mCircleBean!!.discountedTag.isEmpty()) {
                        // price is compared with BigDecimal elsewhere, and its toString text is
                        // passed here as the amount.
                        SelectPayActivity.launchActivity(mActivity, mCircleBean!!.id, mCircleBean!!.price.toString() +
                                "", mCircleBean!!.discountedTag, UserUtil.getUserId(),
                                mCircleBean!!.title)

                        return@setOnClickListener
                    }

                    if (java.lang.Double.parseDouble(mCircleBean!!.discountedPrice) > 0) {
                        SelectPayActivity.launchActivity(mActivity, mCircleBean!!.id, mCircleBean!!.discountedPrice,
                                mCircleBean!!.discountedTag, UserUtil.getUserId(),
                                mCircleBean!!.title)
                    } else {
                        mPresenter.joinCircleByFree(mCircleBean!!.discountedTag, mCircleBean!!.id)
                    }
                }
            }
        }

        // The search is scoped to this circle's id.
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            SearchActivity.launchActivity(mActivity, mCircleId)
        }

        // For members this opens the more menu; for anyone else it opens share-to-WeChat (see
        // shareCircle).
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null) {
                return@setOnClickListener
            }

            shareCircle()
        }

        // Both the translucent area and the back icon go through onBackPressed, so the video
        // player gets the first chance to consume the press.
        findViewById<ConstraintLayout>(R.id.view_tran).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            onBackPressed()
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        // A logged-in non-member gets JoinCircleStateDialog. A guest is sent through
        // checkAndDoLogin instead.
        findViewById<TextView>(R.id.tv_no_join_circle).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (UserUtil.checkAndDoLogin(mActivity)) {
                JoinCircleStateDialog().show(supportFragmentManager, "")
            }
        }

        // The manage icon is made visible only for members with roleType 1 or 2, and the whole
        // bean is handed to CircleControllerActivity.
        findViewById<ImageView>(R.id.iv_manage).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null) {
                return@setOnClickListener
            }

            CircleControllerActivity.launchActivity(this, mCircleBean!!)
        }

        // Flips the order kept in the tag on dynamic_recycle_all: 1 becomes 0 and any other value
        // becomes 1. Starting from the 0 stored in initRecyclerView, the first tap gives 1 and
        // shows ic_sequence, and the second gives 0 and shows ic_inverted. The actual reload
        // happens 350 ms later in setOrderType, which reads the tag again.
        findViewById<ImageView>(R.id.iv_sort).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            val int = findViewById<View>(R.id.dynamic_recycle_all).getTag(R.id.tag_dynamic_list_method).toString().toInt()
            val method = if (int == 1) 0 else 1
            findViewById<View>(R.id.dynamic_recycle_all).setTag(R.id.tag_dynamic_list_method, method)

            mAllDynamicListDataWithTag = null
            mFollowDynamicListData = null

            val tabLayout = findViewById<TabLayout>(R.id.tl_circle)
            // Marks the next page as 1 on the view tied to the selected tab, for tab positions 0
            // to 2 only. Tab 3 gets no mark.
            when {
                tabLayout.selectedTabPosition == 0 -> findViewById<View>(R.id.dynamic_recycle_all).setTag(R.id.tag_dynamic_next_page, 1)
                tabLayout.selectedTabPosition == 1 -> findViewById<View>(R.id.dynamic_recycle_followed).setTag(R.id.tag_dynamic_next_page, 1)
                tabLayout.selectedTabPosition == 2 -> findViewById<View>(R.id.dynamic_recycle_tag).setTag(R.id.tag_dynamic_next_page, 1)
            }

            // switchDynamicAdapterData fetches only when a page counter is 0. The delayed
            // setOrderType resets the counters and fetches page 0 whatever the counters were.
            switchDynamicAdapterData(tabLayout.selectedTabPosition)
            checkIsNeedRequest(350)

            findViewById<ImageView>(R.id.iv_sort).setImageResource(if (method == 1) R.mipmap.ic_sequence else R.mipmap.ic_inverted)
        }

        // The offset is 0 when the bar is fully expanded and grows more negative as it collapses.
        // iv_title appears once the bar is fully collapsed, or once the scrolled distance passes
        // the toolbar height. Example with a 150 px toolbar: an offset of -100 hides it and -200
        // shows it.
        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener { appBarLayout, i ->
            val ivTitle = findViewById<ImageView>(R.id.iv_title)
            if (i == 0) {
                //展开状态
                if (ivTitle.visibility != View.GONE) {
                    ivTitle.visibility = View.GONE
                }
            } else {
                val offset = Math.abs(i)

                if (offset >= appBarLayout.totalScrollRange) {
                    //折叠状态
                    if (ivTitle.visibility != View.VISIBLE) {
                        ivTitle.visibility = View.VISIBLE
                    }
                } else {
                    val distance = Math.abs(i * 1.0f)

                    //中间状态
                    if (distance > findViewById<Toolbar>(R.id.toolbar).height) { // 如果滑动距离大于 toolbar 高度
                        if (ivTitle.visibility != View.VISIBLE) {
                            ivTitle.visibility = View.VISIBLE
                        }
                    } else {
                        if (ivTitle.visibility != View.GONE) {
                            ivTitle.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun shareCircle() {
        // Members get the more-actions menu; others can only share the circle to WeChat.
        if (mCircleBean!!.join) {
            showMoreDialog()
        } else {
            val shareCircle2WechatDialog = ShareCircle2WechatDialog()
            shareCircle2WechatDialog.setSelectListener(ShareSelectListener(ShareClickListener(this)))
            shareCircle2WechatDialog.show(supportFragmentManager, "")
        }
    }

    /**
     * Reloads the selected tab after delayMillis, in the order the sort button stored on
     * dynamic_recycle_all.
     */
    private fun checkIsNeedRequest(delayMillis: Int) {
        // Posted on rv_circle_data, so it runs on the UI thread after the delay. The tag is read
        // when the task runs, so it picks up the value the sort tap just stored.
        rv_circle_data.postDelayed({
            setOrderType(dynamic_recycle_all.getTag(R.id.tag_dynamic_list_method) as Int)
        }, delayMillis.toLong())
    }

    /**
     * 设置排序方式并重新加载动态
     */
    internal fun setOrderType(orderType: Int) {
        // Resets all four counters, not only the selected one. The other lists then refetch from
        // page 0 the next time their tab is shown. Tab positions map to list types 0, 1, 2 and 4,
        // except that with three titles position 2 maps to 4. Example: no owner tab and tab 2
        // selected sends type 4 and page 0.
        mDynamicAdapterPage = 0
        mJinghuaAdapterPage = 0
        mQuanzhuAdapterPage = 0
        mAskQuestionAdapterPage = 0
        mOrderType = orderType
        mPresenter.getCircleDynamicData(
            mCircleId,
            when (findViewById<TabLayout>(R.id.tl_circle).selectedTabPosition) {
                0 -> 0
                1 -> 1
                2 -> if (titles.size > 3) 2 else 4
                3 -> 4
                else -> 0
            },
            mOrderType,
            0
        )
    }

    /**
     * 显示更多弹窗
     */
    internal fun showMoreDialog() {
        // roleType 0 or 1 gets five items, including complaint and leave. roleType 2, the value
        // sent as isCircleOwner to the publish dialog, gets three items and no leave option. Any
        // other roleType gives an empty list. Any open menu is dismissed before the new one is
        // built, and choices go to onClickShareTypeForCircle instead of onClickShareType.
        if (mCircleBean == null) {
            return
        }
        val mutableListOf = ArrayList<MoreDialogBean>()

        when (mCircleBean!!.roleType) {
            0, 1 -> {
                mutableListOf.add(
                    MoreDialogBean(
                        R.drawable.ic_dynamic_11,
                        if (mIsOpenAwardInvitation) "有奖邀请" else "邀请好友"
                    )
                )
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_12, "成员列表"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_21, "圈子信息"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_17, "退出圈子"))
            }
            2 -> {
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_11, "邀请好友"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_12, "成员列表"))
                mutableListOf.add(MoreDialogBean(R.drawable.ic_dynamic_21, "圈子信息"))
            }
        }
        if (mMoreDialog != null) {
            mMoreDialog!!.dismissAllowingStateLoss()
            mMoreDialog = null
        }
        mMoreDialog = ShareAndMoreDialog.launchDialog(mutableListOf)
        mMoreDialog?.setSelectListener(object : ShareDialogClickListener {
            override fun onClickShareType(bean: MoreDialogBean?) {
                onClickShareTypeForCircle(bean)
            }

            override fun onCancel() {
            }
        })
        mMoreDialog?.show(supportFragmentManager, "")
    }

    // Stores the bean, hides the loading shown by refresh events, and redraws the header. A closed
    // circle hides the tabs and stops there. Otherwise the tabs are rebuilt and tab 0 is selected,
    // and the activity text, rank badge, certification and top-right icons are set. The method
    // then splits into the member branch (pinned post, guides) and the non-member branch (owner
    // card, join panel).
    override fun getCircleDetailsSucceed(bean: CircleBean) {
        LogCat.e("--->getCircleDetailsSucceed")
        mPresenter.hideLoading()
        mCircleBean = bean
        mCircleBean?.also {
            // The tag from the intent, possibly empty, replaces whatever discountedTag the server
            // sent, and the join routes later send this value.
            bean.discountedTag = mDiscountTag
            ImageLoadUtils.loadImage(it.avatar, iv_circle_avatar)
            updateTitleBg(it.coverImg)
            tv_circle_name.text = it.title
            // 设置圈子成员、精华、动态数量
            tv_all_num.text = "成员 ${it.countMember}   精华 ${it.countPick}   动态 ${it.countPost}"

            // The early return skips the tabs, the badges and both membership branches, so the
            // chat button and the join panels keep whatever state they had before.
            if (it.close) {
                view_circle_close.visibility = View.VISIBLE
                view_tab.visibility = View.GONE
                iv_search.visibility = View.GONE
                tv_circle_certification.visibility = View.GONE
                return
            } else {
                initView()
                view_tab.visibility = View.VISIBLE
                view_circle_close.visibility = View.GONE
            }


            // onTabSelected returns early for non-members and loads nothing, so their first page
            // of the "all" list is requested here instead.
            if (!it.join) {
                getDynamicData(0)
            }
            // Selecting tab 0 after initView rebuilt the tabs puts the member view back on the
            // "all" list. The bold text is then set directly.
            tl_circle.getTabAt(0)?.select()

            // A missing tab or text view ends in the explicit TypeCastException instead of a null.
            val tvTabCreation =
                tl_circle.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_tab_creation)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
            val tabCreation = tvTabCreation.paint
            tabCreation.isFakeBoldText = true

            // 圈主活跃程度
            val hoursBetween = TimeUtils.hoursBetween(it.circleActiveTime)
            if (hoursBetween <= 1) {
                tv_activity.text = "圈主刚刚来过"
            } else if (hoursBetween in 1..24) {
                tv_activity.text = "圈主今天来过"
            } else if (hoursBetween in 25..72) {
                tv_activity.text = "圈主比较活跃"
            } else {
                tv_activity.text = "圈主不太活跃"
            }
            // 0 hides the badge and 1 to 3 each set a different image. Any other value leaves the
            // badge's visibility as it was.
            when (it.onRankType) {
                0 -> {
                    iv_circle_rank.visibility = View.GONE
                }
                1 -> {
                    iv_circle_rank.visibility = View.VISIBLE
                    iv_circle_rank.setImageDrawable(
                        ContextCompat.getDrawable(
                            mActivity,
                            R.drawable.ic_rank_avatar1
                        )
                    )
                }
                2 -> {
                    iv_circle_rank.visibility = View.VISIBLE
                    iv_circle_rank.setImageDrawable(
                        ContextCompat.getDrawable(
                            mActivity,
                            R.drawable.ic_rank_avatar2
                        )
                    )
                }
                3 -> {
                    iv_circle_rank.visibility = View.VISIBLE
                    iv_circle_rank.setImageDrawable(
                        ContextCompat.getDrawable(
                            mActivity,
                            R.drawable.ic_rank_avatar3
                        )
                    )
                }
            }
            // 显示认证信息
            if (it.certificationList.isEmpty()) {
                tv_circle_certification.visibility = View.GONE
            } else {
                tv_circle_certification.visibility = View.VISIBLE
                tv_circle_certification.text = it.certificationText
            }
            // 设置右上角按钮
            iv_search.visibility = if (it.join) View.VISIBLE else View.GONE
            // 判断当前用户是否加入此圈子，加入后显示更多按钮，未加入后显示分享按钮
            iv_more.setImageDrawable(
                getDrawable(
                    if (it.join)
                        R.drawable.icon_more_three_white
                    else
                        R.drawable.ic_share_white
                )
            )
            // Members fetch the pinned post, see the chat button and activity text, and have every
            // join panel hidden.
            if (it.join) {
                // 获取圈子下帖子列表
                mPresenter.getCirclePost(it.id)
                // 已加入时显示聊天按钮
                mChatView?.show()
                tv_activity.visibility = View.VISIBLE
                tv_no_join_circle.visibility = View.GONE
                view_no_join_circle.visibility = View.GONE
                view_public_join_circle.visibility = View.GONE
                view_privacy_join_circle.visibility = View.GONE
                // roleType 1 or 2 sees the manage icon; everyone else has it hidden.
                if (it.roleType == 2 || it.roleType == 1) {
                    iv_manage.visibility = View.VISIBLE
                } else {
                    iv_manage.visibility = View.GONE
                }

                // 打开圈子简介提醒引导
                if (ZhiZheUtils.checkIsTodayFirstTimeOpenCircle(mCircleId)) {
                    if ((it.roleType == 1 || it.roleType == 2)
                        && (it.recIntroduction.isEmpty() || it.introduction.isEmpty())
                    ) {
                        val bottomInviteQRCodeDialog =
                            XPopup.Builder(this)
                                .asCustom(CircleSimpBottomPopupView(mActivity,
                                    "建议优化圈子设置，吸引更多用户进圈",
                                    "去编辑",
                                    object : OnSelectListener {
                                        // The popup passes the bean from this response to
                                        // EditCircleActivity.
                                        override fun onSelect(position: Int, text: String?) {
                                            EditCircleActivity.launchActivity(
                                                mActivity,
                                                bean
                                            )
                                        }
                                    }))
                        bottomInviteQRCodeDialog.show()
                    } else if (it.roleType > 0 && it.countMember < 100) {
                        // The visit counter is kept in shared preferences under the circle id as a
                        // string, and it starts at 0.
                        var time = SharedPreferencesUtil.getInt(it.id.toString(), 0)

                        LogCat.e("--->第 $time 次进入这个圈子: ${it.id}")
                        // Inside this branch roleType is already above 0, so the right side holds
                        // and the invite popup shows on every first-of-day visit. The left side
                        // cannot match here.
                        if ((it.roleType == 0 && (time == 5 || time == 20))
                            || it.roleType > 0
                        ) {
                            val bottomInviteQRCodeDialog =
                                XPopup.Builder(this)
                                    .asCustom(CircleSimpBottomPopupView(mActivity,
                                        "这么有趣的圈子，叫好友一起来玩",
                                        "去邀请",
                                        object : OnSelectListener {
                                            // Reads mCircleBean at tap time. roleType 0 or 1 opens
                                            // the QR invite. roleType 2 in a free circle (price 0
                                            // or below) asks for the award invitation, which
                                            // getCircleAwardInvitationSucceed opens, while a paid
                                            // circle opens InviteFriendsActivity.
                                            override fun onSelect(position: Int, text: String?) {
                                                when {
                                                    mCircleBean!!.roleType == 0
                                                        || mCircleBean!!.roleType == 1 -> {
                                                        InviteFriendsQRCodeActivity.launchActivity(
                                                            mActivity,
                                                            mCircleId
                                                        )
                                                    }
                                                    mCircleBean!!.roleType == 2 -> {
                                                        if (mCircleBean!!.price <= BigDecimal(0)) {
                                                            mPresenter.getCircleAwardInvitation(mCircleId)
                                                        } else {
                                                            InviteFriendsActivity.launchActivity(
                                                                mActivity,
                                                                mCircleBean!!
                                                            )
                                                        }
                                                    }
                                                }
                                            }

                                        }))
                            bottomInviteQRCodeDialog.show()
                        }
                        // The counter is saved with its increment whether or not the popup
                        // appeared.
                        SharedPreferencesUtil.saveData(it.id.toString(), ++time)
                    }
                } else {
                    // 引导邀请朋友（第五次、第二十次进入时出现）
                    if (it.roleType == 0 && it.countMember < 100) {
                        var time = SharedPreferencesUtil.getInt(it.id.toString(), 0)

                        LogCat.e("--->第 $time 次进入这个圈子: ${it.id}")
                        // The check runs before the increment. Example: the sixth counted visit
                        // reads 5, shows the invite popup and saves 6; the twenty-first reads 20
                        // and shows it again.
                        if (time == 5 || time == 20) {
                            val bottomInviteQRCodeDialog =
                                XPopup.Builder(this)
                                    .asCustom(CircleSimpBottomPopupView(mActivity,
                                        "这么有趣的圈子，叫好友一起来玩",
                                        "去邀请",
                                        object : OnSelectListener {
                                            override fun onSelect(position: Int, text: String?) {
                                                when {
                                                    mCircleBean!!.roleType == 0
                                                        || mCircleBean!!.roleType == 1 -> {
                                                        InviteFriendsQRCodeActivity.launchActivity(
                                                            mActivity,
                                                            mCircleId
                                                        )
                                                    }
                                                    mCircleBean!!.price <= BigDecimal(0) -> {
                                                        mPresenter.getCircleAwardInvitation(mCircleId)
                                                    }
                                                    else -> {
                                                        InviteFriendsActivity.launchActivity(
                                                            mActivity,
                                                            mCircleBean!!
                                                        )
                                                    }
                                                }
                                            }

                                        }))
                            bottomInviteQRCodeDialog.show()
                        }
                        SharedPreferencesUtil.saveData(it.id.toString(), ++time)
                    }
                }
            } else {
                // 未加入时隐藏聊天按钮
                mChatView?.hide()
                view_top.visibility = View.GONE
                mPresenter.getCircleAdmin(it.id)
                tv_activity.visibility = View.GONE
                tv_no_join_circle.visibility = View.VISIBLE
                view_no_join_circle.visibility = View.VISIBLE
                ImageLoadUtils.loadImage(it.ownerAvatar, iv_avatar)
                tv_user_name.text = it.ownerName
                tv_user_sign.text = it.ownerCertificationContent
                // An empty introduction shows a placeholder. A non-empty one is capped at 5 lines
                // until the user taps it.
                if (it.introduction.isEmpty()) {
                    tv_description.text = "这个圈子还没有简介"
                } else {
                    tv_description.setMaxShowLines(5)
                    tv_description.setMyText(it.introduction)
                }
                // A private circle that was already applied for, or a public circle, gets the paid
                // panel when its price is above 0 and the free panel otherwise. A private circle
                // not yet applied for gets the apply panel. Example: public with price 0 goes to
                // freeToJoinCircleView.
                if (it.privacy) {
                    if (it.privacyApplied) {
                        // 私有圈子并且已经申请加入
                        if (it.price > BigDecimal(0)) {
                            // 付费加圈
                            payToJoinCircleView()
                        } else {
                            // 免费加圈
                            freeToJoinCircleView()
                        }
                    } else {
                        // 私有圈子，并没有申请加入呢
                        requestToJoinCircleView()
                    }
                } else {
                    if (it.price > BigDecimal(0)) {
                        // 未加入的公开圈子需要付费加入
                        payToJoinCircleView()
                    } else {
                        // 公开的免费圈子： 点击加入圈子
                        freeToJoinCircleView()
                    }
                }
                // Forces a new layout after several visibility changes inside view_all.
                view_all.requestLayout()
            }

        }
    }

    // The argument is a list type, not a tab index. Types 0, 1, 2 and 4 each send the current sort
    // order and that list's own page counter, and any other value sends nothing.
    private fun getDynamicData(position: Int) {
        when (position) {
            0 -> { // 0 所有动态，1 精华，2 圈主
                mPresenter.getCircleDynamicData(mCircleId, 0, mOrderType, mDynamicAdapterPage)
            }
            1 -> {
                mPresenter.getCircleDynamicData(mCircleId, 1, mOrderType, mJinghuaAdapterPage)
            }
            2 -> {
                mPresenter.getCircleDynamicData(mCircleId, 2, mOrderType, mQuanzhuAdapterPage)
            }
            4 -> {
                mPresenter.getCircleDynamicData(mCircleId, 4, mOrderType, mAskQuestionAdapterPage)
            }
        }
    }

    /**
     * 付费加入圈子的View配置
     */
    private fun payToJoinCircleView() {
        // Lays out the paid join panel in three cases. Limited-free shows the struck-through price
        // and a validity of one year ahead. A positive price shows either the plain price or the
        // discount. A zero or negative price switches to the free-join panel. Last, unless the
        // circle is limited-free, priceType 1 means permanent and 2 means one year. Other
        // priceType values keep the earlier text.
        if (mCircleBean == null) return
        view_public_join_circle.visibility = View.VISIBLE
        view_privacy_join_circle.visibility = View.GONE
        when {
            mCircleBean!!.limitFree -> {
                //显示 限时免费
                tv_old_price_tag.visibility = View.GONE
                tv_old_price.visibility = View.GONE
                tv_price.text = "¥ ${mCircleBean!!.price}"
                // Assigning flags replaces every paint flag, so anti-aliasing has to be set again
                // after the strike-through.
                tv_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_price.paint.isAntiAlias = true
                tv_join_circle_now.text = "限免加入"
                val futureDateString: String = TimeUtils.getNextYear("yyyy.MM.dd")
                tv_join_total_time.text = "有效期至：${futureDateString}"
            }
            mCircleBean!!.price.compareTo(BigDecimal(0)) > 0 -> {
                //显示 立即加入
                when {
                    // A discount shows only when discountedTagType is above 1 and discountedPrice
                    // is not empty. Example: price 30 and discountedPrice "20" show "¥ 20" beside
                    // the old "¥ 30". A discountedPrice of "30" equals the price and shows no old
                    // price.
                    mCircleBean!!.discountedTagType > 1 -> {
                        if (mCircleBean!!.discountedPrice.isNotEmpty()) {
                            tv_price.text = "¥ ${mCircleBean!!.discountedPrice}"
                            if (mCircleBean!!.discountedPrice.toDouble() == mCircleBean!!.price.toDouble()) {
                                //折扣价等于原价 不显示折扣
                                tv_old_price_tag.visibility = View.GONE
                                tv_old_price.visibility = View.GONE
                                // Clearing flags to 0 also removes anti-aliasing, which is why it
                                // is set again afterwards. This also removes a strike-through left
                                // by an earlier limited-free layout on the same view.
                                tv_price.paint.flags = 0
                                tv_price.paint.isAntiAlias = true
                            } else {
                                //有折扣显示原价和折扣价
                                tv_old_price_tag.visibility = View.VISIBLE
                                tv_old_price.visibility = View.VISIBLE
                                tv_old_price.text = "¥ ${mCircleBean!!.price}"
                                tv_price.paint.flags = 0
                                tv_price.paint.isAntiAlias = true
                            }
                        } else {
                            tv_price.text = "¥ ${mCircleBean!!.price}"
                            tv_old_price_tag.visibility = View.GONE
                            tv_old_price.visibility = View.GONE
                            tv_price.paint.isAntiAlias = true
                            tv_price.paint.flags = 0
                        }
                    }
                    else -> {
                        tv_price.text = "¥ ${mCircleBean!!.price}"
                        tv_old_price_tag.visibility = View.GONE
                        tv_old_price.visibility = View.GONE
                        tv_price.paint.isAntiAlias = true
                        tv_price.paint.flags = 0
                    }
                }
                tv_join_circle_now.text = "立即加入"
            }
            else -> {
                //显示立即加入
                view_public_join_circle.visibility = View.GONE
                view_privacy_join_circle.visibility = View.VISIBLE
                tv_join_text.text = "立即加入"
                // Replaces any earlier click listener on tv_join_text with the free join, which
                // sends the intent's discount tag.
                tv_join_text.setOnClickListener {
                    mPresenter.joinCircleByFree(mCircleBean!!.discountedTag, mCircleId)
                }
            }
        }
        if (!mCircleBean!!.limitFree) {
            when(mCircleBean!!.priceType){
                1 ->{
                    //永久有效
                    tv_join_total_time.text = "有效期至：" + "永久"
                }

                2 ->{
                    //限时加入
                    val futureDateString: String = TimeUtils.getNextYear("yyyy.MM.dd")
                    tv_join_total_time.text = "有效期至：${futureDateString}"
                }
            }
        }

    }

    /**
     * 免费加入圈子的View配置
     */
    private fun freeToJoinCircleView() {
        // Shows the one-button panel. joinCircleByFreeSucceed refreshes the screen and posts
        // JoinCircleSucceedEvent.
        view_public_join_circle.visibility = View.GONE
        view_privacy_join_circle.visibility = View.VISIBLE
        tv_join_text.text = "立即加入"
        tv_join_text.setOnClickListener {
            mPresenter.joinCircleByFree(mCircleBean!!.discountedTag, mCircleId)
        }
    }

    /**
     * 需要申请通过后才能进入圈子的View配置
     */
    private fun requestToJoinCircleView() {
        // The dialog is added through a transaction that allows state loss, and its dismiss
        // listener is attached right after. Only a dismiss with choose set sends the note and
        // inviter code. Success just shows a toast and does not refresh.
        view_public_join_circle.visibility = View.GONE
        view_privacy_join_circle.visibility = View.VISIBLE
        tv_join_text.text = "申请加入"
        tv_join_text.setOnClickListener {
            val dialog: JoinCircleDialog = JoinCircleDialog.newInstance()
            supportFragmentManager.beginTransaction().add(dialog, "joinCircleDialog").commitAllowingStateLoss()

            dialog.setJoinCircleDialogDismissListener(object : JoinCircleDialogDismissListener {
                override fun onDismissTrigger(choose: Boolean) {
                    if (choose) {
                        mPresenter.applyJoinCircle(mCircleId, dialog.getNoteText().toString(), dialog.getInviterCode().toString())
                    }
                }
            })
        }
    }

    // With no admins both the title and the list are hidden. Otherwise each run builds a new
    // horizontal adapter, and a tap opens that user's home page.
    override fun getCircleAdminSucceed(data: List<SimpleUserBean>) {
        if (data.isEmpty()) {
            tv_cirlce_manage_title.visibility = View.GONE
            rv_circle_manage.visibility = View.GONE
        } else {
            tv_cirlce_manage_title.visibility = View.VISIBLE
            rv_circle_manage.visibility = View.VISIBLE
            val mAdapter = SelectUserAdapter(data.toMutableList())
            mAdapter.setOnItemClickListener { adapter, view, position ->
                if (ZhiZheUtils.isFastClick()) {
                    return@setOnItemClickListener
                }
                val bean = mAdapter.getItem(position)
                bean?.let {
                    UserHomePageActivity.launchActivity(mActivity, it.id)
                }
            }
            rv_circle_manage.adapter = mAdapter
            rv_circle_manage.layoutManager = LinearLayoutManager(
                mActivity, LinearLayoutManager.HORIZONTAL, false
            )
        }
    }

    override fun applyJoinCircleSucceed() {
        toastShow("申请已提交")
    }

    // Joining reloads everything and tells other screens through JoinCircleSucceedEvent, the same
    // as after a paid join.
    override fun joinCircleByFreeSucceed() {
        toastShow("加入成功")
        onRefresh()
        EventBus.getDefault().post(JoinCircleSucceedEvent())
    }

    override fun joinCircleByLimitFreeSucceed() {
        toastShow("加入成功")
        onRefresh()
        EventBus.getDefault().post(JoinCircleSucceedEvent())
    }

    // The cover was changed by updateCircle, so the header images are rebuilt from the new URL.
    override fun updateCircleSucceed(cover: String) {
        updateTitleBg(cover)
    }

    // Each call starts two background threads. The first runs TitleBgRunnable with this activity
    // and the URL. The second loads the bitmap through GlideUtil, skips it if it is null or
    // recycled, blurs it with arguments 4 and 10f, and copies it into a mutable RGB_565 bitmap
    // before passing it back.
    private fun updateTitleBg(url: String) {
        // The shaded cover in iv_bg and its slice in the collapsed toolbar (iv_title).
        Thread(TitleBgRunnable(this, url)).start()
        Thread {
            val bgBitmap = GlideUtil.getBitmap(this, url)
            if (bgBitmap != null && !bgBitmap.isRecycled) {
                val blurred = BlurUtil.blurBitmap(this, bgBitmap, 4, 10f).copy(Bitmap.Config.RGB_565, true)
                // The view is set on the UI thread, looked up again on each call; a missing view is
                // skipped through the safe call instead of throwing.
                runOnUiThread { findViewById<ImageView>(R.id.iv_title_bg)?.setImageBitmap(blurred) }
            }
        }.start()
    }

    /**
     * 是否特别关注或取消成功
     */
    override fun specialFollowSucceed(follow: Boolean) {
        // Inverts the cached flag and ignores follow, so each success call flips it once. The menu
        // labels rely on the cached flag matching the server.
        mCircleBean!!.specialFollow = !mCircleBean!!.specialFollow
    }

    /**
     * 是否开启打赏邀请的操作结果
     *
     * @param isOpen      是否开启邀请打赏
     */
    override fun checkOpenAwardInvitationSucceed(isOpen: Boolean) {
        // Only the flag is stored here. It is read when showMoreDialog builds the menu.
        mIsOpenAwardInvitation=isOpen
    }

    /**
     * 获取圈子的置顶动态
     *
     * @param data
     */
    override fun getCirclePostSucceed(data: List<DynamicDetailBean>) {
        // Only the first returned post is shown. mediaType 1 adds an image prefix and 2 a video
        // prefix, and an empty text adds a placeholder. Example: mediaType 2 with text "hi" shows
        // "[视频]hi".
        if (data.isEmpty()) {
            findViewById<LinearLayout>(R.id.view_top).visibility = View.GONE
        } else {
            topDynamic = data[0]
            findViewById<LinearLayout>(R.id.view_top).visibility = View.VISIBLE
            var str = when (data[0].mediaType) {
                1 -> "[图片]"
                2 -> "[视频]"
                else -> ""
            }
            str += (if (data[0].contentText.isNotEmpty()) data[0].contentText else "无文字动态")
            findViewById<TextView>(R.id.tv_top_dynamic).text = str
        }
    }

    /**
     * 获取用户屏蔽圈子最新动态消息成功
     */
    override fun shieldCircleNewPostSucceed(shield: Boolean) {
        // Inverts the cached shield flag without reading shield, so it has to stay in step with
        // the server's state.
        mCircleBean!!.shieldNewPostMessage = !mCircleBean!!.shieldNewPostMessage
        toastShow("设置成功")
    }

    /**
     * 退圈成功
     */
    override fun exitCircleSucceed() {
        // Posts both a CreateCircleSucceedEvent and an ExitCircleSucceedEvent carrying this circle
        // id before closing the screen.
        toastShow("退圈成功")
        EventBus.getDefault().post(CreateCircleSucceedEvent() )
        EventBus.getDefault().post(ExitCircleSucceedEvent(mCircleId))
        finish()
    }

    /**
     * 获取圈子动态数据成功
     *
     * @param data 数据
     */
    override fun getCircleDynamicDataSucceed(listType: Int, data: MutableList<DynamicDetailBean>) {
        // The list type picks the adapter: 0, 1, 2 or 4. Other types are ignored and no counter
        // moves. At page 0 the rows are replaced, with an empty view when there are none; later
        // pages append. Fewer than 10 rows ends load-more and sets isHide on the last row.
        // Example: 10 rows, then 3 rows, leaves 13 rows, load-more ended, and the counter at 2.
        when (listType) {
            0 -> { // 动态
                if (mDynamicAdapterPage == 0 ) {
                    if (data.isEmpty()) {
                        mDynamicAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mDynamicAdapter?.setNewInstance(data)
                } else {
                    mDynamicAdapter?.addData(data)
                }
                // A response shorter than 10 rows counts as the last page, and 10 or more leaves
                // load-more open for another request.
                if (data.size < 10) {
                    mDynamicAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mDynamicAdapter!!.data.isNotEmpty()) {
                        mDynamicAdapter!!.data[mDynamicAdapter!!.data.size - 1].isHide = true
                        mDynamicAdapter!!.notifyItemChanged(mDynamicAdapter!!.data.size - 1)
                    }
                } else {
                    mDynamicAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mDynamicAdapterPage++
            }
            1 -> { // 精华
                if (mJinghuaAdapterPage == 0) {
                    if (data.isEmpty()) {
                        mJinghuaAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mJinghuaAdapter?.setNewInstance(data)
                } else {
                    mJinghuaAdapter?.addData(data)
                }
                if (data.size < 10) {
                    mJinghuaAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mJinghuaAdapter!!.data.isNotEmpty()) {
                        mJinghuaAdapter!!.data[mJinghuaAdapter!!.data.size - 1].isHide = true
                        mJinghuaAdapter!!.notifyItemChanged(mJinghuaAdapter!!.data.size - 1)
                    }
                } else {
                    mJinghuaAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mJinghuaAdapterPage++
            }
            2 -> { // 圈主发布的帖子
                if (mQuanzhuAdapterPage == 0) {
                    if (data.isEmpty()) {
                        mQuanzhuAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mQuanzhuAdapter?.setNewInstance(data)
                } else {
                    mQuanzhuAdapter?.addData(data)
                }
                if (data.size < 10) {
                    mQuanzhuAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mQuanzhuAdapter!!.data.isNotEmpty()) {
                        mQuanzhuAdapter!!.data[mQuanzhuAdapter!!.data.size - 1].isHide = true
                        mQuanzhuAdapter!!.notifyItemChanged(mQuanzhuAdapter!!.data.size - 1)
                    }
                } else {
                    mQuanzhuAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mQuanzhuAdapterPage++
            }
            //圈子提问
            4 -> {
                if (mAskQuestionAdapterPage == 0) {
                    if (data.isEmpty()) {
                        mAskQuestionAdapter?.setEmptyView(EmptyView.getEmptyView(mActivity,"暂无内容"))
                    }
                    mAskQuestionAdapter?.setNewInstance(data)
                } else {
                    mAskQuestionAdapter?.addData(data)
                }
                if (data.size < 10) {
                    mAskQuestionAdapter?.loadMoreModule?.loadMoreEnd(false)
                    if (mAskQuestionAdapter!!.data.isNotEmpty()) {
                        mAskQuestionAdapter!!.data[mAskQuestionAdapter!!.data.size - 1].isHide = true
                        mAskQuestionAdapter!!.notifyItemChanged(mAskQuestionAdapter!!.data.size - 1)
                    }
                } else {
                    mAskQuestionAdapter?.loadMoreModule?.loadMoreComplete()
                }
                mAskQuestionAdapterPage++
            }
        }
    }

    /**
     * 圈子列表tab
     */
    private fun initView() {
        // Rebuilds the titles from openOwnerPostTab and then recreates every tab with the
        // tab_creation layout. Removing the tabs clears the old selection, so the caller selects
        // tab 0 again afterwards.
        titles= if(mCircleBean!!.openOwnerPostTab){
            arrayOf("动态", "精华", "圈主", "提问")
        }else{
            arrayOf("动态", "精华", "提问")
        }

        findViewById<TabLayout>(R.id.tl_circle).removeAllTabs()
        for (i in titles.indices) {
            val tab = findViewById<TabLayout>(R.id.tl_circle).newTab()
            tab.setCustomView(R.layout.tab_creation)
            (tab.customView?.findViewById<View>(R.id.tv_tab_creation) as TextView).text = titles[i]
            findViewById<TabLayout>(R.id.tl_circle).addTab(tab)
        }
    }

    /**
     * 动态列表数据更换
     *
     * @param position
     */
    private fun switchDynamicAdapterData(position: Int) {
        // The argument is a tab index. A list is fetched only when its page counter is 0;
        // otherwise its cached rows are shown as they are. Position 2 shows the owner list with
        // four titles and the question list with three.
        when (position) {
            0 -> {// 动态
                findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mDynamicAdapter
                if (mDynamicAdapterPage == 0 ) {
                    getDynamicData(0)
                }
            }
            1 -> {// 精华
                findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mJinghuaAdapter
                if (mJinghuaAdapterPage == 0) {
                    getDynamicData(1)
                }
            }
            2 -> {
                if (titles.size > 3) {// 圈主
                    findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mQuanzhuAdapter
                    if (mQuanzhuAdapterPage == 0) {
                        getDynamicData(2)
                    }
                } else {// 提问
                    findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mAskQuestionAdapter
                    if (mAskQuestionAdapterPage == 0) {
                        getDynamicData(4)
                    }
                }
            }
            3 -> {// 提问
                findViewById<RecyclerView>(R.id.rv_circle_data).adapter = mAskQuestionAdapter
                if (mAskQuestionAdapterPage == 0) {
                    getDynamicData(4)
                }
            }
        }
    }


    /**
     * 加圈支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PayEvent) {
        // A payment result is handled like a free join: the screen reloads and
        // JoinCircleSucceedEvent is posted for other screens.
        LogCat.e("--->加圈支付成功")
        onRefresh()
        EventBus.getDefault().post(JoinCircleSucceedEvent())
    }

    /**
     * 发布动态成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicSuccEvent) {
        onRefresh()
    }

    /**
     * 发布动态进度
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: PublishDynamicProgressStateEvent) {
        LogCat.e("---> 发布动态 event.processesState ： ${event.processesState}")
        // The publish progress value goes straight to the floating button.
        mChatView?.setProgress(event.processesState)
    }


    /**
     * 刷新
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ScrollViewBehaviorRefreshEvent) {
        LogCat.e("--->刷新了圈子主页")
        // Shows the loading that getCircleDetailsSucceed hides once the new details arrive.
        mPresenter.showLoading()
        onRefresh()
    }

    /**
     * 更新圈子设置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UpdataCircleSetting) {

        // Setting types 2, 3 and 7 are copied into the cached bean. A change to type 5 reloads the
        // details instead, because the tab set built by initView depends on openOwnerPostTab.
        // Other types are ignored, and mCircleBean must be loaded.
        if (event.bean != null) {
            event.bean!!.forEach {

                //更新允许别人复制本圈子所有帖子设置
                if (it.settingType == 2) {
                    if(it.settingSwitch != mCircleBean!!.allowCopyPost){
                        mCircleBean!!.allowCopyPost = it.settingSwitch
                    }
                }
                //更新浏览圈子主页10个以上帖子后是否需要申请加入本圈子
                if (it.settingType == 3) {
                    mCircleBean!!.viewTenPost = it.settingSwitch
                }
                //更新是否开启圈主动态专区
                if (it.settingType == 5) {
                    if(it.settingSwitch != mCircleBean!!.openOwnerPostTab){
                        mPresenter.getCircleDetails(mCircleId, mDiscountTag)
                    }
                }
                //更新是否允许发布视频
                if (it.settingType == 7) {
                    mCircleBean!!.allowPostVideo = it.settingSwitch
                }
            }
        }
    }


    // Dismisses the menu, recycles both bitmaps, tears down the chat button, unregisters from
    // EventBus and releases the video player, all before the base class runs its own destroy
    // steps.
    override fun onDestroy() {
        if (mMoreDialog != null) {
            mMoreDialog!!.dismissAllowingStateLoss()
            mMoreDialog = null
        }
        if (btTitle != null) {
            btTitle!!.recycle()
            btTitle=null
        }

        if(mCoverImgBitmap != null){
            mCoverImgBitmap!!.recycle()
            mCoverImgBitmap=null
        }

        if(mChatView!=null){
            mChatView!!.destory()
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onDestroy()

    }

    // Results that are not RESULT_OK are ignored for every request code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Branches are tested in order and the first match wins, so request codes must differ.
            when {
                //更换封面
                requestCode == mRequestCode -> {
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        // Uploads the cropped path of the first selected item. This activity is
                        // the upload listener, so uploadSuccess or uploadFail follows.
                        UploadImageUtils.uploadImageWithDialog(selectList[0].cutPath, supportFragmentManager, this@CircleDetailsActivity)

                    }

                }
                requestCode == mChooseCoverCode -> {
                    data?.apply {
                        var coverPath = getStringExtra("data")
                        val body=  RequestUpdateCircleBean()
                        body.id=mCircleId
                        body.cover=coverPath
                        mPresenter?.updateCircle(body)
                    }

                }
                //跳转发布动态
                requestCode == mChooseRequestCode -> {

                    // Each picked item becomes a PlazaImagesBean holding its real path. A single
                    // video is checked against allowPostVideo; any other selection opens the
                    // publisher with the video flag off. Example: one video in a circle that
                    // forbids video shows a toast and opens nothing.
                    val list = arrayListOf<PlazaImagesBean>()
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        selectList.forEach {
                            PlazaImagesBean().apply {
                                imageUrl = it.realPath
                                list.add(this)
                            }
                        }

                        if (selectList.size==1&&PictureMimeType.isHasVideo(selectList[0].mimeType)){
                            if(mCircleBean!!.allowPostVideo){
                                PublishDynamicActivity.launchActivity(mActivity, list,true,mCircleId)
                            }else{
                                toastShow("本圈子不允许发布视频")
                            }
                        }else{
                            PublishDynamicActivity.launchActivity(mActivity, list,false,mCircleId)
                        }
                    }

                }
                requestCode == mSelectPictureRequestCode -> {
                    LogCat.e("--->mSelectPictureRequestCode请求:" + mSelectPictureRequestCode)
                    // Sends the real path of every picked item to the waiting listener, if one is
                    // set.
                    data?.apply {
                        val selectList = PictureSelector.obtainMultipleResult(this)
                        val uriList = ArrayList<String>()
                        selectList.forEach {
                            uriList.add(it.realPath)
                        }
                        if (mSelectPictureListener != null) {
                            mSelectPictureListener!!.onResult(uriList)
                        }
                    }

                }
                requestCode == mSelectUserRequestCode -> {
                    LogCat.e("--->mSelectUserRequestCode请求:" + mSelectUserRequestCode)
                    data?.apply {
                        // The "selectBean" extra is cast to AtUserBean before it reaches the
                        // listener.
                        val selectResult: AtUserBean = getSerializableExtra("selectBean") as AtUserBean
                        if (mSelectAtUserListener != null) {
                            mSelectAtUserListener!!.onResult(selectResult)
                        }
                    }
                }

            }


        }
    }

    override fun uploadFail(message: String) {
        toastShow(message)
    }

    // Uses the first uploaded URL as the new cover. updateCircleSucceed then redraws the header
    // from it.
    override fun uploadSuccess(urls: ArrayList<String>) {
        val body=  RequestUpdateCircleBean()
        body.id=mCircleId
        body.cover=urls[0]
        mPresenter?.updateCircle(body)
    }

    /**
     * 更多弹窗中选项的点击处理（分享、关注、推送、邀请、退出等）
     */
    private fun onClickShareTypeForCircle(bean: MoreDialogBean?) {
        // Dispatches on the item's title text, so each label here must match the label the dialog
        // item carries exactly. A title with no match does nothing. The share bean is built from
        // mCircleBean before the match.
        if (bean == null || mCircleBean == null) {
            return
        }
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBean(mActivity, mCircleBean)
        when (bean.title) {
            "QQ空间" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "QQ" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微博" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微信" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "朋友圈" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "复制链接" -> {
                //复制链接
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "投诉举报" -> {
                //投诉举报
                val bean1 = RequestComplainBean(1, mCircleId)
                ComplainActivity.launchActivity(mActivity, bean1, mCircleBean!!.title)
            }
            "特别关注" -> {
                //特别关注
                mPresenter.specialFollow(mCircleId, 1)
            }
            "取消关注" -> {
                //取消关注
                mPresenter.specialFollow(mCircleId, 2)
            }
            "有奖邀请" -> {
                //有奖邀请

                when (mCircleBean!!.roleType) {
                    0,
                    1 -> {

                        InviteFriendsQRCodeActivity.launchActivity(mActivity, mCircleId)
                    }
                    2 -> {
                        if (mCircleBean!!.price <= BigDecimal(0)) {
                            //获取有奖链接
                            mPresenter.getCircleAwardInvitation(mCircleId)
                        } else {
                            InviteFriendsActivity.launchActivity(mActivity, mCircleBean!!)
                        }
                    }
                }
            }
            "邀请好友" -> {
                //邀请好友
                when (mCircleBean!!.roleType) {
                    0,
                    1 -> {

                        InviteFriendsQRCodeActivity.launchActivity(mActivity, mCircleId)
                    }
                    2 -> {
                        if (mCircleBean!!.price <= BigDecimal(0)) {
                            mPresenter.getCircleAwardInvitation(mCircleId)
                        } else {
                            InviteFriendsActivity.launchActivity(mActivity, mCircleBean!!)
                        }
                    }
                }
            }
            "圈子信息" -> {
                //圈子信息
                CircleDataActivity.launchActivity(mActivity, mCircleBean!!)
            }
            "退出圈子" -> {
                //退出圈子
                if (mCircleBean == null) {
                    return
                }

                // Counts the days since joinTime, parsed as yyyy-MM-dd. Under 3 days the text
                // promises a refund, and otherwise it warns that rejoining may cost money.
                // Example: joined 2 days ago gives the refund text.
                val bean1 = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)

                val formatter = SimpleDateFormat("yyyy-MM-dd")

                // 入圈时间距今多少天
                val isGtThreeDay = TimeUtils.daysBetween(formatter.parse(mCircleBean!!.joinTime), Date())
                LogCat.e("---> 入圈时间：${isGtThreeDay}天前")
                bean1.title = "确定退出圈子吗？"
                when {
                    isGtThreeDay < 3 -> {
                        bean1.content = "入圈不足3天，相关费用将原路退回"
                    }
                    else -> {
                        bean1.content = "根据圈子情况，重新加入可能需要付费"
                    }
                }
                // The cancel button carries the leave label and its onCancel calls exitCircle. The
                // enable button (stay) goes to onSelect, which does nothing.
                bean1.cancelText = "退出"

                bean1.enableText = "留下"

                XPopup.Builder(mActivity)
                        .dismissOnTouchOutside(false)
                        .asCustom(BaseDialogForAndroidCenterPopup(mActivity, bean1, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                            override fun onSelect(whichBt: String, des: String) {

                            }

                            override fun onCancel() {
                                mPresenter.exitCircle(mCircleId)

                            }


                        }))
                        .show()
            }
            "屏蔽推送" -> {
                //屏蔽推送
                mPresenter.shieldCircleNewPost(mCircleId, 1)
            }
            "恢复推送" -> {
                //恢复推送
                mPresenter.shieldCircleNewPost(mCircleId, 2)
            }
            "成员列表" -> {
                //成员列表
                CircleMemberListActivity.launchActivity(mActivity, mCircleId, mCircleBean!!.roleType)
            }
        }
    }

    // Updates only the list of the selected tab, through the last row whose id matches. cbView's
    // checked state is taken as the state before the toggle. Example: unchecked sets collect to
    // true and adds 1 to collectCount. The same post in other lists keeps its old state until they
    // reload.
    override fun collectPostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        val tlCircle = findViewById<TabLayout>(R.id.tl_circle)
        when (tlCircle.selectedTabPosition) {

            0 -> {
                var index1 = -1
                mDynamicAdapter!!.data.forEachIndexed { index, item ->
                    if (item.id == dynamicId) {
                        index1 = index
                    }
                }

                if (index1 != -1) {
                    mDynamicAdapter!!.data[index1].collect = !cbView.isChecked
                    if (!cbView.isChecked) {
                        mDynamicAdapter!!.data[index1].collectCount += 1
                    } else {
                        mDynamicAdapter!!.data[index1].collectCount -= 1
                    }
                    mDynamicAdapter?.notifyItemChanged(index1)
                }
            }

            1 -> {
                var index1 = -1
                mJinghuaAdapter!!.data.forEachIndexed { index, item ->
                    if (item.id == dynamicId) {
                        index1 = index
                    }
                }

                if (index1 != -1) {
                    mJinghuaAdapter!!.data[index1].collect = !cbView.isChecked
                    if (!cbView.isChecked) {
                        mJinghuaAdapter!!.data[index1].collectCount += 1
                    } else {
                        mJinghuaAdapter!!.data[index1].collectCount -= 1
                    }
                    mJinghuaAdapter?.notifyItemChanged(index1)
                }
            }

            2 -> {
                if (titles.size > 3) {
                    var index1 = -1
                    mQuanzhuAdapter!!.data.forEachIndexed { index, item ->
                        if (item.id == dynamicId) {
                            index1 = index
                        }
                    }

                    if (index1 != -1) {
                        mQuanzhuAdapter!!.data[index1].collect = !cbView.isChecked
                        if (!cbView.isChecked) {
                            mQuanzhuAdapter!!.data[index1].collectCount += 1
                        } else {
                            mQuanzhuAdapter!!.data[index1].collectCount -= 1
                        }
                        mQuanzhuAdapter?.notifyItemChanged(index1)
                    }
                } else {
                    var index1 = -1
                    mAskQuestionAdapter!!.data.forEachIndexed { index, item ->
                        if (item.id == dynamicId) {
                            index1 = index
                        }
                    }

                    if (index1 != -1) {
                        mAskQuestionAdapter!!.data[index1].collect = !cbView.isChecked
                        if (!cbView.isChecked) {
                            mAskQuestionAdapter!!.data[index1].collectCount += 1
                        } else {
                            mAskQuestionAdapter!!.data[index1].collectCount -= 1
                        }
                        mAskQuestionAdapter?.notifyItemChanged(index1)
                    }
                }
            }

            3 -> {
                var index1 = -1
                mAskQuestionAdapter!!.data.forEachIndexed { index, item ->
                    if (item.id == dynamicId) {
                        index1 = index
                    }
                }

                if (index1 != -1) {
                    mAskQuestionAdapter!!.data[index1].collect = !cbView.isChecked
                    if (!cbView.isChecked) {
                        mAskQuestionAdapter!!.data[index1].collectCount += 1
                    } else {
                        mAskQuestionAdapter!!.data[index1].collectCount -= 1
                    }
                    mAskQuestionAdapter?.notifyItemChanged(index1)
                }
            }
        }
    }

    // Same pattern as collecting. The row in the selected tab's list gets like set to the inverse
    // of cbView's checked state, with likeCount moved by 1 in that direction, and only that row is
    // rebound.
    override fun likePostSucceed(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        val tl = findViewById<TabLayout>(R.id.tl_circle)
        when (tl.selectedTabPosition) {
            0 -> {
                var position = -1
                mDynamicAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                }
                if (position != -1) {
                    (mDynamicAdapter!!.data[position] as DynamicDetailBean).like = !cbView.isChecked
                    if (!cbView.isChecked)
                        (mDynamicAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                    else
                        (mDynamicAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                    mDynamicAdapter?.notifyItemChanged(position)
                }
            }
            1 -> {
                var position = -1
                mJinghuaAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                }
                if (position != -1) {
                    (mJinghuaAdapter!!.data[position] as DynamicDetailBean).like = !cbView.isChecked
                    if (!cbView.isChecked)
                        (mJinghuaAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                    else
                        (mJinghuaAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                    mJinghuaAdapter?.notifyItemChanged(position)
                }
            }
            2 -> {
                // Without the owner tab, position 2 is the question tab
                if (titles.size > 3) {
                    var position = -1
                    mQuanzhuAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                    }
                    if (position != -1) {
                        (mQuanzhuAdapter!!.data[position] as DynamicDetailBean).like =
                            !cbView.isChecked
                        if (!cbView.isChecked)
                            (mQuanzhuAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                        else
                            (mQuanzhuAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                        mQuanzhuAdapter?.notifyItemChanged(position)
                    }
                } else {
                    var position = -1
                    mAskQuestionAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                    }
                    if (position != -1) {
                        (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).like =
                            !cbView.isChecked
                        if (!cbView.isChecked)
                            (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                        else
                            (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                        mAskQuestionAdapter?.notifyItemChanged(position)
                    }
                }
            }
            3 -> {
                var position = -1
                mAskQuestionAdapter!!.data.forEachIndexed { index, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).id == dynamicId) position = index
                }
                if (position != -1) {
                    (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).like =
                        !cbView.isChecked
                    if (!cbView.isChecked)
                        (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount += 1
                    else
                        (mAskQuestionAdapter!!.data[position] as DynamicDetailBean).likeCount -= 1
                    mAskQuestionAdapter?.notifyItemChanged(position)
                }
            }
        }
    }

    // Deleting, pinning and picking each reload everything through onRefresh. Pinning and picking
    // show a toast only for type 1.
    override fun deleteDynamicSucceed() {
        toastShow("删除成功")
        onRefresh()
    }

    override fun stickTopDynamicSucceed(type: Int) {
        if (type == 1)
            toastShow("置顶成功")
        onRefresh()
    }

    override fun pickDynamicSucceed(type: Int) {
        if (type == 1)
            toastShow("已设为精华")
        onRefresh()
    }

    // The dialog is dismissed and the field cleared, so showCommentDialog builds a new one for the
    // next reply.
    override fun replySucceed() {
        toastShow("回复成功")
        mCommentDialog?.dismissAllowingStateLoss()
        mCommentDialog = null
    }

    // The award invitation data from the presenter goes straight to the QR invite page.
    override fun getCircleAwardInvitationSucceed(data: CircleAwardInvitationBean) {
        InviteFriendsQRCodeActivity.launchActivity(mActivity, data)
    }

    // type 1 means banned and any other value means unbanned. The new state is written to every
    // row by the target author in the selected tab's list. Other lists keep the old state until
    // they reload.
    override fun banToPostSucceed(bean: RequestCircleUserBean) {
        toastShow(if (bean.type == 1) "禁言成功" else "已解除禁言")
        var index = ArrayList<Int>()
        val tl = findViewById<TabLayout>(R.id.tl_circle)
        when (tl.selectedTabPosition) {
            0 -> {
                mDynamicAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                        position
                    )
                }
                if (index.isNotEmpty()) {
                    for (i in index)
                        (mDynamicAdapter!!.data[i] as DynamicDetailBean).banToPost = bean.type == 1
                }
            }
            1 -> {
                mJinghuaAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                        position
                    )
                }
                if (index.isNotEmpty()) {
                    for (i in index)
                        (mJinghuaAdapter!!.data[i] as DynamicDetailBean).banToPost = bean.type == 1
                }
            }
            2 -> {
                // Without the owner tab, position 2 is the question tab
                if (titles.size > 3) {
                    mQuanzhuAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                            position
                        )
                    }
                    if (index.isNotEmpty()) {
                        for (i in index)
                            (mQuanzhuAdapter!!.data[i] as DynamicDetailBean).banToPost =
                                bean.type == 1
                    }
                } else {
                    mAskQuestionAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                        if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                            position
                        )
                    }
                    if (index.isNotEmpty()) {
                        for (i in index)
                            (mAskQuestionAdapter!!.data[i] as DynamicDetailBean).banToPost =
                                bean.type == 1
                    }
                }
            }
            3 -> {
                mAskQuestionAdapter!!.data.forEachIndexed { position, baseMultiItemEntity ->
                    if ((baseMultiItemEntity as DynamicDetailBean).authorId == bean.targetUserId) index.add(
                        position
                    )
                }
                if (index.isNotEmpty()) {
                    for (i in index)
                        (mAskQuestionAdapter!!.data[i] as DynamicDetailBean).banToPost =
                            bean.type == 1
                }
            }
        }
    }

    // **************************************************************************************
    // region 方法

    override fun visitPostSucceed(postId: Long, circleViewsRemaining: Int) {
        // Each row with this post id in the selected tab's list gets circleViewsRemaining minus
        // one and is marked as viewed. Example: 3 becomes 2. openPictureDetail reads both fields.
        val indexs = ArrayList<Int>()
        when (findViewById<TabLayout>(R.id.tl_circle).selectedTabPosition) {
            0 -> {
                mDynamicAdapter!!.let {
                    for ((index, bean) in it.data.withIndex()) {
                        val b = bean as DynamicDetailBean
                        if (b.id == postId) {
                            indexs.add(index)
                        }
                    }

                    if (indexs.isNotEmpty()) {
                        for (index in indexs) {
                            (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                            (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                        }
                    }
                }
            }
            1 -> {
                mJinghuaAdapter!!.let {
                    for ((index, bean) in it.data.withIndex()) {
                        val b = bean as DynamicDetailBean
                        if (b.id == postId) {
                            indexs.add(index)
                        }
                    }

                    if (indexs.isNotEmpty()) {
                        for (index in indexs) {
                            (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                            (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                        }
                    }
                }
            }
            2 -> {
                // Without the owner tab, position 2 is the question tab
                if (titles.count() > 3) {
                    mQuanzhuAdapter!!.let {
                        for ((index, bean) in it.data.withIndex()) {
                            val b = bean as DynamicDetailBean
                            if (b.id == postId) {
                                indexs.add(index)
                            }
                        }

                        if (indexs.isNotEmpty()) {
                            for (index in indexs) {
                                (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                                (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                            }
                        }
                    }
                }
                else {
                    mAskQuestionAdapter!!.let {
                        for ((index, bean) in it.data.withIndex()) {
                            val b = bean as DynamicDetailBean
                            if (b.id == postId) {
                                indexs.add(index)
                            }
                        }

                        if (indexs.isNotEmpty()) {
                            for (index in indexs) {
                                (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                                (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                            }
                        }
                    }
                }
            }
            3 -> {
                mAskQuestionAdapter!!.let {
                    for ((index, bean) in it.data.withIndex()) {
                        val b = bean as DynamicDetailBean
                        if (b.id == postId) {
                            indexs.add(index)
                        }
                    }

                    if (indexs.isNotEmpty()) {
                        for (index in indexs) {
                            (it.data[index] as DynamicDetailBean).circleViewsRemaining = circleViewsRemaining - 1
                            (it.data[index] as DynamicDetailBean).circleViewsBefore = true
                        }
                    }
                }
            }
        }
    }


    // Handles the post-level menus opened by share and openSelectMore, acting on
    // mSelectDynamicBean. Unknown titles fall to the empty else branch.
    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null || mSelectDynamicBean == null) {
            return
        }

        val shareBean = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean!!)

        when (bean.title) {
            "QQ" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareBean)
            }
            "微信" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareBean)
            }
            "微博" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareBean)
            }
            "QQ空间" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareBean)
            }
            "朋友圈" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, shareBean)
            }
            "投诉举报" -> {
                val b = RequestComplainBean(2, mSelectDynamicBean!!.id)
                ComplainActivity.launchActivity(mActivity, b, mSelectDynamicBean!!.contentText)
            }
            "复制链接" -> {
                shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, shareBean)
            }
            "收藏动态" -> {
                // A throwaway CheckBox carries the current collect state: unchecked means not
                // collected. collectPostSucceed reads it to decide which way to move the count.
                val cb = CheckBox(mActivity)
                cb.isChecked = false
                mPresenter.collectPost(shareBean.id, cb, cb)
            }
            "取消收藏" -> {
                val cb = CheckBox(mActivity)
                cb.isChecked = true
                mPresenter.collectPost(shareBean.id, cb, cb)
            }
            "删除动态" -> {
                val baseDialogForAndroidBean =
                    BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
                baseDialogForAndroidBean.title = "确定删除动态？"
                baseDialogForAndroidBean.content = "删除后不可恢复，请谨慎操作"
                // Deletion waits for confirmation, and only onSelect sends deleteDynamic.
                XPopup.Builder(mActivity)
                    .dismissOnTouchOutside(false)
                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity, baseDialogForAndroidBean, object : BaseDialogForAndroidCenterPopup.BaseDialogListener {
                        override fun onSelect(input1: String, input2: String) {
                            mPresenter.deleteDynamic(shareBean.id)
                        }

                        override fun onCancel() { }
                    }))
                    .show()
            }
            "设为精华" -> {
                mPresenter.pickDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 1)
            }
            "取消精华" -> {
                mPresenter.pickDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 2)
            }
            "设为置顶" -> {
                mPresenter.stickTopDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 1)
            }
            "取消置顶" -> {
                mPresenter.stickTopDynamic(mSelectDynamicBean!!.circleId, mSelectDynamicBean!!.id, 2)
            }
            "禁言此人", "取消禁言" -> {
                // 根据作者当前的禁言状态决定是禁言(1)还是解除禁言(2)
                val type = if (mSelectDynamicBean!!.authorBanToPost) 2 else 1
                // An author who is already banned gets type 2 (lift the ban), and anyone else gets
                // type 1 (ban). banToPostSucceed reads the same type back.
                mPresenter.banToPost(RequestCircleUserBean(mCircleId, mSelectDynamicBean!!.authorId, type, UserUtil.getUserId()))
            }
            else -> {
            }
        }
    }

    /**
     * 跳转到  个人主页
     *
     * @param userId 用户 ID
     */
    override fun startToUserHomePage(userId: Long) {
        // Profile links from list rows work only for members.
        if (mCircleBean?.join == true) {
            UserHomePageActivity.launchActivity(mActivity, userId)
        }
    }

    /**
     * 跳转到  动态详情页
     *
     * @param dynamicId 动态 ID
     */
    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        // Members open the post, jumping to comments when asked. Non-members of a private circle
        // get a toast, and non-members of a public circle open the post without jumping to
        // comments. mCircleBean must be loaded for the non-member checks.
        if (mCircleBean?.join == true) {
            DynamicDetailActivity.launchActivityFromCircle(mActivity, dynamicId, jumpToCommentList)
        }
        else if (mCircleBean!!.privacy) {
            toastShow("私密内容，只有加入圈子后才能查看！")
        }
        else {
            DynamicDetailActivity.launchActivityFromCircle(mActivity, dynamicId, false)
        }
    }

    /**
     * 跳转到 浏览器
     *
     * @param url 链接
     */
    override fun openLink(url: String) {
        JumpUtils.openLink(mActivity, url)
    }

    override fun startToUserHomePage(userName: String) {
        if (mCircleBean?.join == true) {
            UserHomePageActivity.launchActivity(mActivity, userName)
        }
    }

    // endregion

    override fun setLikeDynamic(
        dynamicId: Long,
        cbView: CheckBox,
        cbNum: CheckBox
    ) {
        // Only forwards the request. likePostSucceed then changes the row in the selected tab's
        // list.
        mPresenter.likePost(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(
        dynamicId: Long,
        cbView: CheckBox,
        cbNum: CheckBox
    ) {
        // Only forwards the request. collectPostSucceed then changes the row in the selected tab's
        // list.
        mPresenter.collectPost(dynamicId, cbView, cbNum)
    }

    // The post is stored first because onClickShareType, reached through this dialog's listener,
    // reads it.
    override fun share(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val shareDialog = ShareDialog.launchDialog()
        shareDialog.setSelectListener(this)
        shareDialog.show(supportFragmentManager, "")
    }

    // Skips the dialog and shares the post directly to WeChat.
    override fun shareToWechat(bean: DynamicDetailBean) {
        mSelectDynamicBean = bean
        val shareParams = ShareUtils.getShareThirdPartyBean(mActivity, mSelectDynamicBean)
        shareParams.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(this, shareParams)
    }

    // Only members get a post menu. If the viewer's circleRoleType on the post is above 0, the
    // menu offers pin, pick, delete and collect, plus ban and complaint when the post is not the
    // viewer's own. Otherwise the author sees delete and collect, and others see collect and
    // complaint.
    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        if (mCircleBean == null) return
        if (!mCircleBean!!.join) return
        mSelectDynamicBean = bean
        val moreList = ArrayList<MoreDialogBean>()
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

    // Non-members of a private circle get a toast. Otherwise photos open if circleRoleType is
    // above -1, or if it is -1 with views remaining, or if the post was viewed before; everything
    // else opens the post page. Example: -1, no views left and not viewed before opens the detail
    // page.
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

    // Requires login and loaded details. Non-members cannot reply: a private circle shows a toast
    // and a public one opens the post. Members go through a ban check that ends in
    // checkIsBanToPostToReplySucceed.
    override fun replyPost(name: String, postId: Long) {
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
        // Reuses an existing dialog. The constructor's dynamicId and allowReplyImg are fixed when
        // it is created, and show passes the current name and post id.
        if (mCircleBean == null) return
        if (mCommentDialog == null) {
            val listener = CircleDetailsCommentDialogListener(this)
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
        // visitPostSucceed updates the remaining-view counters once the presenter answers.
        mPresenter.visitPost(postId, myAllTextView, circleViewsRemaining)
    }

    // Only members page further, and only once a list has a first page, since that page comes from
    // a refresh or a tab switch. Tab positions map to list types the same way as in
    // switchDynamicAdapterData.
    override fun onLoadMore() {
        if (!mCircleBean!!.join) return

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
        // The player is suspended here and resumed in onRestart.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onBackPressed() {
        // When the player consumes the back press, nothing else happens. Otherwise it is released
        // before the activity closes.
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
        // Marks load-more as failed for the selected tab's list, but only after its first page has
        // loaded. A failed first page leaves the load-more state unchanged.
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
        // A banned user gets a toast. Otherwise, once storage permissions are granted, a blurred
        // screenshot becomes the background of the publish dialog, which is created once with
        // isCircleOwner (roleType 2) and the circle id.
        if (isBanToPost) {
            toastShow("你已被禁言")
        } else {
            // 弹出发送动态界面
            PermissionsUtils.requestPermissions(this, object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    val bitmap = BitmapUtil.getScreenShotAndBlur(mActivity)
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
        // A banned user gets a toast; anyone else gets the comment dialog for this post.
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

    companion object {
        /**
         * Omits discountTag, so the screen's discount tag stays empty.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            startActivity(
                activity, CircleDetailsActivity::class.java,
                { it.putExtra("circleId", circleId) }
            )
        }

        /**
         * An empty discountTag here behaves the same as the overload without one, because initData
         * ignores empty values.
         */
        fun launchActivity(activity: Activity, circleId: Long, discountTag: String) {
            startActivity(
                activity, CircleDetailsActivity::class.java,
                {
                    it.putExtra("circleId", circleId)
                    it.putExtra("discountTag", discountTag)
                }
            )
        }

    }

}
