package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.dialog.PublishInCircleDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.DragFloatActionButtonView
import kotlinx.android.synthetic.main.activity_circle_details.*
import org.greenrobot.eventbus.EventBus

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView,
    OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener, CircleDynamicItemViewsClickListener,
    OnLoadMoreListener {

    override fun createPresenter(): CircleDetailsPresenter = CircleDetailsPresenter(this)

    private val pool = RecyclerView.RecycledViewPool()

    private var mCircleId: Long = 0//圈子id
    private var mDiscountTag = ""
    private var mDynamicAdapter: DynamicAdapter? = null
    private var mDynamicAdapterPage = 0
    private var mQuanzhuAdapter: DynamicAdapter? = null
    private var mQuanzhuAdapterPage = 0
    private var mJinghuaAdapter: DynamicAdapter? = null
    private var mJinghuaAdapterPage = 0
    private var mAskQuestionAdapter: DynamicAdapter? = null
    private var mAskQuestionAdapterPage = 0
    private var mMoreDialog: ShareAndMoreDialog? = null//分享对话框
    private var mSelectDynamicBean: DynamicDetailBean? = null//选择的动态
    private var mPublishDialog: PublishInCircleDialog? = null//发布动态
    private var mOrderType: Int = 0
    private var titles = arrayOf("动态", "精华", "圈主", "提问")
    private var mIsOpenAwardInvitation = false //是否开通悬赏
    private var mCommentDialog: CommentDialog? = null//评论对话框

    private var mRequestCode = 6121
    private var mChooseCoverCode = 6122 //选择封面
    private var mChatView: DragFloatActionButtonView? = null


    private var mSelectPictureListener: ResultListener<ArrayList<String>>? = null
    private var mSelectAtUserListener: ResultListener<AtUserBean>? = null

    private val mChooseRequestCode = 6151
    private var mSelectPictureRequestCode = 61711
    private var mSelectUserRequestCode = 61712
    private var mCircleBean: CircleBean? = null
    var mCoverImgBitmap: Bitmap? = null
    var btTitle: Bitmap? = null

    private var topDynamic: DynamicDetailBean?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mChatView = DragFloatActionButtonView(this)
        // A saved draft whose publish failed sets the floating button to progress -1 before the
        // layout is set.
        SharedPreferencesUtil.getDraft()?.let {
            if (it.isPublishError()) {
                mChatView?.setProgress(-1)
            }
        }
        setContentView(R.layout.activity_circle_details)
        EventBus.getDefault().register(this)
        // initData must run before onRefresh, because onRefresh reads mCircleId and mDiscountTag.
        initData(intent)

        // Strike-through marks the old price. Assigning flags replaces every other paint flag,
        // including anti-aliasing, so the next line turns anti-aliasing back on.
        tv_old_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_old_price.paint.isAntiAlias = true
        // This runs before initRecyclerView, so the presenter requests start while all four
        // adapters are still null. Any result that comes back in between has no adapter to fill.
        onRefresh()
        initRecyclerView()
    }

    private fun initRecyclerView() {

        // The four adapters map to the tabs in titles order by mType: 1 dynamics, 2 featured, 3
        // circle owner, 4 questions. Each keeps its own page counter.
        mDynamicAdapter = DynamicAdapter(ArrayList()).apply { mType = 1 }
        mJinghuaAdapter = DynamicAdapter(ArrayList()).apply { mType = 2 }
        mQuanzhuAdapter = DynamicAdapter(ArrayList()).apply { mType = 3 }
        mAskQuestionAdapter =
            DynamicAdapter(ArrayList()).apply { mType = 4 }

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
        rv_circle_data.adapter = mDynamicAdapter
        rv_circle_data.setHasFixedSize(true)
        // A 200-item view cache keeps rows bound as the user scrolls back. All adapters share
        // pool, so views of the same type can move between tabs.
        rv_circle_data.setItemViewCacheSize(200)
        rv_circle_data.setRecycledViewPool(pool)

    }

    /**
     * 初始化数据
     */

    private fun initData(it: Intent) {
        // Without a "circleId" extra the id stays 0, and it is still sent to the presenter.
        mCircleId = it.getLongExtra("circleId", 0L)
        // An empty or missing "discountTag" leaves mDiscountTag as "", so both launchActivity
        // overloads give the same request.
        it.getStringExtra("discountTag")?.let { it1 ->
            if (it1.isNotEmpty()) {
                mDiscountTag = it1
            }
        }
        when {
            // Only a logged-in user records a visit; the circle details are loaded either way.
            UserUtil.isLogin() -> {
                mPresenter.visitCircle(mCircleId)
            }
        }
    }


    /**
     * Every tab goes back to page 0 before the award-invitation check and the circle details are
     * requested again for the same mCircleId and mDiscountTag.
     */
    private fun onRefresh() {
        mDynamicAdapterPage = 0
        mJinghuaAdapterPage = 0
        mQuanzhuAdapterPage = 0
        mAskQuestionAdapterPage = 0
        mPresenter.checkOpenAwardInvitation(mCircleId)
        mPresenter.getCircleDetails(mCircleId, mDiscountTag)
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(state_bar).navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    companion object {
        /**
         * The extra keys must match the ones initData reads.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            startActivity(
                activity, CircleDetailsActivity::class.java,
                { it.putExtra("circleId", circleId) }
            )
        }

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
