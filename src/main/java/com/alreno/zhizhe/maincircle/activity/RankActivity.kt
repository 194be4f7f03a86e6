/*
 * Shows one ranking list, chosen by an integer "type" extra, in a paged RecyclerView, with a
 * toolbar whose background darkens as the app bar collapses. onCreate builds the adapter in
 * initView, then initData reads the type, sets the title and artwork, and requests the first page.
 * getRankList and getRankListSucceed share mPage: each successful response either replaces or
 * extends the list and advances the page, and load-more requests are only sent once the first page
 * has arrived. The share dialog calls back into onClickShareType, which builds share data for the
 * current rank type.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.RankAdapter
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.SimpleCircleBean
import com.alreno.zhizhe.dialog.RankStateDialog
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.ColorUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.getColorForKotlin
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.EmptyView
import kotlinx.android.synthetic.main.activity_rank.*
import kotlin.math.abs

class RankActivity : BaseActivity(), IBasePresenter, ShareDialogClickListener,
    OnLoadMoreListener, OnItemClickListener {

    private lateinit var mAdapter: RankAdapter

    companion object {
        /**
         * Stores the type under "type", the key initData reads; a caller that omits it gets 0,
         * which matches no title branch but still requests the list with type 0.
         */
        fun launchActivity(activity: Activity, type: Int) {
            activity.startActivity(RankActivity::class.java) {
                it.putExtra("type", type)
            }
        }
    }

    /**
     * 榜单类型 1新晋黑马榜，2最佳人气榜，3最高收益榜
     */
    private var mRankType = 0

    /**
     * Holds a color resource ID (an R.color value), not a resolved ARGB color.
     */
    private var mColor = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        initView()
        initData()
    }

    /**
     * Zero-based page index, increased only after a successful response, so a failed request
     * leaves it unchanged and a retry asks for the same page.
     */
    private var mPage = 0

    private fun initView() {
        val list: MutableList<SimpleCircleBean> = ArrayList()
        mAdapter = RankAdapter(list)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.setOnItemClickListener(this)
        rv_rank.setAdapter(mAdapter)
        // Vertical scrolling is turned off in the list's own layout manager, so the rows don't
        // scroll on their own and all rows are laid out at full height.
        rv_rank.layoutManager = object : LinearLayoutManager(mActivity, VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
            .statusBarView(state_bar)
            .navigationBarColor(R.color.color_navigation_bar)
        mImmersionBar.init()
    }

    override fun setListener() {
        super.setListener()
        iv_back.setOnClickListener {
            // isFastClick drops rapid repeat taps, so one quick double tap can't open two screens
            // or dialogs.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            onBackPressed()
        }
        iv_share.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            val dialog = ShareDialog.launchDialog()
            dialog.setSelectListener(this@RankActivity)
            dialog.show(supportFragmentManager, "")
        }
        iv_tag.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog receives the current rank type under "type", the same numbering used for
            // the API request.
            val dialog = RankStateDialog()
            val bundle = Bundle()
            bundle.putInt("type", mRankType)
            dialog.arguments = bundle
            dialog.show(supportFragmentManager, "")
        }
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // 滑动百分比
                val percentage = abs(verticalOffset * 1.0f) / appBarLayout.totalScrollRange
                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses; percentage is its absolute value over totalScrollRange, e.g. offset
                // -150 with range 300 gives 0.5, which becomes the alpha for color_black3 in the
                // middle state.
                when {
                    verticalOffset == 0 ->{
                        // 完全展开状态
                        toolbar.setBackgroundColor(getColorForKotlin(R.color.translate))
                    }
                    // Uses >= so an offset equal to the full range counts as collapsed and gets
                    // the solid color instead of alpha 1.0 via changeAlpha.
                    abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                        // 完全折叠状态
                        toolbar.setBackgroundColor(getColorForKotlin(R.color.color_black3))
                    }else ->{
                        // 其他中间状态
                        toolbar.setBackgroundColor(ColorUtils.changeAlpha(getColorForKotlin(R.color.color_black3),percentage))
                    }
                }
            }
        })
    }

    private fun initData() {
        val intExtra = intent.getIntExtra("type", 0)
        mRankType = intExtra
        // Type 1 starts with a fully transparent toolbar while types 2 and 3 start opaque; the
        // offset listener replaces these colors whenever it runs.
        when (mRankType) {
            1 -> {
                tv_title.text = "新晋黑马榜"
                mColor = R.color.color_blue_3
                toolbar.setBackgroundColor(ColorUtils.changeAlpha(getColorForKotlin(R.color.color_blue_3),0.0f))
                view_bg.setBackgroundResource(R.drawable.bg_gradient_rank1)
                iv_title_bg.setImageResource(R.drawable.ic_bg_rank1)
            }
            2 -> {

                tv_title.text = "最佳人气榜"
                mColor = R.color.color_red5
                toolbar.setBackgroundColor(ColorUtils.changeAlpha(getColorForKotlin(R.color.color_red5),1.0f))
                view_bg.setBackgroundResource(R.drawable.bg_gradient_rank2)
                iv_title_bg.setImageResource(R.drawable.ic_bg_rank2)
            }
            3 -> {
                tv_title.text = "最高收益榜"
                mColor = R.color.color_blue_4
                toolbar.setBackgroundColor(ColorUtils.changeAlpha(getColorForKotlin(R.color.color_blue_4),1.0f))
                view_bg.setBackgroundResource(R.drawable.bg_gradient_rank3)
                iv_title_bg.setImageResource(R.drawable.ic_bg_rank3)
            }
        }
        getRankList()
    }

    /**
     * 榜单列表
     */
    private fun getRankList() {
        // Requests 10 rows per page; getRankListSucceed relies on this same size to detect the
        // last page.
        mDisposable = AppClient.getAPIService().getRankList(mRankType, mPage, 10)
            .compose(BaseRxJava.handleArrayResult<SimpleCircleBean>())
            .compose(BaseRxJava.io_main())
            .doOnError {
                // Only later pages report a load-more failure, so the adapter shows its retry
                // state; the first page has no load-more footer to reset.
                if (mPage > 0) {
                    mAdapter.loadMoreModule.loadMoreFail()
                }
            }
            .subscribeWith(object : BaseSubscriber<MutableList<SimpleCircleBean>>(this) {
                override fun onNext(data: MutableList<SimpleCircleBean>) {
                    getRankListSucceed(data)
                }
            })
        addSubscription(mDisposable)
    }

    private fun getRankListSucceed(data: MutableList<SimpleCircleBean>) {
        // On the first page an empty result shows the empty view, otherwise the header shows the
        // period from the first item's start and end times; setNewInstance replaces the list,
        // while later pages are appended.
        if (mPage == 0) {
            if (data.isEmpty()) {
                mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "暂无内容"))
            } else {
                tv_time.text = "${data[0].startTime}-${data[0].endTime}"
            }
            mAdapter.setNewInstance(data)
        } else {
            mAdapter.addData(data)
        }
        // A short page means no more data: 7 rows ends loading, while exactly 10 allows another
        // request, so a final full page leads to one extra request that returns fewer rows and
        // then ends.
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        mPage++
    }

    /**
     * Ignores load-more until page 0 has loaded, so it can't race the first request that initData
     * sends.
     */
    override fun onLoadMore() {
        if (mPage > 0) {
            getRankList()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) {
            return
        }
        // The cast holds because the adapter is built only from SimpleCircleBean items.
        val bean = adapter.getItem(position) as SimpleCircleBean
        CircleDetailsActivity.launchActivity(mActivity, bean.id)
    }

    override fun onCancel() {

    }

    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null) {
            return
        }
        // The share data depends only on the rank type; the dialog's title string then picks the
        // platform, and an unmatched title shares nothing.
        val shareThirdPartyBean = ShareUtils.getShareThirdPartyBeanForRank(mActivity, mRankType)

        when (bean.title) {
            "QQ" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微信" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "微博" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "QQ空间" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, shareThirdPartyBean)
            }
            "朋友圈" -> {
                shareThirdPartyBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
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

}
