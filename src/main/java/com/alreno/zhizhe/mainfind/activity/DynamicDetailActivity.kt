/*
 * Shows one post in full: its body, its circle header, its like and collect state, and a paged
 * comment list followed by related posts. The body can be long-form web content, a link card,
 * images or a video. onCreate reads the intent extras and, once the user is logged in, asks
 * DynamicDetailPresenter for the post. The presenter answers through the DynamicDetailView
 * callbacks here, and getDynamicSucceed then draws the page and starts comment paging. mBean holds
 * the loaded post and is read by most click handlers and callbacks, so they do nothing until it is
 * set. On circle posts, circleRoleType, circleViewsBefore and circleViewsRemaining decide whether
 * the user may interact and whether the app bar and list may scroll.
 */
package com.alreno.zhizhe.mainfind.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicDetailAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CommentBean
import com.alreno.zhizhe.bean.DynamicDetailAllBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.RequestCircleUserBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.SecondCommentBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.SimpleDynamicBean
import com.alreno.zhizhe.bean.VideoBean
import com.alreno.zhizhe.bean.event.JoinCircleSucceedEvent
import com.alreno.zhizhe.bean.event.LoginStatusEvent
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.DynamicDetailViewsClickListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.mainfind.presenter.DynamicDetailPresenter
import com.alreno.zhizhe.mainfind.view.DynamicDetailView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ViewUtils
import com.alreno.zhizhe.utils.WebViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.videoplayer.MyVideoPlayerController
import com.alreno.zhizhe.widget.CardRoundedImageView
import com.alreno.zhizhe.widget.SmartBottomPopupView

import java.math.BigDecimal
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager
import org.yczbj.ycvideoplayerlib.player.VideoPlayer

/**
 * 沸点动态/社区动态详情
 */
