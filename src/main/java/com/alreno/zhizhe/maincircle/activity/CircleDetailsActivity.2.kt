package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.dialog.JoinCircleStateDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.pay.SelectPayActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.CardRoundedImageView
import com.alreno.zhizhe.widget.DragFloatActionButtonView
import com.alreno.zhizhe.widget.showAllTextView.ShowAllTextView

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView,
        OSSUploadImageDialog.OSSUploadListener,
        ShareDialogClickListener,
        CircleDynamicItemViewsClickListener, OnLoadMoreListener {

    companion object {
        /**
         * The circle id goes under the "CircleId" extra. The second overload also sends a discount
         * tag under "discountTag".
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                putExtra("CircleId", circleId)
            }
        }

        fun launchActivity(activity: Activity, circleId: Long, discountTag: String) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                putExtra("CircleId", circleId)
                putExtra("discountTag", discountTag)
            }
        }
    }

    internal var mCircleId: Long = 0
    internal var mCircleBean: CircleBean? = null
    private var topDynamic: DynamicDetailBean? = null

    private var mChatView: DragFloatActionButtonView? = null

    override fun setListener() {
        super.setListener()
        findViewById<TabLayout>(R.id.tl_circle).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs work only for a loaded circle the user has joined. Otherwise selection
                // snaps back to tab 0 and returns before switchDynamicAdapterData, so no list
                // other than the first can be shown.
                if (mCircleBean == null || !mCircleBean!!.join) {
                    // Reselecting tab 0 fires onTabUnselected for the tapped tab, which clears its
                    // bold text; the line below sets tab 0's text bold again.
                    findViewById<TabLayout>(R.id.tl_circle).getTabAt(0)?.select()

                    (findViewById<TabLayout>(R.id.tl_circle).getTabAt(0)?.customView
                            ?.findViewById<TextView>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText = true
                    return
                }

                switchDynamicAdapterData(tab.position)

                (tab.customView?.findViewById<TextView>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText = true
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

                (tab.customView?.findViewById<TextView>(R.id.tv_tab_creation) as TextView).paint.isFakeBoldText = false
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        findViewById<ShowAllTextView>(R.id.tv_description).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // Tapping shows the full introduction. This will throw if it runs before mCircleBean
            // is loaded.
            findViewById<ShowAllTextView>(R.id.tv_description).text = mCircleBean!!.introduction
        }

        // These listeners consume clicks without any action
        findViewById<CardRoundedImageView>(R.id.iv_circle_avatar).setOnClickListener { }

        findViewById<TextView>(R.id.tv_all_num).setOnClickListener { }

        findViewById<LinearLayout>(R.id.view_no_join_circle).setOnClickListener { }

        findViewById<View>(R.id.view_bg1).setOnClickListener { }

        findViewById<RoundedImageView>(R.id.iv_avatar).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null) {
                return@setOnClickListener
            }

            UserHomePageActivity.launchActivity(mActivity, mCircleBean!!.ownerId)
        }

        findViewById<TextView>(R.id.tv_user_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // The owner's page opens from the name only for members, but from iv_avatar and
            // tv_activity for anyone once the circle is loaded.
            if (mCircleBean == null || !mCircleBean!!.join) {
                return@setOnClickListener
            }

            if (mCircleBean != null) {
                UserHomePageActivity.launchActivity(mActivity, mCircleBean!!.ownerId)
            }
        }

        findViewById<LinearLayout>(R.id.view_top).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (topDynamic == null) {
                return@setOnClickListener
            }

            DynamicDetailActivity.launchActivityFromCircle(mActivity, topDynamic!!.id)
        }

        findViewById<RoundedImageView>(R.id.iv_circle_rank).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null || !mCircleBean!!.join) {
                return@setOnClickListener
            }

            // Rank opens only for members, and only when onRankType is above 0.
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

        // The chat button gets a listener only if mChatView is set by the time setListener runs;
        // setting it later adds no listener.
        if (mChatView != null) {
            mChatView!!.setOnClickListener {
                if (ZhiZheUtils.isFastClick()) {
                    return@setOnClickListener
                }

                // Posting first needs a login. After that the presenter checks whether the user is
                // banned from posting in this circle.
                if (UserUtil.checkAndDoLogin(mActivity)) {
                    if (mCircleBean != null) {
                        mPresenter.checkIsBanToPost(mCircleBean!!.id)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tv_join_circle_now).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            val isLogin = UserUtil.checkAndDoLogin(mActivity)
            if (isLogin) {
                // This reads mCircleBean before the null check below, so that check covers only
                // the paid branch.
                if (mCircleBean!!.limitFree) {
                    mPresenter.joinCircleByLimitFree(mCircleId)
                } else {
                    if (mCircleBean == null) {
                        return@setOnClickListener
                    }

                    // With no discounted price or no discount tag, the full price goes to payment
                    // and discountedTag is passed through as it stands.
                    if (mCircleBean!!.discountedPrice.isEmpty() ||
                            mCircleBean!!.discountedTag.isEmpty()) {
                        SelectPayActivity.launchActivity(mActivity, mCircleBean!!.id, mCircleBean!!.price.toString() +
                                "", mCircleBean!!.discountedTag, UserUtil.getUserId(),
                                mCircleBean!!.title)

                        return@setOnClickListener
                    }

                    // The discounted price is a string and is parsed here; text that is not a
                    // number throws NumberFormatException. A discount of zero or less joins at no
                    // cost through the presenter and opens no payment screen.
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

        findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            SearchActivity.launchActivity(mActivity, mCircleId)
        }

        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null) {
                return@setOnClickListener
            }

            shareCircle()
        }

        findViewById<ConstraintLayout>(R.id.view_tran).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            onBackPressed()
        }

        // Back is the one action here with no fast-click guard.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.tv_no_join_circle).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // The join-state dialog opens only once the user is logged in.
            if (UserUtil.checkAndDoLogin(mActivity)) {
                JoinCircleStateDialog().show(supportFragmentManager, "")
            }
        }

        findViewById<ImageView>(R.id.iv_manage).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            if (mCircleBean == null) {
                return@setOnClickListener
            }

            CircleControllerActivity.launchActivity(this, mCircleBean!!)
        }

        findViewById<ImageView>(R.id.iv_sort).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }

            // The sort method lives as a tag on the "all" list view and is read back via
            // toString().toInt(), so the tag must already hold an integer before this runs. The
            // method flips between 1 and 0, and the icon below shows ic_sequence for 1 and
            // ic_inverted for 0.
            val int = findViewById<View>(R.id.dynamic_recycle_all).getTag(R.id.tag_dynamic_list_method).toString().toInt()
            val method = if (int == 1) 0 else 1
            findViewById<View>(R.id.dynamic_recycle_all).setTag(R.id.tag_dynamic_list_method, method)

            // Both cached lists were fetched in the old order, so they are dropped before the
            // reload, or the old order would be shown again.
            mAllDynamicListDataWithTag = null
            mFollowDynamicListData = null

            val tabLayout = findViewById<TabLayout>(R.id.tl_circle)
            when {
                // Only the visible tab's page cursor goes back to 1; the other lists keep their
                // cursors.
                tabLayout.selectedTabPosition == 0 -> findViewById<View>(R.id.dynamic_recycle_all).setTag(R.id.tag_dynamic_next_page, 1)
                tabLayout.selectedTabPosition == 1 -> findViewById<View>(R.id.dynamic_recycle_followed).setTag(R.id.tag_dynamic_next_page, 1)
                tabLayout.selectedTabPosition == 2 -> findViewById<View>(R.id.dynamic_recycle_tag).setTag(R.id.tag_dynamic_next_page, 1)
            }

            switchDynamicAdapterData(tabLayout.selectedTabPosition)
            // Reload after a short delay, once the reset page cursor and adapter swap above are in
            // place; checkIsNeedRequest takes the delay in milliseconds.
            checkIsNeedRequest(350)

            findViewById<ImageView>(R.id.iv_sort).setImageResource(if (method == 1) R.mipmap.ic_sequence else R.mipmap.ic_inverted)
        }

        findViewById<AppBarLayout>(R.id.appbar).addOnOffsetChangedListener { appBarLayout, i ->
            val ivTitle = findViewById<ImageView>(R.id.iv_title)
            // The offset is 0 when fully expanded and negative while collapsing, so Math.abs gives
            // the distance scrolled.
            if (i == 0) {
                //展开状态
                if (ivTitle.visibility != View.GONE) {
                    ivTitle.visibility = View.GONE
                }
            } else {
                val offset = Math.abs(i)

                // Fully collapsed means the offset has reached totalScrollRange, and the small
                // title always shows then. Between the two ends it shows only once the distance
                // scrolled is more than the toolbar height.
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

}
