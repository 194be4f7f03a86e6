/*
 * Binds circle-member search results into swipeable rows. Names are highlighted with the current
 * keyword, and the row layout depends on mCircleRoleType. Role 0 shows a certification or
 * signature. Other roles show the member's last operation and activity time, and under some
 * conditions they allow a left swipe that reveals manage and ban buttons. Clicks go to mListener
 * after a fast-click check. convert reads all three fields on every bind, so a change only reaches
 * rows bound after it.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.listener.CircleMemberClickListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils

class SearchCircleMemberListAdapter : BaseQuickAdapter<CircleMemberBean, BaseViewHolder>(R.layout.item_search_circle_member), LoadMoreModule {
    /**
     * Passed through Utils.splitKeyword to choose which parts of the member name are coloured
     * blue.
     */
    var mKeyword = ""
    var mListener: CircleMemberClickListener? = null
    /**
     * Roles 0 and 1 each take their own branch in convert, and any other value falls into the else
     * branches.
     */
    var mCircleRoleType = 0

    override fun convert(helper: BaseViewHolder, item: CircleMemberBean) {
        val tvOperation = helper.getView<TextView>(R.id.tv_last_operation)
        ImageLoadUtils.loadImage(
            item.avatar,
            helper.getView<View>(R.id.iv_head) as ImageView
        )
        helper.setText(R.id.tv_name, item.name)
        TextViewUtils.setTextViewColorBlue(
            helper.getView<View>(R.id.tv_name) as TextView,
            Utils.splitKeyword(mKeyword), item.name
        )
        val easySwipeMenuLayout = helper.getView<EasySwipeMenuLayout>(R.id.view_esml)
        if (mCircleRoleType == 0) {
            helper.setGone(R.id.tv_activity_time, true)
            tvOperation.visibility = View.GONE
            // A certified member shows iv_take and the certification text in tv_sign_V with
            // tv_sign hidden. Otherwise tv_sign shows the member's sign.
            if (item.userCertificationContent.isNotEmpty()) {
                helper.setGone(R.id.iv_take, false)
                helper.setGone(R.id.tv_sign, true)
                helper.setText(R.id.tv_sign_V, item.userCertificationContent)
            } else {
                helper.setGone(R.id.iv_take, true)
                helper.setGone(R.id.tv_sign, false)
                helper.setText(R.id.tv_sign, item.sign)
            }
        } else {
            tvOperation.visibility = View.VISIBLE
            helper.setGone(R.id.tv_activity_time, false)
            tvOperation.text = item.lastOperatin
            helper.setText(R.id.tv_activity_time, item.activeTime.toString() + "活跃")
            // Outside role 0, tv_sign is reused for lastOperatinTime.
            helper.setText(R.id.tv_sign, item.lastOperatinTime)
        }
        when (mCircleRoleType) {
            0 -> {
                easySwipeMenuLayout.isCanLeftSwipe = false
                tvOperation.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
            }
            1 -> {
                // A role-1 viewer can swipe only on members whose circleRoleType is 0, so members
                // of type 1 or 2 stay locked.
                easySwipeMenuLayout.isCanLeftSwipe = item.circleRoleType == 0
                tvOperation.setTextColor(ContextCompat.getColor(context, R.color.color_black3))
            }
            else -> {
                tvOperation.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
                // Every member except type 2 can be swiped here. The tv_manage1 label switches
                // depending on whether the member is type 1.
                easySwipeMenuLayout.isCanLeftSwipe = item.circleRoleType != 2
                helper.setText(R.id.tv_manage1,  if (item.circleRoleType != 1) "邀请管理员" else "解除管理员")
            }
        }
        // tv_manage1 is shown only for role 2. For roles above 2 its label is set but the button
        // stays hidden.
        helper.setGone(R.id.tv_manage1, if (mCircleRoleType == 2)  false else true)
        helper.setText(R.id.tv_manage2, if (item.banToPost) "解禁"  else "禁言")
        // Listeners are reattached on every bind so a recycled view acts on its current item. The
        // swipe menu is closed after the callback.
        helper.getView<View>(R.id.tv_manage1).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.onManageClick(item)
            easySwipeMenuLayout.resetStatus()
        }

        helper.getView<View>(R.id.tv_manage2).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.onBanToClick(item)
            easySwipeMenuLayout.resetStatus()
        }

        // The avatar and the name both open the member's home page using item.id.
        helper.getView<View>(R.id.iv_head).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.startToUserHomePage(item.id)
        }

        helper.getView<View>(R.id.tv_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.startToUserHomePage(item.id)
        }
    }

}