class DynamicDetailActivity : MvpActivity<DynamicDetailPresenter>(), DynamicDetailView,
    DynamicDetailViewsClickListener, ShareDialogClickListener,
    OnItemChildClickListener, OnLoadMoreListener {
    /**
     * Every launcher puts the post id under "dynamicId". The optional flags "jumpToCommentList"
     * and "fromCircle" are read back in onCreate with false as the default, so the keys here and
     * there must stay identical.
     */
    companion object {

        /**
         * 沸点动态
         */
        fun launchActivity(activity: Activity, dynamicId: Long) {
            activity.startActivity(DynamicDetailActivity::class.java) {
                it.putExtra("dynamicId", dynamicId)
            }
        }

        /**
         * 沸点动态
         */
        fun launchActivity(activity: Activity, dynamicId: Long, jumpToCommentList: Boolean) {
            activity.startActivity(DynamicDetailActivity::class.java) {
                it.putExtra("dynamicId", dynamicId)
                // When true, the first page-0 comment result collapses the app bar so the comment
                // list is in view as soon as it loads.
                it.putExtra("jumpToCommentList", jumpToCommentList)
            }
        }

        /**
         * 沸点社区
         */
        fun launchActivityFromCircle(activity: Activity, dynamicId: Long) {
            activity.startActivity(DynamicDetailActivity::class.java) {
                it.putExtra("dynamicId", dynamicId)
                // fromCircle makes initView hide the view_circle3 shortcut to the circle page.
                it.putExtra("fromCircle", true)
            }
        }

        /**
         * 沸点社区
         */
        fun launchActivityFromCircle(
            activity: Activity,
            dynamicId: Long,
            jumpToCommentList: Boolean
        ) {
            activity.startActivity(DynamicDetailActivity::class.java) {
                it.putExtra("dynamicId", dynamicId)
                it.putExtra("jumpToCommentList", jumpToCommentList)
                it.putExtra("fromCircle", true)
            }
        }
    }

    /**
     * When the extra is absent this stays 0, and initData then shows the empty-post view instead
     * of calling the presenter.
     */
    var mDynamicId: Long = 0//动态ID
    private lateinit var mAdapter: DynamicDetailAdapter
    var mBean: DynamicDetailBean? = null
    private var mCircleBean: CircleBean? = null
    private var mShareBean: ShareThirdPartyBean? = null
    /**
     * Zero-based page of first-level comments. onRefresh resets it to 0, and it advances only when
     * a full page of 10 arrives.
     */
    private var mPage = 0 //一级回复
    /**
     * This is a one-shot flag. The first page-0 comment result clears it, so later refreshes leave
     * the scroll position alone.
     */
    private var mIsJumpToCommentList = false //是否是跳转至评论列表
    private var mFromCircle = false //是否从社区进入
    /**
     * initCommentDialog creates it once mBean exists. replySucceed sets it back to null, so the
     * next comment builds a fresh dialog.
     */
    var mCommentDialog: CommentDialog? = null//评论弹框
    /**
     * Holds a value only while the long-form page loads. initDynamicDetail sets it, and the
     * WebViewClient removes the cover when the page finishes or fails.
     */
    var loadService: LoadService? = null //长文加载中的遮罩

    /** The cover over the long-form page while it loads; showSuccess() takes it away. */
    class LoadService(private val cover: View) {
        fun showSuccess() {
            (cover.parent as? ViewGroup)?.removeView(cover)
        }
    }

    /**
     * onActivityResult compares incoming results against these request codes. It passes picked
     * images or the chosen @-user to the listener field that follows each code, if one is set.
     */
    var mSelectPictureRequestCode = 4231
    var mSelectPictureListener: ResultListener<ArrayList<String>>? = null
    var mSelectUserRequestCode = 4232
    var mSelectAtUserListener: ResultListener<AtUserBean>? = null

    /**
     * The presenter gets this activity as its DynamicDetailView, so every answer arrives in the
     * Succeed and error callbacks below.
     */
    override fun createPresenter(): DynamicDetailPresenter {
        return DynamicDetailPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_detail)
        // The activity registers before any request is made, so JoinCircleSucceedEvent and
        // LoginStatusEvent are received from the start. onDestroy unregisters.
        EventBus.getDefault().register(this)
        mDynamicId = intent.getLongExtra("dynamicId", 0)
        mIsJumpToCommentList = intent.getBooleanExtra("jumpToCommentList", false)
        mFromCircle = intent.getBooleanExtra("fromCircle", false)
        // initView must run before initData, because it creates mAdapter, which the comment
        // callbacks fill.
        initView()
        // For a logged-out user nothing is loaded here. A later LoginStatusEvent with isLogin true
        // calls initData, and a logout event finishes the activity.
        if (UserUtil.checkAndDoLogin(mActivity)) {
            initData()
        }
    }

    private fun initData() {
        // An id of 0 or below cannot name a post, so the empty-post view is shown without any
        // request.
        if (mDynamicId <= 0) {
            emptyDynamicView()
            return
        }
        // Two requests start together: the detail, which is answered by getDynamicSucceed or
        // dynamicNotFind, and a view-count increment.
        mPresenter.getDynamic(mDynamicId) //获取动态详情
        mPresenter.viewPost(mDynamicId) //浏览数+1
    }

    override fun initStatusBar() {
        // The state_bar view fills the status-bar area, and the status-bar text is drawn dark.
        mImmersionBar = ImmersionBar.with(this).apply {
            statusBarView(findViewById(R.id.state_bar))
                .navigationBarColor(R.color.color_navigation_bar)
                .statusBarDarkFont(true, 1.0f)
        }
        mImmersionBar.init()
    }

    private fun initView() {
        // When the user arrived from a circle, the view_circle3 link back to that circle is
        // hidden.
        findViewById<LinearLayout>(R.id.view_circle3).visibility = if (mFromCircle) View.GONE else View.VISIBLE
        val data = ArrayList<DynamicDetailAllBean>()
        mAdapter = DynamicDetailAdapter(data)
        findViewById<RecyclerView>(R.id.rv_dynamic_detail).adapter = mAdapter
        // onItemChildClick receives only taps on the two ids registered next. mListener, set
        // below, lets the adapter call the DynamicDetailViewsClickListener methods implemented in
        // this class.
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.addChildClickViewIds(R.id.tv_nodata_title, R.id.tv_read_others)
        // Load-more calls onLoadMore, which fetches only after a full first page has moved mPage
        // above 0.
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.rv_dynamic_detail).layoutManager =
            LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        mAdapter.mListener = this

    }

    /**
     * 初始化评论弹框
     */
    private fun initCommentDialog() {
        // With no post loaded, mCommentDialog stays null. Whether replies may carry images comes
        // from the post's allowReplyImg.
        val bean = mBean ?: return
        mCommentDialog =
            CommentDialog(mDynamicId, bean.allowReplyImg, DynamicDetailActivityInitCommentDialog1(this))
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.view_go).setOnClickListener {
            // Most handlers start with isFastClick so that rapid repeated taps are dropped.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            JumpUtils.jumpToMainTargetPage(mActivity, MainActivity.PageType.HOME_FIND)
        }
        findViewById<View>(R.id.view_link).setOnClickListener {//外链
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean == null) return@setOnClickListener
            // The link is refused only for a circle post whose viewer has role -1 and has not
            // viewed it before. The same three-part gate guards replies, inline links and the
            // empty-comment row.
            if (mBean!!.circleId > 0 && mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
                toastShow("没有查看权限")
                return@setOnClickListener
            }
            JumpUtils.openLink(mActivity, mBean!!.referenceURL)
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {//分享
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            val dialog = ShareDialog.launchDialog()
            dialog.setSelectListener(this@DynamicDetailActivity)
            dialog.show(supportFragmentManager, "")
        }
        // Both quick-share buttons send the same share type. They do nothing until
        // getDynamicSucceed has built mShareBean.
        findViewById<RoundedImageView>(R.id.view_share_wechat1).setOnClickListener {//微信APP
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mShareBean != null) {
                mShareBean!!.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this@DynamicDetailActivity, mShareBean)
            }
        }
        findViewById<TextView>(R.id.view_share_wechat2).setOnClickListener {//微信好友
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mShareBean != null) {
                mShareBean!!.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this@DynamicDetailActivity, mShareBean)
            }
        }
        findViewById<LinearLayout>(R.id.view_like).setOnClickListener {//点赞
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean == null) return@setOnClickListener
            // The request carries the new state, the inverse of the checkbox, so a checked box
            // sends an unlike. The checkboxes are toggled only in likePostSucceed.
            mPresenter.likePost(mDynamicId, !findViewById<CheckBox>(R.id.cb_like).isChecked)
        }
        findViewById<LinearLayout>(R.id.view_collect).setOnClickListener {//收藏
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean == null) return@setOnClickListener
            // This works like the like button: the inverse of cb_collect is sent, and
            // collectPostSucceed flips the boxes and mBean.collect.
            mPresenter.collectPost(mDynamicId, !findViewById<CheckBox>(R.id.cb_collect).isChecked)
        }
        findViewById<TextView>(R.id.view_comment_main).setOnClickListener {//添加评论
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            if (mBean == null) return@setOnClickListener
            //检查是否登录
            if (!UserUtil.checkAndDoLogin(mActivity)) return@setOnClickListener
            // A circle post that the user may not interact with is refused before any ban check is
            // made.
            if (mBean!!.circleId > 0) {//圈子动态检查是否加入圈子
                if (mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
                    toastShow(getString(R.string.toast_join_circle_text))
                    return@setOnClickListener
                }
            }
            // Only circle posts ask the server whether the user is banned from posting. Other
            // posts go straight to checkIsBanToPostSucceed(false), which opens the dialog.
            if (mBean!!.circleId > 0) {
                mPresenter.checkIsBanToPost(mBean!!.circleId)
            } else {
                checkIsBanToPostSucceed(false)
            }


        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {//更多操作
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            showMoreDialog()
        }

        //圈子详情跳转
        findViewById<LinearLayout>(R.id.view_circle3).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean == null) return@setOnClickListener
            CircleDetailsActivity.launchActivity(mActivity, mBean!!.circleId)
        }
        findViewById<ConstraintLayout>(R.id.view_circle1).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            CircleDetailsActivity.launchActivity(mActivity, mBean!!.circleId)
        }
        findViewById<View>(R.id.view_circle2).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            CircleDetailsActivity.launchActivity(mActivity, mBean!!.circleId)
        }

        //关注
        findViewById<FrameLayout>(R.id.view_follow).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (UserUtil.checkAndDoLogin(mActivity) && mBean != null) {
                // Follows the post's author. On success, followUserSucceed hides cb_follow.
                mPresenter.followUser(mBean!!.authorId)
            }
        }
        //头像
        findViewById<RoundedImageView>(R.id.riv_user).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean != null)
                UserHomePageActivity.launchActivity(mActivity, mBean!!.authorId)
        }
        //姓名
        findViewById<TextView>(R.id.tv_user_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mBean != null)
                UserHomePageActivity.launchActivity(mActivity, mBean!!.authorId)
        }
        findViewById<View>(R.id.view_video).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // view_video is the overlay that banAppBarScroll(false) shows when the user has no
            // views left. Tapping it only shows the no-permission toast.
            toastShow("没有查看权限")
        }

        //加入圈子
        findViewById<TextView>(R.id.view_join_circle_type).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mCircleBean == null) return@setOnClickListener
            // The circle counts as free when limitFree is set or the price is zero or less.
            // BigDecimal comparison ignores scale, so a price of 0.00 also counts as free. Paid
            // circles are not joined here; the user is sent to the circle page instead.
            if (mCircleBean!!.limitFree || mCircleBean!!.price <= BigDecimal(0)) {
                joinCircle(mCircleBean!!)
            } else {
                CircleDetailsActivity.launchActivity(
                    mActivity,
                    mBean!!.circleId
                )
            }
        }

        // Runs only for non-members whose view of this post has already been counted. At full
        // expansion (offset 0) the hint shows the remaining views, and any scroll away brings back
        // the normal prompt. The prompt reads "answer now" for question posts (contentType 3).
        findViewById<AppBarLayout>(R.id.detail_circle_appbar).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (mBean == null || mBean!!.circleRoleType > -1 || !mBean!!.circleViewsBefore) return@addOnOffsetChangedListener

            if (verticalOffset == 0) {
                findViewById<TextView>(R.id.view_comment_main).text =
                    "剩余查看次数 ${mBean!!.circleViewsRemaining}"
            } else {
                findViewById<TextView>(R.id.view_comment_main).text =
                    if (mBean!!.contentType == 3) "马上回答..." else "说点什么..."
            }
        }
    }

    //加入圈子
    private fun joinCircle(bean: CircleBean) {
        //检查是否登录
        if (UserUtil.checkAndDoLogin(mActivity)) {
            // Limit-free circles use their own join request. Other free joins send discountedTag
            // with the circle id. Success arrives in joinCircleSucceed.
            if (bean.limitFree) {
                mPresenter.joinCircleByLimitFree(bean.id)
            } else {
                mPresenter.joinCircleByFree(bean.discountedTag, bean.id)
            }
        }
    }

    /**
     * 更多操作弹框
     */
    private fun showMoreDialog() {
        if (mBean == null) return
        // onClickShareType matches each label built here by its exact text, so a label changed in
        // one place must be changed in the other.
        val list = ArrayList<MoreDialogBean>()
        // For posts outside any circle, the author gets delete and a collect toggle. Everyone else
        // gets a collect toggle and complain.
        if (mBean!!.circleId == 0L) {
            if (mBean!!.author) {//自己发的动态
                list.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))
                list.add(
                    if (mBean!!.collect) MoreDialogBean(
                        R.drawable.ic_dynamic_19,
                        "取消收藏"
                    ) else MoreDialogBean(R.drawable.ic_dynamic_20, "收藏动态")
                )
            } else {
                list.add(
                    if (mBean!!.collect) MoreDialogBean(
                        R.drawable.ic_dynamic_19,
                        "取消收藏"
                    ) else MoreDialogBean(R.drawable.ic_dynamic_20, "收藏动态")
                )
                list.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
            }
        } else {
            // A circleRoleType above 0 gets the admin set. For example, an admin opening another
            // user's pinned, unpicked post sees six entries: unpin, set as pick, delete, ban, the
            // collect toggle and complain.
            if (mBean!!.circleRoleType > 0) {//管理员
                list.add(
                    MoreDialogBean(
                        if (mBean!!.stickTop) R.drawable.ic_dynamic_22 else R.drawable.ic_dynamic_6, if (mBean!!.stickTop) "取消置顶" else "设为置顶"
                    )
                )
                list.add(
                    MoreDialogBean(
                        if (mBean!!.pick) R.drawable.ic_dynamic_23 else R.drawable.ic_dynamic_24, if (mBean!!.pick) "取消精华" else "设为精华"
                    )
                )
                list.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))
                // Admins cannot ban themselves, so the ban toggle appears only on other users'
                // posts. Its label follows authorBanToPost.
                if (!mBean!!.author) {
                    list.add(
                        MoreDialogBean(
                            if (mBean!!.authorBanToPost) R.drawable.ic_dynamic_25 else R.drawable.ic_dynamic_8, if (mBean!!.authorBanToPost) "取消禁言" else "禁言此人"
                        )
                    )
                }
                list.add(
                    MoreDialogBean(
                        if (!mBean!!.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19, if (!mBean!!.collect) "收藏动态" else "取消收藏"
                    )
                )
                if (!mBean!!.author) {
                    list.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
                }
            } else {//普通员员
                // Ordinary members get the same choices as on posts outside a circle.
                if (mBean!!.author) {//自己发的动态
                    list.add(MoreDialogBean(R.drawable.ic_dynamic_5, "删除动态"))
                    list.add(
                        MoreDialogBean(
                            if (!mBean!!.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19, if (!mBean!!.collect) "收藏动态" else "取消收藏"
                        )
                    )
                } else {
                    list.add(
                        MoreDialogBean(
                            if (!mBean!!.collect) R.drawable.ic_dynamic_20 else R.drawable.ic_dynamic_19, if (!mBean!!.collect) "收藏动态" else "取消收藏"
                        )
                    )
                    list.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
                }
            }
        }
        val dialog = ShareAndMoreDialog.launchDialog(list)
        // The chosen entry comes back through ShareDialogClickListener.onClickShareType.
        dialog.setSelectListener(this)
        dialog.show(supportFragmentManager, "")
    }

    private fun onRefresh() {
        // Starting again at page 0 makes getFirstReplyListSucceed replace the whole list. Related
        // posts are dropped as well and are appended again after the last comment page.
        mPage = 0
        getFirstReplyList()
    }

    private fun getFirstReplyList() {
        if (mBean == null) return
        // The page size of 10 must match the list.size < 10 test in getFirstReplyListSucceed,
        // which decides whether paging ends.
        mPresenter.getFirstReplyList(mPage, 10, mBean!!.id)
    }


    override fun getDynamicSucceed(bean: DynamicDetailBean) {
        mBean = bean
        // statusType 3 ends here with the empty-post view, before any part of the page is filled.
        if (bean.statusType == 3) {
            emptyDynamicView()
            return
        }
        //更新圈子数据
        if (bean.circleId > 0) {
            // Circle details are fetched separately. getCircleDetailsSucceed stores them in
            // mCircleBean and labels the join button.
            mPresenter.getCircleDetail(bean.circleId)
        }
        // A circleRoleType above -1 means the user holds a role in the circle, so the join button
        // is hidden.
        findViewById<TextView>(R.id.view_join_circle_type).visibility =
            if (bean.circleRoleType > -1) View.GONE else View.VISIBLE
        // Members may scroll. Non-members who viewed before may scroll and see their remaining
        // count. Non-members with no views left get a locked list and the "used up" hint. Everyone
        // else spends a view through visitPost; for example, with 3 remaining, visitPostSucceed
        // marks the post viewed, shows 2 and unlocks scrolling.
        if (bean.circleRoleType > -1) {
            banAppBarScroll(true)
            findViewById<TextView>(R.id.view_comment_main).text =
                if (bean.contentType == 3) "马上回答..." else "说点什么..."
        } else {
            if (bean.circleViewsBefore) {
                banAppBarScroll(true)
                findViewById<TextView>(R.id.view_comment_main).text =
                    "剩余查看次数 ${mBean!!.circleViewsRemaining}"
            } else {
                if (bean.circleViewsRemaining <= 0) {
                    banAppBarScroll(false)
                    findViewById<TextView>(R.id.view_comment_main).text = "查看次数已用完"
                } else
                    mPresenter.visitPost(bean.id)
            }

        }

        mAdapter.mCanCopy = bean.allowCopyPost
        // Non-members see the larger view_circle1 card with avatar and introduction. Members see
        // the compact view_circle2. Both are hidden for long-form posts (contentType 1).
        if (bean.circleRoleType < 0) {
            findViewById<TextView>(R.id.tv_circle_name).visibility = View.VISIBLE
            ImageLoadUtils.loadImage(
                bean.circleAvatar,
                findViewById<CardRoundedImageView>(R.id.iv_circle_avatar)
            )
            findViewById<TextView>(R.id.tv_circle_name).text = bean.circleTitle
            findViewById<TextView>(R.id.tv_circle_recIntroduction).text = bean.circleRecIntroduction
            if (bean.contentType == 1) {
                findViewById<ConstraintLayout>(R.id.view_circle1).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.view_circle1).visibility = View.VISIBLE
            }
            findViewById<View>(R.id.view_circle2).visibility = View.GONE
        } else {//已经加入，显示另外一种风格
            if (bean.contentType == 1) {
                findViewById<View>(R.id.view_circle2).visibility = View.GONE
            } else {
                findViewById<View>(R.id.view_circle2).visibility = View.VISIBLE
            }
            findViewById<ConstraintLayout>(R.id.view_circle1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_iv_circle_title).text = bean.circleTitle
        }


        //问题
        findViewById<LinearLayout>(R.id.view_question).visibility =
            if (bean.contentType == 3) View.VISIBLE else View.GONE
        if (bean.contentType == 3) {
            findViewById<TextView>(R.id.tv_question_content).text =
                "${if (bean.author) "我" else bean.authorName} 向 ${bean.askForUserName} 提问"
            findViewById<ImageView>(R.id.iv_question_state).setImageResource(
                if (bean.askHasSolve == 0) R.drawable.ic_question else R.drawable.ic_question_select
            )
            findViewById<TextView>(R.id.tv_question_state).text =
                if (bean.askHasSolve == 0) "待解决" else "已解决"
            findViewById<TextView>(R.id.tv_question_state).setTextColor(ContextCompat.getColor(mActivity, if (bean.askHasSolve == 0) R.color.color_black3 else R.color.color_blue1 ))
        }

        findViewById<View>(R.id.view_link).visibility =
            if (bean.contentType == 2) View.VISIBLE else View.GONE //外链

        findViewById<ConstraintLayout>(R.id.view_dynamic_parent).visibility =
            if (bean.contentType == 1 || bean.contentType == 2) View.GONE else View.VISIBLE
        // Each icon checkbox has a count checkbox that shares its state, so
        // ViewUtils.setClickLikeOrCollect can toggle the pair together.
        findViewById<CheckBox>(R.id.cb_like).isChecked = bean.like  //点赞
        findViewById<CheckBox>(R.id.cb_like_num).isChecked = bean.like  //点赞
        findViewById<CheckBox>(R.id.cb_like_num).text = bean.likeCount.toString()  //点赞
        findViewById<CheckBox>(R.id.cb_collect).isChecked = bean.collect  //收藏
        findViewById<CheckBox>(R.id.cb_collect_num).isChecked = bean.collect  //收藏
        findViewById<CheckBox>(R.id.cb_collect_num).text = bean.collectCount.toString()  //收藏


        initDynamicDetail(bean)

        // The share data is built from the now-filled mBean. Until this point the share handlers
        // do nothing.
        mShareBean = ShareUtils.getShareThirdPartyBean(mActivity, mBean)
        // The dialog is built after mBean is set, because initCommentDialog reads allowReplyImg
        // from it.
        initCommentDialog() //初始化评论弹框

        // Comments load only after the post is drawn, because getFirstReplyListSucceed reads
        // mBean.contentType.
        onRefresh()
    }

    override fun getFirstReplyListSucceed(list: List<CommentBean>) {
        LogCat.e("--->getFirstReplyListSucceed")
        val data = ArrayList<DynamicDetailAllBean>()
        // Page 0 builds the list from scratch. It starts with a header row (type 6 for questions,
        // 1 otherwise), then adds one row per comment, or a single no-comment row (type 7 or 5).
        if (mPage == 0) {
            data.add(
                DynamicDetailAllBean(
                    if (mBean!!.contentType == 3) 6 else 1
                )
            )//评论title
            if (list.isNotEmpty()) {//有数据
                list.forEach {
                    data.add(DynamicDetailAllBean(it))
                }
            } else {
                data.add(
                    DynamicDetailAllBean(
                        if (mBean!!.contentType == 3) 7 else 5
                    )
                )//无评论
            }
            mAdapter.setNewInstance(data)
            // The one-shot jump collapses the app bar with animation and puts the list at its top,
            // so the comment header is in view.
            if (mIsJumpToCommentList) {
                mIsJumpToCommentList = false
                findViewById<AppBarLayout>(R.id.detail_circle_appbar).setExpanded(false, true)
                findViewById<RecyclerView>(R.id.rv_dynamic_detail).scrollToPosition(0)
            }
        } else {
            // Later pages only append their comments to the rows already shown.
            list.forEach {
                data.add(DynamicDetailAllBean(it))
            }
            mAdapter.addData(data)
        }

        // A short page means the comments are used up, so related posts are fetched next and
        // paging ends. For example, 10 comments on page 0 set mPage to 1; if page 1 then returns
        // 4, related posts are requested and mPage stays 1.
        if (list.size < 10) {//请求第二种数据
            mPresenter.getPostRelatedPost(mDynamicId)
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
            mPage++
        }
    }

    override fun getPostRelatedPostSucceed(list: List<SimpleDynamicBean>) {
        val data = ArrayList<DynamicDetailAllBean>()
        if (list.isNotEmpty()) {//有数据
            // The related-post header row (type 3) is added only when at least one related post
            // exists.
            data.add(DynamicDetailAllBean(3))
            list.forEach {
                data.add(DynamicDetailAllBean(it))
            }
            mAdapter.addData(data)
        }
        LogCat.e("--->getPostRelatedPostSucceed   data=${data.size}")
        // loadMoreEnd runs in every case, so load-more stops after the related posts, even when
        // there are none.
        mAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun replySucceed() {
        toastShow("发布成功")
        // dismissAllowingStateLoss still works after the activity has saved its state. The dialog
        // is then dropped, and the comments reload from page 0.
        mCommentDialog?.dismissAllowingStateLoss()
        mCommentDialog = null
        onRefresh()
    }

    override fun followUserSucceed() {
        toastShow("关注成功")
        // Hides the follow button once the author is followed. The same method handles follows
        // that start from comment rows through followUser.
        findViewById<CheckBox>(R.id.cb_follow).visibility = View.GONE
    }

    override fun likePostSucceed() {
        ViewUtils.setClickLikeOrCollect(
            mActivity,
            findViewById<CheckBox>(R.id.cb_like),
            findViewById<CheckBox>(R.id.cb_like_num)
        )
    }

    override fun collectPostSucceed() {
        ViewUtils.setClickLikeOrCollect(
            mActivity,
            findViewById<CheckBox>(R.id.cb_collect),
            findViewById<CheckBox>(R.id.cb_collect_num)
        )
        // Copies the toggled state into mBean.collect, so the more dialog's label and its collect
        // request see the current state.
        mBean!!.collect = findViewById<CheckBox>(R.id.cb_collect).isChecked
    }

    override fun likeReplySucceed(cbLike: CheckBox, cbNum: CheckBox) {
        ViewUtils.setClickLikeOrCollect(mActivity, cbLike, cbNum)
    }

    override fun getPlayAddressByVideoIdSucceed(data: VideoBean) {
        // A new controller is attached each time an address arrives, with the cover image taken
        // from videoBase.
        val controller = MyVideoPlayerController(this)
        findViewById<VideoPlayer>(R.id.video_player).setController(controller)
        findViewById<VideoPlayer>(R.id.video_player).setPlayerType(222)
        controller.setImageBg(data.videoBase.coverURL)

        var playUrl = ""
        var fd = ""
        var sd = ""
        var hd = ""
        var od = ""
        data.playInfoList.forEach {
            when (it.definition) {
                "FD" -> fd = it.playURL
                "SD" -> sd = it.playURL
                "HD" -> hd = it.playURL
                "OD" -> od = it.playURL
            }
        }
        LogCat.e("详情---> playUrl fd = $fd")
        LogCat.e("详情---> playUrl sd = $sd")
        LogCat.e("详情---> playUrl hd = $hd")
        LogCat.e("详情---> playUrl od = $od")
        // The URL is chosen by preference: SD, then HD, then OD. The FD URL is only logged. For
        // example, a list holding HD and OD plays HD.
        when {
            sd.isNotEmpty() -> playUrl = sd
            hd.isNotEmpty() -> playUrl = hd
            od.isNotEmpty() -> playUrl = od
        }
        LogCat.e("详情--->视频播放url:$playUrl")
        findViewById<VideoPlayer>(R.id.video_player).setUp(playUrl, null)
    }

    /**
     * 置顶、取消置顶
     * @param type 	1：置顶  其他：取消置顶
     */
    override fun stickTopDynamicSucceed(type: Int) {
        toastShow(if (type == 1) "置顶成功" else "取消置顶成功")
        // Keeping mBean.stickTop current makes the next more dialog offer the opposite action.
        // pickDynamicSucceed does the same for pick.
        mBean!!.stickTop = type == 1
    }

    /**
     * 设为精华、取消精华
     * @param type 	1：加精  其他：取消精华
     */
    override fun pickDynamicSucceed(type: Int) {
        toastShow(if (type == 1) "设置成功" else "取消精华成功")
        mBean!!.pick = type == 1
    }

    override fun stickTopReplySucceed() {
        toastShow("设置成功")
        // Reloads the comments from page 0 so the list shows the reply's new pin state.
        onRefresh()
    }

    override fun deleteDynamicSucceed() {
        toastShow("删除成功")
        // Leaves through onBackPressed, which also releases the video player.
        onBackPressed()
    }

    override fun blockSucceed() {
        toastShow("拉黑成功")
    }

    override fun deleteReplySucceed() {
        toastShow("删除成功")
        onRefresh()
    }

    override fun visitPostSucceed() {
        // The count is lowered locally instead of fetching the post again, for example from 3 to
        // 2. Marking the post as viewed also makes the app-bar listener show the count.
        mBean!!.circleViewsBefore = true
        mBean!!.circleViewsRemaining = mBean!!.circleViewsRemaining - 1
        findViewById<TextView>(R.id.view_comment_main).text = "剩余查看次数 ${mBean!!.circleViewsRemaining}"
        banAppBarScroll(true)
    }

    override fun banToPostSucceed(bean: RequestCircleUserBean) {
        toastShow(if (bean.type == 1) "禁言成功" else "已解除禁言")
        // The more-dialog label and the request type both read authorBanToPost.
        mBean!!.authorBanToPost = bean.type == 1
    }

    override fun getCircleDetailsSucceed(bean: CircleBean) {
        mCircleBean = bean
        // This uses the same free test as the join button's click handler, so the label always
        // matches what a tap does.
        if (bean.limitFree || bean.price <= BigDecimal(0)) {
            findViewById<TextView>(R.id.view_join_circle_type).text = "免费加入 · 无限查看"
        } else {
            findViewById<TextView>(R.id.view_join_circle_type).text = "立即加入 · 无限查看"
        }
    }

    override fun getLoadMoreErr() {
        // Marks load-more as failed only while one is running. Otherwise the adapter's load-more
        // state is left as it is.
        if (mAdapter.loadMoreModule.isLoading)
            mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun joinCircleSucceed() {
        toastShow("加入成功")
        // Fetches the post again, so getDynamicSucceed redraws it with the user's new role. The
        // JoinCircleSucceedEvent subscriber does the same.
        mPresenter.getDynamic(mDynamicId)
    }

    override fun dynamicNotFind() {
        emptyDynamicView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are cancelled or not OK are ignored, so neither listener is called.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == mSelectPictureRequestCode) {
            if (data != null) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                val list = ArrayList<String>()
                // Each selected media item contributes its realPath, in the order PictureSelector
                // returns them.
                selectList.forEach {
                    list.add(it.realPath)
                }
                mSelectPictureListener?.onResult(list)
            }
        } else if (requestCode == mSelectUserRequestCode) {
            if (data != null) {
                // The picked user arrives as a serialized AtUserBean under "selectBean".
                val bean = data.getSerializableExtra("selectBean") as AtUserBean
                mSelectAtUserListener?.onResult(bean)
            }
        }
    }


    /**
     * Every route to a top-level comment on the post ends here. A banned user gets a toast.
     * Otherwise the dialog, rebuilt if a reply has cleared it, opens addressed to the author with
     * the post id.
     */
    override fun checkIsBanToPostSucceed(banToPost: Boolean) {
        if (banToPost) {
            toastShow("你已被禁言")
            return
        }
        if (mCommentDialog == null) initCommentDialog()
        mCommentDialog?.show(
            mBean!!.authorName,
            mBean!!.id,
            supportFragmentManager
        )
    }

    override fun checkIsBanToPostReplyUserSucceed(
        banToPost: Boolean,
        userName: String,
        replyId: Long
    ) {
        if (banToPost) {
            toastShow("你已被禁言")
            return
        }
        // Same flow as above, but the dialog is addressed to the commenter and carries the
        // comment's reply id.
        if (mCommentDialog == null) initCommentDialog()
        mCommentDialog?.show(
            userName,
            replyId,
            supportFragmentManager
        )
    }

    override fun checkIsBanToPostReplyUser2Succeed(
        banToPost: Boolean,
        replyId: Long,
        includedUserId: Long,
        includedUserName: String
    ) {
        if (banToPost) {
            toastShow("你已被禁言")
            return
        }
        // Same flow for second-level replies. The dialog also carries the user being answered
        // inside the thread.
        if (mCommentDialog == null) initCommentDialog()
        mCommentDialog?.show(
            replyId,
            includedUserId,
            includedUserName,
            supportFragmentManager
        )
    }

    //关注用户
    override fun followUser(userId: Long) {
        mPresenter.followUser(userId)
    }

    //查看大图
    override fun openPictureDetail(position: Int, imageUrls: ArrayList<String>) {
        // Opens the image viewer at the tapped position.
        PhotosViewActivity.launchActivity(this, position, imageUrls)
    }


    //回复，@评论人
    override fun replyUser(userName: String, replyId: Long) {
        if (mBean == null) return
        // A circle post that the user may not interact with gets the join toast. On circle posts
        // the ban check runs on the server, and its answer arrives in
        // checkIsBanToPostReplyUserSucceed.
        if (mBean!!.circleId > 0 && mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
            toastShow(getString(R.string.toast_join_circle_text))
            return
        }
        if (mBean!!.circleId > 0) {
            mPresenter.checkIsBanToPostReplyUser(mBean!!.circleId, userName, replyId)
        } else {
            checkIsBanToPostReplyUserSucceed(false, userName, replyId)
        }
    }

    //点赞评论
    override fun setLikeComment(commentId: Long, cbLike: CheckBox, cbNum: CheckBox) {
        // The checkboxes travel with the request, so likeReplySucceed can flip exactly the row
        // that was tapped.
        mPresenter.likeReply(commentId, cbLike, cbNum)
    }

    //跳转UserHomePageAct
    override fun startToUserHomePage(userId: Long) {
        UserHomePageActivity.launchActivity(
            mActivity,
            userId
        )
    }

    override fun startToUserHomePage(userName: String) {
        UserHomePageActivity.launchActivity(
            mActivity,
            userName
        )
    }

    override fun startToCircleDetailActivity(circleId: Long) {

    }

    override fun openDynamicSelectMore(type: Int, commentId: Long, bean: ShareThirdPartyBean) {
    }

    //打开二级评论举报
    override fun openSecondCommentSelectMore(bean: SecondCommentBean) {
        val sources = ArrayList<String>()
        // The reduced menu applies when bean.circleRoleType is 0 or below and the viewer did not
        // write the post. It offers delete for one's own reply and complain otherwise. The full
        // menu offers delete, plus complain on others' replies.
        if (bean.circleRoleType <= 0 && !mBean!!.author) {//普通用户
            if (bean.author) {//自己发的评论
                sources.add("删除回复")
            } else {
                sources.add("投诉举报")
            }
        } else {
            sources.add("删除回复")
            if (!bean.author) {
                sources.add("投诉举报")
            }
        }

        val dialog = SmartBottomPopupView(
            mActivity,
            sources,
            object : OnSelectListener {
                override fun onSelect(position: Int, text: String?) {
                    // The action is chosen by the text of the tapped entry, so these strings must
                    // match the ones added above.
                    when (text) {
                        "删除回复" -> mPresenter.deleteReply(bean.id)
                        "取消置顶" -> mPresenter.stickTopReply(mBean!!.id, bean.id, 2)
                        "投诉举报" -> ComplainActivity.launchActivity(
                            mActivity,
                            RequestComplainBean(3, bean.id),
                            mBean!!.description
                        )
                    }
                }
            }
        )
        XPopup.Builder(mActivity)
            .asCustom(dialog)
            .show()
    }

    override fun onCancel() {

    }

    //打开一级评论举报
    override fun openCommentSelectMore(bean: CommentBean) {
        val sources = ArrayList<String>()
        // Same role test as for second-level replies. The full menu here also offers a pin toggle,
        // and stickTopReply receives 1 to pin or 2 to unpin.
        if (bean.circleRoleType <= 0 && !mBean!!.author) {//普通用户
            if (bean.author) {//自己发的评论
                sources.add("删除回复")
            } else {
                sources.add("投诉举报")
            }
        } else {
            sources.add(if (bean.stickTop) "取消置顶" else "置顶回复")
            sources.add("删除回复")
            if (!bean.author) {
                sources.add("投诉举报")
            }
        }
        val dialog = SmartBottomPopupView(
            mActivity,
            sources,
            object : OnSelectListener {
                override fun onSelect(position: Int, text: String?) {
                    when (text) {
                        "删除回复" -> mPresenter.deleteReply(bean.id)
                        "置顶回复" -> mPresenter.stickTopReply(mBean!!.id, bean.id, 1)
                        "取消置顶" -> mPresenter.stickTopReply(mBean!!.id, bean.id, 2)
                        "投诉举报" -> ComplainActivity.launchActivity(
                            mActivity,
                            RequestComplainBean(3, bean.id),
                            mBean!!.description
                        )
                    }
                }
            }
        )
        XPopup.Builder(mActivity)
            .asCustom(dialog)
            .show()
    }

    //回复二级评论
    override fun replyUser(replyId: Long, includedUserId: Long, includedUserName: String) {
        //检查是否登录
        if (!UserUtil.checkAndDoLogin(mActivity)) return

        if (mBean == null) return
        if (mBean!!.circleId > 0 && mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
            toastShow(getString(R.string.toast_join_circle_text))
            return
        }
        // Circle posts check the ban first, and the answer arrives in
        // checkIsBanToPostReplyUser2Succeed. Other posts open the dialog at once.
        if (mBean!!.circleId > 0) {
            mPresenter.checkIsBanToPostReplyUser2(
                mBean!!.circleId,
                replyId, includedUserId, includedUserName
            )
        } else {
            checkIsBanToPostReplyUser2Succeed(false, replyId, includedUserId, includedUserName)
        }

    }

    //打开外连
    override fun openLink(url: String) {
        if (mBean == null) return
        // Links tapped inside adapter rows go through the same access gate as the post's own link.
        if (mBean!!.circleId > 0 && mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
            toastShow("加入圈子参与互动")
            return
        }
        JumpUtils.openLink(mActivity, url)
    }

    override fun loadMoreSecondCommentData(
        commentId: Long,
        page: Int,
        listener: ResultListener<List<SecondCommentBean>>
    ) {
        if (mBean == null) return
        // The second-level page, the page size of 10 and the caller's listener are passed through.
        // The presenter returns the rows to that listener, not to this activity.
        mPresenter.getSecondReply(commentId, mBean!!.id, page, 10, listener)
    }

    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null) return
        // Titles come from ShareDialog and showMoreDialog. The share entries end silently when
        // mShareBean has not been built.
        when (bean.title) {
            "QQ" -> {
                (mShareBean ?: return).shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, mShareBean)
            }
            "QQ空间" -> {
                (mShareBean ?: return).shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, mShareBean)
            }
            "复制链接" -> {
                (mShareBean ?: return).shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, mShareBean)
            }
            "微信" -> {
                (mShareBean ?: return).shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, mShareBean)
            }
            "微博" -> {
                (mShareBean ?: return).shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, mShareBean)
            }
            "朋友圈" -> {
                (mShareBean ?: return).shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, mShareBean)
            }
            "收藏动态", "取消收藏" -> {
                mPresenter.collectPost(mBean!!.id, !findViewById<CheckBox>(R.id.cb_collect).isChecked)
            }
            "取消置顶" -> mPresenter.stickTopDynamic(mBean!!.circleId, mBean!!.id, 2)
            "取消精华" -> mPresenter.pickDynamic(mBean!!.circleId, mBean!!.id, 2)
            "拉黑此人" -> mPresenter.block(mBean!!.authorId, 1)
            "禁言此人", "取消禁言" -> {
                // Request type 2 lifts a ban when the author is already banned; otherwise 1
                // imposes one. banToPostSucceed then records the new state.
                mPresenter.banToPost(
                    RequestCircleUserBean(
                        mBean!!.circleId, mBean!!.authorId,
                        if (mBean!!.authorBanToPost) 2 else 1, UserUtil.getUserId()
                    )
                )
            }
            "删除动态" -> {
                // Deletion needs confirmation. The popup cannot be dismissed by touching outside,
                // and cancelling does nothing.
                val contentBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type2)
                contentBean.title = "确定删除动态？"
                contentBean.content = "删除后不可恢复，请谨慎操作"
                XPopup.Builder(mActivity)
                    .dismissOnTouchOutside(false)
                    .asCustom(BaseDialogForAndroidCenterPopup(mActivity, contentBean, object :
                        BaseDialogForAndroidCenterPopup.BaseDialogListener {
                        override fun onSelect(input1: String?, input2: String?) {
                            mPresenter.deleteDynamic(mBean!!.id)
                        }

                        override fun onCancel() {

                        }
                    }))
                    .show()
            }
            "投诉举报" -> {
                // The complaint carries the post text. When that text is empty, it carries a
                // placeholder chosen by mediaType: 1 for images, 2 for video. Other media types
                // keep the empty text.
                var content = mBean!!.contentText
                if (content.isEmpty()) {
                    when (mBean!!.mediaType) {
                        1 -> content = "[图片]纯动态"
                        2 -> content = "[视频]纯动态"
                    }
                }

                ComplainActivity.launchActivity(
                    mActivity,
                    RequestComplainBean(2, mBean!!.id),
                    content
                )
            }
            "设为精华" -> mPresenter.pickDynamic(mBean!!.circleId, mBean!!.id, 1)
            "设为置顶" -> mPresenter.stickTopDynamic(mBean!!.circleId, mBean!!.id, 1)
        }
    }

    /**
     * Fills the author row, title and body from item. contentType picks the body: 1 is long-form
     * in a WebView, 2 is a link card, and 0 or 3 show images, a video or text only, chosen by
     * mediaType.
     */
    private fun initDynamicDetail(item: DynamicDetailBean) {
        //圈子动态
        if (item.circleId > 0) {
            // Post text can be selected only on circle posts, and only when the post allows
            // copying.
            findViewById<TextView>(R.id.tv_content).setTextIsSelectable(item.allowCopyPost)
        }
        findViewById<TextView>(R.id.tv_circle_name).text = item.circleTitle
        ImageLoadUtils.loadImage(
            item.circleAvatar,
            findViewById(R.id.iv_circle_avatar)
        )

        //加载头像
        ImageLoadUtils.loadImage(item.authorAvatar, findViewById(R.id.riv_user))
        findViewById<TextView>(R.id.tv_user_name).text = item.authorName
        findViewById<TextView>(R.id.tv_time).text = item.distanceTime
        findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
        // Authors without certifications show their sign line. Otherwise the verified badge shows
        // certificationText.
        if (item.authorCertificationList.isEmpty()) {
            findViewById<TextView>(R.id.tv_operation).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_vip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_operation).text = item.authorSign
        } else {
            findViewById<TextView>(R.id.tv_operation).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_vip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_verify_title).text = item.certificationText
        }
        // The follow button appears only for an unfollowed (followType 0) author who is neither
        // the viewer nor anonymous.
        findViewById<CheckBox>(R.id.cb_follow).visibility =
            if (item.followType == 0 && !item.author && !item.anonymous) View.VISIBLE else View.GONE



        findViewById<TextView>(R.id.tv_title).visibility =
            if (item.title.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = item.title

        if (item.contentType == 1) {//长文
            //webview
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_web).visibility = View.VISIBLE

            // A new WebView is made on every call. The page's script can reach this activity under
            // the name "native".
            val webView = WebViewUtils.getWebView(mActivity)
            webView?.addJavascriptInterface(this, "native")//设置JavaScript接口
            val linearLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT
            )
            webView?.setLayoutParams(linearLayoutParams)

            webView?.webViewClient = object : WebViewClient() {
                var isError = false //请求错误

                // When a load has failed, onPageFinished only clears isError. The cover was
                // already removed in onReceivedError.
                override fun onPageFinished(view: WebView, url: String) {
                    if (isError) {
                        isError = false
                        return
                    }
                    loadService?.showSuccess()
                    loadService = null
                }

                override fun onReceivedError(
                    view: WebView,
                    request: WebResourceRequest,
                    error: WebResourceError
                ) {
                    super.onReceivedError(view, request, error)
                    isError = true
                    try {
                        loadService?.showSuccess()
                    } catch (e: Exception) {

                    }
                }

                // Returning true cancels every navigation the page starts, so links tapped inside
                // the long-form content never load in this WebView.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    return true
                }
            }

            // Not focusable, so the WebView does not take focus from the surrounding layout.
            webView?.isFocusable = false
            findViewById<FrameLayout>(R.id.fl_web).removeAllViews()
            findViewById<FrameLayout>(R.id.fl_web).addView(webView)
            // The ProgressBar is added after the WebView, so it covers the page until
            // LoadService.showSuccess removes it.
            loadService = LoadService(ProgressBar(mActivity).also { findViewById<FrameLayout>(R.id.fl_web).addView(it) })
            // The WebView is added to fl_web only here, after fl_web is cleared, so a second
            // getDynamicSucceed with contentType 1 (after joining a circle, or after a
            // JoinCircleSucceedEvent) replaces the earlier WebView instead of stacking another.
            webView.loadUrl("https://mw.sample-site.example" + getString(R.string.long_dynamic_details_url, item.id))
        } else if (item.contentType == 2) {//外链动态
            ImageLoadUtils.loadImage(
                item.referenceURLImg, findViewById(R.id.iv_link),
                R.drawable.ic_out_link
            )
            val c = item.referenceURLTitle
            // An empty link title falls back to the raw referenceURL.
            val content = if (c.isEmpty()) item.referenceURL else c
            findViewById<TextView>(R.id.tv_link_content).text = content
        } else if (item.contentType == 0 || item.contentType == 3) {//普通动态
            when (item.mediaType) {
                1 -> {//图片
                    findViewById<RecyclerView>(R.id.view_dynamic_images).visibility =
                        View.VISIBLE
                    findViewById<VideoPlayer>(R.id.video_player).visibility = View.GONE
                    DynamicViewUtils.initDymanicImagesViewData(
                        findViewById(R.id.view_dynamic_images),
                        item,
                        object : DynamicViewUtils.DynamicViewClickLintener {
                            override fun onClick(urls: List<String>, position: Int) {
                                if (mBean == null) {
                                    return
                                }
                                // Viewing images on a circle post is refused to users with no role
                                // (-1 or below) who have not viewed the post before.
                                if (mBean!!.circleId > 0 && mBean!!.circleRoleType <= -1 && !mBean!!.circleViewsBefore) {
                                    toastShow("没有查看权限")
                                    return
                                }
                                DynamicPhotosViewActivity.launchActivity(
                                    mActivity, urls, position, item
                                )
                            }
                        }
                    )
                }
                2 -> {//视频
                    findViewById<RecyclerView>(R.id.view_dynamic_images).visibility =
                        View.GONE
                    findViewById<VideoPlayer>(R.id.video_player).visibility = View.VISIBLE
                    // The player is set up only when getPlayAddressByVideoIdSucceed receives the
                    // play addresses.
                    mPresenter.getPlayAddressByVideoId(item.vodVideoId)

                }
                else -> {//纯文本
                    findViewById<RecyclerView>(R.id.view_dynamic_images).visibility =
                        View.GONE
                    findViewById<VideoPlayer>(R.id.video_player).visibility = View.GONE
                }
            }
        }
        //文本内容
        if (item.contentType != 1 && item.description.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            Utils.exchangeCommentSuperTextView(mActivity, findViewById(R.id.tv_content), item.description, object : SupperTextListener {
                override fun clickLink(url: String) {
                    //判断是否加入圈子
                    if (mBean!!.circleId > 0 && mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
                        toastShow(getString(R.string.toast_join_circle_text))
                        return
                    }

                    JumpUtils.openLink(mActivity, url)
                }

                override fun clickUser(userName: String) {
                    UserHomePageActivity.launchActivity(mActivity, userName)
                }
            })
        } else {
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // itemType is the number each row was built with in the list callbacks above. 4 and 5 or 7
        // are the types handled here.
        val bean = adapter.getItem(position) as DynamicDetailAllBean
        when (bean.itemType) {
            4 -> {//精华动态部分
                if (view.id == R.id.tv_read_others) {
                    if (bean.correlationDynamicBean == null) return
                    // Opens the related post as a new detail screen on top of this one.
                    launchActivity(this, bean.correlationDynamicBean!!.id)
                }
            }
            // Types 5 and 7 are the no-comment rows. Tapping their title runs the same gate and
            // ban check as the main comment button.
            5, 7 -> {//暂无评论
                if (view.id == R.id.tv_nodata_title) {
                    if (mBean == null) return
                    if (mBean!!.circleId > 0 && mBean!!.circleRoleType == -1 && !mBean!!.circleViewsBefore) {
                        toastShow(getString(R.string.toast_join_circle_text))
                        return
                    }
                    if (mBean!!.circleId > 0) {
                        mPresenter.checkIsBanToPost(mBean!!.circleId)
                    } else {
                        checkIsBanToPostSucceed(false)
                    }

                }
            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Pauses the shared player in the background. onRestart resumes it, and onDestroy releases
        // it.
        VideoPlayerManager.instance().suspendVideoPlayer()
    }

    override fun onDestroy() {
        // Unregistering first means no event can reach this activity while it is being destroyed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
        VideoPlayerManager.instance().releaseVideoPlayer()
    }

    override fun onBackPressed() {
        // The player manager gets the first chance at Back; returning true consumes the press.
        // Otherwise the player is released before the activity closes.
        if (VideoPlayerManager.instance().onBackPressed()) {
            return
        }
        VideoPlayerManager.instance().releaseVideoPlayer()
        super.onBackPressed()
    }

    override fun onRestart() {
        super.onRestart()
        VideoPlayerManager.instance().resumeVideoPlayer()
    }

    /**
     * 是否允许滑动
     */
    private fun banAppBarScroll(isScroll: Boolean) {
        // Changes the scroll flags of the app bar's first child, the collapsible header.
        val appbarChild = findViewById<AppBarLayout>(R.id.detail_circle_appbar).getChildAt(0)
        val childParams = appbarChild.layoutParams as AppBarLayout.LayoutParams
        if (isScroll) {
            // Scroll plus exit-until-collapsed lets the header collapse as the list scrolls up.
            childParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            appbarChild.layoutParams = childParams

            // A plain layout manager replaces any locked one set by an earlier call, so the list
            // scrolls again.
            findViewById<RecyclerView>(R.id.rv_dynamic_detail).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            findViewById<View>(R.id.view_video).visibility = View.GONE
        } else {
            findViewById<View>(R.id.view_video).visibility = View.VISIBLE
            // Flags of 0 pin the header. A layout manager that refuses vertical scrolling keeps
            // the list still under the visible view_video overlay.
            childParams.scrollFlags = 0
            val linearLayoutManager = object : LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    //禁止上下滑动
                    return false
                }
            }
            findViewById<RecyclerView>(R.id.rv_dynamic_detail).layoutManager = linearLayoutManager
        }
    }

    override fun onLoadMore() {
        LogCat.e("--->onLoadMore  page=$mPage")
        // Page 0 is loaded only by onRefresh, so load-more acts only after a full first page has
        // moved mPage to 1 or more.
        if (mPage > 0)
            getFirstReplyList()
    }

    /**
     * 没有动态数据
     */
    private fun emptyDynamicView() {
        // Hides the more button, which has nothing to act on, and shows the no-post view.
        findViewById<ImageView>(R.id.iv_more).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.view_no_dynamic).visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: JoinCircleSucceedEvent) {
        // A circle joined elsewhere changes this post's access, so the post is loaded again.
        mPresenter.getDynamic(mDynamicId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: LoginStatusEvent) {
        // A login loads the post that onCreate skipped. A logout finishes the screen.
        if (event.isLogin) initData() else finish()
    }

}
