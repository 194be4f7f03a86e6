/*
 * Binds a mixed list of circle-member rows and section headers, choosing each row's layout from
 * the bean's itemType as registered in init. Header types 1 to 3 share one title layout and differ
 * only in text and margins. Member rows (type 0) combine the item's visitorsRoleType and
 * circleRoleType to decide which lines show, the text color, whether the swipe menu opens and its
 * button labels. Taps on the menu buttons, avatar and name pass a ZhiZheUtils.isFastClick check
 * and then go to mListener.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleManTypeBean
import com.alreno.zhizhe.listener.CircleMemberClickListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

/**
 * 用类型来区分item
 */
class CircleMemberListTypeAdapter(data: MutableList<CircleManTypeBean>) : BaseMultiItemQuickAdapter<CircleManTypeBean, BaseViewHolder>(data), LoadMoreModule {

    var mCircleRoleType = 0

    /**
     * Type 0 gets the member layout, while 1, 2 and 3 all map to item_title, so convert must set
     * their text on every bind.
     */
    init {

        addItemType(0, R.layout.item_search_circle_member)
        addItemType(1, R.layout.item_title)
        addItemType(2, R.layout.item_title)
        addItemType(3, R.layout.item_title)

    }

    /**
     * Optional callback; while it is null, taps on the menu buttons still close the swipe menu but
     * reach no handler.
     */
    var mListener: CircleMemberClickListener? = null

    override fun convert(helper: BaseViewHolder, item: CircleManTypeBean) {

        when (item.itemType) {
            1 -> {
                // The type 1 header gets an 8dp top margin and types 2 and 3 get 20dp; the margins
                // are changed on the view's existing params object.
                val layoutParams = helper.getView<View>(cn.smssdk.gui.R.id.tv_title).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = ScreenUtils.dip2px(8f)
                layoutParams.bottomMargin = ScreenUtils.dip2px(4f)
                helper.setText(cn.smssdk.gui.R.id.tv_title, "圈主")
            }

            2 -> {
                val lp = helper.getView<View>(cn.smssdk.gui.R.id.tv_title).layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = ScreenUtils.dip2px(20f)
                lp.bottomMargin = ScreenUtils.dip2px(4f)
                helper.setText(cn.smssdk.gui.R.id.tv_title, "管理员")
            }

            3 -> {
                val layoutParams = helper.getView<View>(cn.smssdk.gui.R.id.tv_title).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = ScreenUtils.dip2px(20f)
                layoutParams.bottomMargin = ScreenUtils.dip2px(4f)
                helper.setText(cn.smssdk.gui.R.id.tv_title, "普通会员")
            }

            // A type 0 item with null data gets no binding.
            0 -> if (item.data != null) {
                // 展示最近操作
                val tvLastOperation = helper.getView<TextView>(R.id.tv_last_operation)
                ImageLoadUtils.loadImage(item.data!!.avatar, helper.getView<ImageView>(R.id.iv_avatar))
                helper.setText(R.id.tv_name, item.data!!.name)
                val esml = helper.getView<EasySwipeMenuLayout>(R.id.view_esml)

                // With visitorsRoleType 0 the time and last-operation lines are hidden, and the
                // second line shows the certification text if it is non-empty, otherwise the
                // signature.
                if (item.data!!.visitorsRoleType == 0) {
                    helper.setGone(R.id.tv_activity_time, true)
                    tvLastOperation.visibility = View.GONE
                    if (item.data!!.userCertificationContent.isNotEmpty()) {
                        helper.setGone(R.id.iv_certification, false)
                        helper.setGone(R.id.tv_signature, true)
                        helper.setText(R.id.tv_certification, item.data!!.userCertificationContent)
                    } else {
                        helper.setGone(R.id.iv_certification, true)
                        helper.setGone(R.id.tv_signature, false)
                        helper.setText(R.id.tv_signature, item.data!!.sign)
                    }
                } else {
                    // For any other visitorsRoleType, the tv_signature view is reused to show
                    // lastOperatinTime instead of the signature.
                    tvLastOperation.visibility = View.VISIBLE
                    helper.setGone(R.id.tv_activity_time, false)
                    tvLastOperation.text = item.data!!.lastOperatin
                    helper.setText(R.id.tv_activity_time, item.data!!.activeTime.toString() + "活跃")
                    helper.setText(R.id.tv_signature, item.data!!.lastOperatinTime)
                }
                // Applied in both branches, even when tvLastOperation is hidden; circleRoleType 2
                // gives blue and any other value black3.
                tvLastOperation.setTextColor(ContextCompat.getColor(context, if (item.data!!.circleRoleType == 2) R.color.color_blue1 else R.color.color_black3))

                // Left swipe is never allowed for visitorsRoleType 0. For 1 it is allowed only on
                // members with circleRoleType 0. For any other value it is allowed on every member
                // except circleRoleType 2. Example: visitorsRoleType 1 with circleRoleType 1 gives
                // no swipe, while visitorsRoleType 2 with circleRoleType 1 gives a swipe showing
                // the remove-admin label.
                if (item.data!!.visitorsRoleType == 0) {
                    esml.setCanLeftSwipe(false)
                } else if (item.data!!.visitorsRoleType == 1) {
                    esml.setCanLeftSwipe(item.data!!.circleRoleType == 0)
                } else {
                    esml.setCanLeftSwipe(item.data!!.circleRoleType != 2)
                    helper.setText(R.id.tv_manage1, if (item.data!!.circleRoleType == 1) "解除管理员" else "邀请管理员")
                }

                // tv_manage1 shows only for visitorsRoleType 2, so a viewer of type 3 can still
                // swipe but sees only tv_manage2.
                helper.setGone(R.id.tv_manage1, if (item.data!!.visitorsRoleType == 2) false else true)

                helper.setText(R.id.tv_manage2, if (item.data!!.banToPost) "解禁" else "禁言")

                // Listeners are set again on every bind, so a recycled view acts on its current
                // item; the menu closes after the callback.
                helper.getView<View>(R.id.tv_manage1).setOnClickListener {
                    if (ZhiZheUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    mListener?.onManageClick(item.data!!)
                    esml.resetStatus()
                }

                helper.getView<View>(R.id.tv_manage2).setOnClickListener {
                    if (ZhiZheUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    mListener?.onBanToClick(item.data!!)
                    esml.resetStatus()
                }

                // The avatar and the name both open the member's home page by id.
                helper.getView<View>(R.id.iv_avatar).setOnClickListener { v: View? ->
                    if (ZhiZheUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    mListener?.startToUserHomePage(item.data!!.id)
                }

                helper.getView<View>(R.id.tv_name).setOnClickListener { v: View? ->
                    if (ZhiZheUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    mListener?.startToUserHomePage(item.data!!.id)
                }

            }
        }
    }

}
