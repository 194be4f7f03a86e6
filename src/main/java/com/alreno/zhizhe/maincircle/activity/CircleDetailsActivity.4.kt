package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.dialog.OSSUploadImageDialog
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.maincircle.presenter.CircleDetailsPresenter
import com.alreno.zhizhe.maincircle.view.CircleDetailsView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.TimeUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.widget.DragFloatActionButtonView
import kotlinx.android.synthetic.main.activity_cricle_details.*
import java.math.BigDecimal

class CircleDetailsActivity : MvpActivity<CircleDetailsPresenter>(),
    OSSUploadImageDialog.OSSUploadListener, CircleDetailsView, ShareDialogClickListener,
    CircleDynamicItemViewsClickListener, OnLoadMoreListener {
    private var mCircleId: Long = 0L
    var mCircleBean: CircleBean? = null
    private var mChatView: DragFloatActionButtonView? = null
    private var mDiscountTag: String = ""

    companion object {

        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                putExtra("circleId", circleId)
            }
        }

        fun launchActivity(activity: Activity, circleId: Long, discountTag: String) {
            activity.startActivity(CircleDetailsActivity::class.java) {
                putExtra("circleId", circleId)
                putExtra("discountTag", discountTag)
            }
        }

    }

    override fun getCircleDetailsSucceed(bean: CircleBean) {
        LogCat.e("--->getCircleDetailsSucceed")
        mPresenter.hideLoading()
        mCircleBean = bean
        mCircleBean?.let {
            // The discount tag from the launch intent is copied onto the fresh bean each time,
            // since the server response does not carry it; it is an empty string when the
            // one-argument launcher was used.
            bean.discountedTag = mDiscountTag
            ImageLoadUtils.loadImage(it.avatar, iv_circle_avatar)
            updateTitleBg(it.coverImg)
            tv_circle_name.text = it.title
            // 设置圈子成员、精华、动态数量
            tv_all_num.text = "成员 ${it.countMember}   精华 ${it.countPick}   动态 ${it.countPost}"

            if (it.close) {
                view_circle_close.visibility = View.VISIBLE
                view_tab.visibility = View.GONE
                iv_search.visibility = View.GONE
                tv_circle_certification.visibility = View.GONE
                // Returning from inside let ends getCircleDetailsSucceed, so a closed circle skips
                // initView, the tab setup, the activity text and all join/non-join views.
                return
            } else {
                initView()
                view_tab.visibility = View.VISIBLE
                view_circle_close.visibility = View.GONE
            }


            if (!it.join) {
                // Dynamic data page 0 is loaded for non-members; members fetch posts through
                // getCirclePost below instead.
                getDynamicData(0)
            }
            tl_circle.getTabAt(0)?.select()

            // A missing tab 0 or custom view throws here instead of failing silently, stopping the
            // rest of the setup.
            val tvTabCreation =
                tl_circle.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tv_tab_creation)
                    ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
            val tabCreation = tvTabCreation.paint
            tabCreation.isFakeBoldText = true

            // 圈主活跃程度
            val hoursBetween = TimeUtils.hoursBetween(it.circleActiveTime)
            // Boundaries overlap: a value of exactly 1 is caught here, so the next branch
            // effectively covers 2..24; a negative value (active time in the future) also lands
            // here.
            if (hoursBetween <= 1) {
                tv_activity.text = "圈主刚刚来过"
            } else if (hoursBetween in 1..24) {
                tv_activity.text = "圈主今天来过"
            } else if (hoursBetween in 25..72) {
                tv_activity.text = "圈主比较活跃"
            } else {
                tv_activity.text = "圈主不太活跃"
            }
            // Only ranks 1 to 3 set a badge image; any other value leaves iv_circle_rank as it
            // was.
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
                // Roles 1 and 2 see the manage button; role 0 does not.
                if (it.roleType == 2 || it.roleType == 1) {
                    iv_manage.visibility = View.VISIBLE
                } else {
                    iv_manage.visibility = View.GONE
                }

                // 打开圈子简介提醒引导
                if (ZhiZheUtils.checkIsTodayFirstTimeOpenCircle(mCircleId)) {
                    // Managers are nudged to edit when either introduction field is empty; this
                    // takes precedence over the invite prompt.
                    if ((it.roleType == 1 || it.roleType == 2)
                        && (it.recIntroduction.isEmpty() || it.introduction.isEmpty())
                    ) {
                        val bottomInviteQRCodeDialog =
                            XPopup.Builder(this)
                                .asCustom(CircleSimpBottomPopupView(mActivity,
                                    "建议优化圈子设置，吸引更多用户进圈",
                                    "去编辑",
                                    object : OnSelectListener {
                                        override fun onSelect(position: Int, text: String?) {
                                            EditCircleActivity.launchActivity(
                                                mActivity,
                                                bean
                                            )
                                        }
                                    }))
                        bottomInviteQRCodeDialog.show()
                    } else if (it.roleType > 0 && it.countMember < 100) {
                        // Per-circle open counter kept in shared preferences under the circle id
                        // as key; starts at 0 when absent.
                        var time = SharedPreferencesUtil.getInt(it.id.toString(), 0)

                        LogCat.e("--->第 $time 次进入这个圈子: ${it.id}")
                        // For roleType 0 the dialog appears only on the counts 5 and 20, i.e. the
                        // sixth and twenty-first counted entries, since counting starts at 0.
                        if ((it.roleType == 0 && (time == 5 || time == 20))
                            || it.roleType > 0
                        ) {
                            val bottomInviteQRCodeDialog =
                                XPopup.Builder(this)
                                    .asCustom(CircleSimpBottomPopupView(mActivity,
                                        "这么有趣的圈子，叫好友一起来玩",
                                        "去邀请",
                                        object : OnSelectListener {
                                            override fun onSelect(position: Int, text: String?) {
                                                when {
                                                    // Reads mCircleBean at click time rather than the
                                                    // captured bean, so a later details refresh changes
                                                    // which path is taken; a null bean then throws.
                                                    mCircleBean!!.roleType == 0
                                                        || mCircleBean!!.roleType == 1 -> {
                                                        InviteFriendsQRCodeActivity.launchActivity(
                                                            mActivity,
                                                            mCircleId
                                                        )
                                                    }
                                                    mCircleBean!!.roleType == 2 -> {
                                                        // Owner (roleType 2) of a free circle (price 0 or
                                                        // below) requests an award invitation; a paid circle
                                                        // opens the invite page with the whole bean.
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
                        // Counter is incremented whether or not the dialog showed, so e.g. after
                        // opens 0..4 the stored value is 5 and the next qualifying open shows the
                        // dialog.
                        SharedPreferencesUtil.saveData(it.id.toString(), ++time)
                    }
                } else {
                    // 引导邀请朋友（第五次、第二十次进入时出现）
                    if (it.roleType == 0 && it.countMember < 100) {
                        var time = SharedPreferencesUtil.getInt(it.id.toString(), 0)

                        LogCat.e("--->第 $time 次进入这个圈子: ${it.id}")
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
                                                    // Without a roleType check this branch applies to
                                                    // any role other than 0 or 1, but the enclosing
                                                    // condition only allows roleType 0, so it is not
                                                    // reached from this dialog.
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
                // Non-members see the owner card, so admin info is fetched only in this branch.
                mPresenter.getCircleAdmin(it.id)
                tv_activity.visibility = View.GONE
                tv_no_join_circle.visibility = View.VISIBLE
                view_no_join_circle.visibility = View.VISIBLE
                ImageLoadUtils.loadImage(it.ownerAvatar, iv_avatar)
                tv_user_name.text = it.ownerName
                tv_user_sign.text = it.ownerCertificationContent
                if (it.introduction.isEmpty()) {
                    tv_description.text = "这个圈子还没有简介"
                } else {
                    // Long introductions are folded to five lines; an empty one gets placeholder
                    // text instead.
                    tv_description.setMaxShowLines(5)
                    tv_description.setMyText(it.introduction)
                }
                // A private circle needs an application before joining; once applied, price
                // decides paid or free join. Public circles go straight to the price check.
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
                // Visibility of several child views changed above, so the container is laid out
                // again.
                view_all.requestLayout()
            }

        }
    }

}
