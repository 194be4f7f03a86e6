/*
 * Binds one search result list that mixes section titles, footer text, recommended circles,
 * recommended users and dynamics with no image, one to nine images or a video. convert branches on
 * each bean's itemType to the matching binder. Dynamic rows go through DynamicViewUtils, which
 * receives the keyword split by Utils.splitKeyword and this adapter as its click listener. The
 * adapter implements DynamicItemViewsClickListener only to forward each callback to mListener, so
 * mListener and mKeyword should be set before rows bind, or clicks are dropped and the keyword is
 * empty.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.SearchDynamicTypeBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.bean.UserMediaItem
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

/**
 * Each row's layout is chosen by its bean's itemType, and LoadMoreModule lets the hosting screen
 * append further pages of results to data.
 */
class SearchDynamicAdapter(data: MutableList<SearchDynamicTypeBean>) :
    BaseMultiItemQuickAdapter<SearchDynamicTypeBean, BaseViewHolder>(data), DynamicItemViewsClickListener, LoadMoreModule {

    /**
     * Types 0, 3 and 6 share item_title, and 2 and 5 share item_text, so convert tells these rows
     * apart only by the text it sets.
     */
    init {
        addItemType(0, R.layout.item_title)
        // 相关动态
        addItemType(2, R.layout.item_text)
        addItemType(3, R.layout.item_title)
        // 推荐圈子
        addItemType(4, R.layout.item_circle)
        addItemType(5, R.layout.item_text)

        addItemType(6, R.layout.item_title)
        // 推荐用户
        addItemType(7, R.layout.item_recommend_user_test)
        // 动态：无图、1~9 张图、视频
        addItemType(10, R.layout.item_dynamic_images_list_0)
        // For the image layouts the suffix is the type minus 10, so type 13 uses list_3; type 20
        // is the video layout.
        addItemType(11, R.layout.item_dynamic_images_list_1)
        addItemType(12, R.layout.item_dynamic_images_list_2)
        addItemType(13, R.layout.item_dynamic_images_list_3)
        addItemType(14, R.layout.item_dynamic_images_list_4)
        addItemType(15, R.layout.item_dynamic_images_list_5)
        addItemType(16, R.layout.item_dynamic_images_list_6)
        addItemType(17, R.layout.item_dynamic_images_list_7)
        addItemType(18, R.layout.item_dynamic_images_list_8)
        addItemType(19, R.layout.item_dynamic_images_list_9)
        addItemType(20, R.layout.item_dynamic_images_list_vd)
    }

    /**
     * Receives every click that the adapter forwards; while it is null, the safe calls turn each
     * click into a no-op.
     */
    var mListener: DynamicItemViewsClickListener? = null
    /**
     * Split with Utils.splitKeyword on every dynamic bind, so a change applies only to rows bound
     * after it.
     */
    var mKeyword: String = ""

    /**
     * Runs for each row being shown; an itemType without a branch here binds nothing beyond the
     * inflated layout.
     */
    override fun convert(helper: BaseViewHolder, item: SearchDynamicTypeBean) {
        when (item.itemType) {
            0 -> {
                helper.setText(R.id.tv_title, "相关动态")
                // Only the first title gets 5dp top and 6dp bottom padding, converted to pixels
                // with ScreenUtils.dip2px; titles 3 and 6 keep the layout's padding.
                helper.getView<View>(R.id.tv_title).setPadding(0, ScreenUtils.dip2px(5f), 0, ScreenUtils.dip2px(6f))
            }

            2 -> {
                helper.setText(R.id.tv_all, "全都被你看光了~")
                helper.getView<View>(R.id.tv_all).setPadding(0, ScreenUtils.dip2px(12f), 0, ScreenUtils.dip2px(24f))
            }

            3 -> {
                helper.setText(R.id.tv_title, "推荐圈子")
            }

            4 -> {
                // A circle row whose circleBean is null keeps whatever the layout shows by
                // default.
                if (item.circleBean != null) {
                    initRecCircleItemData(helper, item.circleBean!!)
                }
            }

            5 -> {
                helper.setText(R.id.tv_all, "查看更多圈子>>")
            }

            6 -> {
                helper.setText(R.id.tv_title, "推荐用户")
            }

            7 -> {
                initRecommendUserData(helper, item.userBean)
                // Hides the divider only when this bean is the last entry in data; indexOf returns
                // the first equal bean, so the check relies on the bean's equals.
                helper.setGone(R.id.view_split, data.size - 1 == data.indexOf(item))
            }

            10 -> {
                // Fills the fields shared by every dynamic, passing this adapter as the listener
                // so those clicks reach mListener through the overrides below.
                DynamicViewUtils.initDynamicViewDataWithKeys(
                    context,
                    helper,
                    item.dynamicBean,
                    Utils.splitKeyword(mKeyword),
                    this
                )
                // isHide decides the divider, and the user-more button is hidden on every dynamic
                // row that has a bean.
                if (item.dynamicBean != null) {
                    helper.setGone(R.id.view_split, item.isHide)
                    helper.setGone(R.id.iv_user_more, true)
                }
            }

            // The nine image-count types share one branch; initDynamicImagesData fills the picture
            // grid after the common fields are bound.
            11, 12,
            13, 14, 15, 16,
            17, 18, 19 -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(
                    context,
                    helper,
                    item.dynamicBean,
                    Utils.splitKeyword(mKeyword),
                    this
                )
                DynamicViewUtils.initDynamicImagesData(helper, item.dynamicBean, this)
                if (item.dynamicBean != null) {
                    helper.setGone(R.id.view_split, item.isHide)
                    helper.setGone(R.id.iv_user_more, true)
                }
            }

            20 -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(
                    context,
                    helper,
                    item.dynamicBean,
                    Utils.splitKeyword(mKeyword),
                    this
                )
                // A video tap opens the dynamic detail with jumpToCommentList false, so it does
                // not open at the comments.
                DynamicViewUtils.initDynamicVideoData(context, helper, item.dynamicBean, object : VideoClickListener {
                    override fun onVideoClick() {
                        mListener?.startToDynamicDetailActivity(item.dynamicBean!!.id, false)
                    }
                })
                if (item.dynamicBean != null) {
                    helper.setGone(R.id.view_split, item.isHide)
                    helper.setGone(R.id.iv_user_more, true)
                    // The continue button shows only for a circle post (circleId > 0) with
                    // circleRoleType -1 and circleViewsBefore false. For example, circleId 8, role
                    // -1 and false shows it; role 0 hides it.
                    if (item.dynamicBean!!.circleId > 0 && item.dynamicBean!!.circleRoleType == -1 &&
                        !item.dynamicBean!!.circleViewsBefore) {
                        helper.setGone(R.id.tv_continue_click, false)
                        helper.getView<View>(R.id.tv_continue_click).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // isFastClick drops rapid repeat taps, so one burst opens the
                                // detail screen once.
                                if (ZhiZheUtils.isFastClick()) return
                                mListener?.startToDynamicDetailActivity(item.dynamicBean!!.id, false)
                            }
                        })
                    } else {
                        helper.setGone(R.id.tv_continue_click, true)
                    }
                }
            }
        }

    }


    // 初始化 推荐圈子数据
    private fun initRecCircleItemData(helper: BaseViewHolder, item: SearchCircleBean) {
        helper.setText(R.id.tv_title, item.title)
        ImageLoadUtils.loadImage(item.avatar, helper.getView<ImageView>(R.id.iv_circle_avatar))
        ImageLoadUtils.loadImage(item.ownerAvatar, helper.getView<ImageView>(R.id.iv_user_avatar))
        helper.setText(R.id.tv_user_name, item.ownerName)
        helper.setText(R.id.tv_circle_des, item.recIntroduction)
        helper.setGone(R.id.tv_price, false)
        if (item.price.isNotEmpty() && item.price.toDouble() <= 0)
            helper.setText(R.id.tv_price, "免费加入")
        else if (item.limitFree)
            helper.setText(R.id.tv_price, "限免加入")
        else
            helper.setText(R.id.tv_price, "¥ " + item.price)
        // Tapping anywhere in the card opens the circle detail for item.id.
        helper.getView<View>(R.id.view_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToCircleDetailActivity(item.id)
            }
        })
    }

    // 初始化推荐用户数据
    private fun initRecommendUserData(helper: BaseViewHolder, userItem: UserItem?) {
        // With a null user the row is left unbound.
        userItem ?: return
        // 名片数据
        if (userItem.certificationList.isEmpty()) {
            helper.setGone(R.id.tv_sign, false)
            helper.setText(R.id.tv_sign, userItem.sign)
            helper.setText(R.id.tv_description, "你可能感兴趣的人")
            helper.setGone(R.id.iv_icon_certify, true)
            helper.setGone(R.id.tv_certification, true)
        } else {
            helper.setText(R.id.tv_certification_text, userItem.certificationText)
            helper.setText(R.id.tv_description, "你的好友也关注了Ta")
            helper.setGone(R.id.tv_sign, true)
            helper.setGone(R.id.iv_icon_certify, false)
            helper.setGone(R.id.tv_certification, false)
        }
        var ivAvatar = helper.getView<RoundedImageView>(R.id.iv_avatar)
        // default_card is shown while the avatar loads and again if loading fails.
        Glide.with(context)
            .load(userItem.avatar)
            .placeholder(R.drawable.default_card)
            .error(R.drawable.default_card)
            .into(ivAvatar)

        ImageLoadUtils.loadImage(context, userItem.avatar, ivAvatar)
        helper.setText(R.id.tv_user_name, userItem.name)
        helper.setText(R.id.tv_description, userItem.description)
        helper.setGone(R.id.iv_cancel, false)
        helper.setGone(R.id.iv_user_more, true)
        var photoLayout = helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout)
        // Hides the media strip when there is no media; otherwise it shows at most three covers.
        // For example, five media items give size 3, so the covers at indexes 0 to 2 are shown.
        if (userItem.mediaList.isEmpty()) {
            photoLayout.visibility = View.GONE
        } else {
            photoLayout.visibility = View.VISIBLE
            var datas = ArrayList<String>()
            val size = if (userItem.mediaList.size < 3) userItem.mediaList.size else 3
            for (index in 0 until size) {
                // Each entry is cast to UserMediaItem, so an entry of any other type throws
                // ClassCastException.
                datas.add((userItem.mediaList[index] as UserMediaItem).coverImgURL)
            }
            photoLayout.setData(datas)
            // Tapping any of the shown photos opens the user's home page, not a picture viewer.
            photoLayout.setDelegate(object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(
                    ninePhotoLayout: MyBGANinePhotoLayout,
                    view: View?,
                    position: Int,
                    model: String?,
                    models: MutableList<String>?
                ) {
                    mListener?.startToUserHomePage(userItem.id)
                }
            })
        }
        when {
            // Users named 匿名用户 never get the follow box; for everyone else it is shown only when
            // followType is 0.
            userItem.name == "匿名用户" -> {
                helper.setGone(R.id.cb_attention_user, true)
            }
            else -> {
                helper.setGone(
                    R.id.cb_attention_user,
                    userItem.followType != 0
                )
                // The tap is taken on cb_attention_user_before_connect, while the view passed to
                // followUser is cb_attention_user.
                helper.getView<View>(R.id.cb_attention_user_before_connect).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (ZhiZheUtils.isFastClick()) return
                            mListener?.followUser(userItem.id, helper.getView(R.id.cb_attention_user))
                        }
                    })
            }
        }
        ivAvatar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(userItem.id)
            }
        })
        helper.getView<View>(R.id.tv_user_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(userItem.id)
            }
        })
        // The cancel button passes itself to setNoRecUser with the user id.
        helper.getView<View>(R.id.iv_cancel).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.setNoRecUser(userItem.id, helper.getView(R.id.iv_cancel))
            }
        })
        helper.getView<View>(R.id.photo_layout).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ZhiZheUtils.isFastClick()) return
                    mListener?.startToUserHomePage(userItem.id)
                }
            })
    }

    /**
     * DynamicViewUtils calls these overrides on the adapter, and each one passes its arguments
     * straight to mListener unchanged.
     */
    override fun followUser(userId: Long, cbFollow: CheckBox) {
        mListener?.followUser(userId, cbFollow)
    }

    override fun startToUserHomePage(userId: Long) {
        mListener?.startToUserHomePage(userId)
    }

    /**
     * This overload identifies the user by name instead of by id.
     */
    override fun startToUserHomePage(userName: String) {
        mListener?.startToUserHomePage(userName)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
        mListener?.startToCircleDetailActivity(circleId)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        mListener?.startToDynamicDetailActivity(dynamicId, jumpToCommentList)
    }

    override fun openLink(url: String) {
        mListener?.openLink(url)
    }

    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mListener?.setLikeDynamic(dynamicId, cbView, cbNum)
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mListener?.setCollectDynamic(dynamicId, cbView, cbNum)
    }

    override fun share(bean: DynamicDetailBean) {
        mListener?.share(bean)
    }

    override fun shareToWechat(bean: DynamicDetailBean) {
        mListener?.shareToWechat(bean)
    }

    override fun openSelectMore(type: Int, bean: DynamicDetailBean) {
        mListener?.openSelectMore(type, bean)
    }

    override fun openPictureDetail(imageUrls: List<String>, position: Int, bean: DynamicDetailBean) {
        mListener?.openPictureDetail(imageUrls, position, bean)
    }

    override fun setNoRecUser(userId: Long, view: View) {
        mListener?.setNoRecUser(userId, view)
    }

    /**
     * Passes the post id, the text view and the remaining circle view count through to mListener.
     */
    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }
}
