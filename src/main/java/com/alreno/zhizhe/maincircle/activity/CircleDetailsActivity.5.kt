package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.SelectUserAdapter
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.bean.event.JoinCircleSucceedEvent
import com.alreno.zhizhe.dialog.JoinCircleDialog
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.JoinCircleDialogDismissListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.BlurUtil
import com.alreno.zhizhe.utils.GlideUtil
import com.alreno.zhizhe.utils.TimeUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_circle_details.*

import org.greenrobot.eventbus.EventBus

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(), CircleDetailsView,
        OSSUploadImageDialog.OSSUploadListener, ShareDialogClickListener, CircleDynamicItemViewsClickListener,
        OnLoadMoreListener {
    var mCircleBean: CircleBean? = null
    var mCircleId: Long = 0
    private var mDynamicAdapterPage = 0
    private var mJinghuaAdapterPage = 0
    private var mQuanzhuAdapterPage = 0
    private var mAskQuestionAdapterPage = 0
    private var mOrderType = 0

    private fun getDynamicData(position: Int) {
        // Each tab keeps its own page counter, and position 3 loads nothing. The second argument
        // to the presenter matches the tab: 0 for all posts, 1 for featured, 2 for the owner, and
        // 4 for questions.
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
        // Every later branch dereferences mCircleBean with !!. This early return is the only guard
        // against null in this method.
        if (mCircleBean == null) return
        view_public_join_circle.visibility = View.VISIBLE
        view_privacy_join_circle.visibility = View.GONE
        when {
            mCircleBean!!.limitFree -> {
                //显示 限时免费
                tv_old_price_tag.visibility = View.GONE
                tv_old_price.visibility = View.GONE
                tv_price.text = "¥ ${mCircleBean!!.price}"
                // In the limit-free branch the price is struck through. Assigning flags replaces
                // the paint's flags rather than adding to them, so anti-aliasing has to be set
                // again afterwards.
                tv_price.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_price.paint.isAntiAlias = true
                tv_join_circle_now.text = "限免加入"
                val futureDateString: String = TimeUtils.getNextYear("yyyy.MM.dd")
                tv_join_total_time.text = "有效期至：${futureDateString}"
            }
            // When the circle is not limit-free and its price is zero or less, this check fails
            // and the free-join layout is shown instead.
            mCircleBean!!.price.compareTo(BigDecimal(0)) > 0 -> {
                //显示 立即加入
                when {
                    // A discount is shown only when discountedTagType is above 1. Values 0 and 1
                    // fall through to the plain price branch.
                    mCircleBean!!.discountedTagType > 1 -> {
                        if (mCircleBean!!.discountedPrice.isNotEmpty()) {
                            tv_price.text = "¥ ${mCircleBean!!.discountedPrice}"
                            if (mCircleBean!!.discountedPrice.toDouble() == mCircleBean!!.price.toDouble()) {
                                //折扣价等于原价 不显示折扣
                                tv_old_price_tag.visibility = View.GONE
                                tv_old_price.visibility = View.GONE
                                // Clearing the flags removes any strike-through left from an
                                // earlier limit-free render, because this view is reused when the
                                // layout refreshes.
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
                tv_join_text.setOnClickListener {
                    mPresenter.joinCircleByFree(mCircleBean!!.discountedTag, mCircleId)
                }
            }
        }
        // The validity text from priceType applies only to circles that are not limit-free. A
        // priceType other than 1 or 2 leaves whatever text was shown before.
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
        view_public_join_circle.visibility = View.GONE
        view_privacy_join_circle.visibility = View.VISIBLE
        tv_join_text.text = "立即加入"
        tv_join_text.setOnClickListener {
            // The bean is read with !! when the click happens, not when the listener is attached,
            // so it must still be set at that moment.
            mPresenter.joinCircleByFree(mCircleBean!!.discountedTag, mCircleId)
        }
    }

    /**
     * 需要申请通过后才能进入圈子的View配置
     */
    private fun requestToJoinCircleView() {
        view_public_join_circle.visibility = View.GONE
        view_privacy_join_circle.visibility = View.VISIBLE
        tv_join_text.text = "申请加入"
        tv_join_text.setOnClickListener {
            val dialog: JoinCircleDialog = JoinCircleDialog.newInstance()
            // The dialog is committed with commitAllowingStateLoss, so the click does not crash if
            // it arrives after the state has been saved. The dismiss listener is attached after
            // this, which works because the commit itself runs asynchronously.
            supportFragmentManager.beginTransaction().add(dialog, "joinCircleDialog").commitAllowingStateLoss()

            dialog.setJoinCircleDialogDismissListener(object : JoinCircleDialogDismissListener {
                override fun onDismissTrigger(choose: Boolean) {
                    // The apply request is sent only when the dialog reports a positive choice.
                    // Dismissing the dialog without a positive choice sends nothing.
                    if (choose) {
                        mPresenter.applyJoinCircle(mCircleId, dialog.getNoteText().toString(), dialog.getInviterCode().toString())
                    }
                }
            })
        }
    }

    override fun getCircleAdminSucceed(data: List<SimpleUserBean>) {
        // An empty admin list hides both the title and the list, so no empty horizontal strip is
        // left on screen.
        if (data.isEmpty()) {
            tv_cirlce_manage_title.visibility = View.GONE
            rv_circle_manage.visibility = View.GONE
        } else {
            tv_cirlce_manage_title.visibility = View.VISIBLE
            rv_circle_manage.visibility = View.VISIBLE
            val mAdapter = SelectUserAdapter(data)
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

    override fun joinCircleByFreeSucceed() {
        toastShow("加入成功")
        // After a successful join the screen is refreshed, and an event tells other subscribers
        // that this user has joined.
        onRefresh()
        EventBus.getDefault().post(JoinCircleSucceedEvent())
    }

    override fun joinCircleByLimitFreeSucceed() {
        toastShow("加入成功")
        onRefresh()
        EventBus.getDefault().post(JoinCircleSucceedEvent())
    }

    override fun updateCircleSucceed(cover: String) {
        updateTitleBg(cover)
    }

    private fun updateTitleBg(url: String) {
        // Glide's blocking bitmap load runs off the main thread here. The result is blurred with
        // the arguments 4 and 10f, and the copy converts it to RGB_565. The recycled check skips a
        // bitmap that can no longer be drawn.
        Thread {
            val bgBitmap = GlideUtil.getBitmap(this, url)
            if (bgBitmap != null && !bgBitmap.isRecycled) {
                // The view is looked up again on each call, and a missing view is skipped through
                // the safe call instead of throwing.
                findViewById<ImageView>(R.id.iv_title_bg)?.setImageBitmap(BlurUtil.blurBitmap(this, bgBitmap, 4, 10f).copy(Bitmap.Config.RGB_565, true))
            }
        }.start()
    }

    companion object{
        fun launchActivity(activity: Activity, circleId:Long){
            activity.startActivity(CircleDetailsActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
        /**
         * This overload also passes a discount tag under the key "discountTag", which sits next to
         * "circleId".
         */
        fun launchActivity(activity: Activity, circleId:Long, discountTag:String){
            activity.startActivity(CircleDetailsActivity::class.java) {
                it.putExtra("circleId", circleId)
                it.putExtra("discountTag", discountTag)
            }
        }
    }



}
