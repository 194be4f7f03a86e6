/*
 * Binds a mixed footprint list to a RecyclerView, where itemType 0 is a reply entry and types 1 to
 * 11 are post entries, each with its own layout registered in init. For post types, most binding
 * is handed to DynamicViewUtils with the adapter itself passed as the click listener. The adapter
 * implements DynamicItemViewsClickListener only to forward each of those callbacks to mListener.
 * Reply entries are bound here from footprintReplyDto, with taps sent to mListener and photo taps
 * to mDelegate. Both fields are nullable and set by the owner after construction; while they are
 * null, taps do nothing.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.FootprintReplyDto
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class FootprintListAdapter(data: MutableList<FootprintBean>) : BaseMultiItemQuickAdapter<FootprintBean, BaseViewHolder>(data),
        DynamicItemViewsClickListener, LoadMoreModule {

    /**
     * Receives taps on reply photos from the nine-photo grid; while null, the forwarded call is
     * skipped.
     */
    var mDelegate: MyBGANinePhotoLayout.Delegate? = null
    /**
     * Target of every forwarded click; because each call uses `?.`, events are dropped until this
     * is set.
     */
    var mListener: DynamicItemViewsClickListener? = null

    /**
     * Each itemType maps to one layout: 10 uses the _vd layout, 11 the _0 layout and 0 the reply
     * layout. An itemType with no entry here has no layout registered.
     */
    init {
        addItemType(1, R.layout.item_dynamic_images_list_1)
        addItemType(2, R.layout.item_dynamic_images_list_2)
        addItemType(3, R.layout.item_dynamic_images_list_3)
        addItemType(4, R.layout.item_dynamic_images_list_4)
        addItemType(5, R.layout.item_dynamic_images_list_5)
        addItemType(6, R.layout.item_dynamic_images_list_6)
        addItemType(7, R.layout.item_dynamic_images_list_7)
        addItemType(8, R.layout.item_dynamic_images_list_8)
        addItemType(9, R.layout.item_dynamic_images_list_9)
        addItemType(10, R.layout.item_dynamic_images_list_vd)
        addItemType(11, R.layout.item_dynamic_images_list_0)
        addItemType(0, R.layout.item_reply)
    }

    /**
     * Types 1 to 9 share one branch; 10 adds video binding and a lock cover; 11 binds only the
     * common post view; 0 binds a reply. Any other itemType matches no branch, so nothing is
     * bound.
     */
    override fun convert(helper: BaseViewHolder, item: FootprintBean) {
        when (item.itemType) {
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9 -> {
                // Passing the adapter as listener routes clicks raised inside DynamicViewUtils
                // back through the overrides below to mListener.
                DynamicViewUtils.initFootprintDynamicViewData(context, helper, item, this@FootprintListAdapter)
                DynamicViewUtils.initDynamicImagesData(helper, item.footprintPostDto, this@FootprintListAdapter)
                // Post rows hide view_reply, and every branch sets view_user_item from item.isHide
                // each bind, so a recycled holder does not keep the previous item's visibility.
                helper.setGone(R.id.view_reply, true)

                helper.setGone(R.id.view_user_item, item.isHide)
                helper.setGone(R.id.iv_user_more, false)
            }
            10 -> {
                DynamicViewUtils.initFootprintDynamicViewData(context, helper, item, this)
                // A video tap opens the post detail with jumpToCommentList false.
                DynamicViewUtils.initDynamicVideoData(context, helper, item.footprintPostDto,
                        object : VideoClickListener {
                            override fun onVideoClick() {
                                mListener?.startToDynamicDetailActivity(item.footprintPostDto.id, false)
                            }
                        })
                helper.setGone(R.id.view_reply, true)

                helper.setGone(R.id.view_user_item, item.isHide)
                helper.setGone(R.id.iv_user_more, false)

                // The cover shows only when all three hold: circleId above 0, circleRoleType -1
                // and circleViewsBefore false. For example, circleId 12 with role -1 that has not
                // been viewed shows the cover, while role 0 hides it. Both branches set
                // visibility, so a recycled holder never keeps an old cover.
                if (item.footprintPostDto.circleId > 0 && item.footprintPostDto.circleRoleType == -1 && !item.footprintPostDto.circleViewsBefore) {
                    helper.setGone(R.id.view_lock_cover, false)
                    helper.getView<View>(R.id.view_lock_cover).setOnClickListener {
                        // isFastClick drops repeated taps that come in quick succession.
                        if (ZhiZheUtils.isFastClick()) return@setOnClickListener
                        mListener?.startToDynamicDetailActivity(item.footprintPostDto.id, false)
                    }
                } else {
                    helper.setGone(R.id.view_lock_cover, true)
                }
            }
            11 -> {
                DynamicViewUtils.initFootprintDynamicViewData(context, helper, item, this@FootprintListAdapter)
                helper.setGone(R.id.view_reply, true)

                helper.setGone(R.id.view_user_item, item.isHide)
                helper.setGone(R.id.iv_user_more, false)
            }
            0 -> {
                initReplyItemData(helper, item.footprintReplyDto)

                helper.setGone(R.id.view_user_item, item.isHide)
                // Reply rows also get the action label derived from item.type.
                initFootprintOperation(helper, item)
            }
        }
    }

    /**
     * 处理评论Item的足迹操作内容
     */
    private fun initFootprintOperation(helper: BaseViewHolder, item: FootprintBean) {
        // Types 5 and 6 share the reply label. Any other type yields an empty string, yet the
        // label view is still made visible.
        val footprintOperation = when (item.type) {
            1 -> "发布了动态"
            2 -> "点赞了动态"
            3 -> "转发了动态"
            4 -> "收藏了动态"
            7 -> "点赞了回复"
            5,
            6 -> "回复了动态"
            else -> ""
        }

        helper.setGone(R.id.tv_follow_type, false)
        helper.setText(R.id.tv_follow_type, footprintOperation)
    }

    /**
     * 处理评论Item内容
     */
    private fun initReplyItemData(helper: BaseViewHolder, item: FootprintReplyDto) {
        // Tapping anywhere on the reply row opens its post with jumpToCommentList true.
        helper.getView<View>(R.id.view_item).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mListener?.startToDynamicDetailActivity(item.postId, true)
        }
        helper.setGone(R.id.iv_user_more, false)
        ImageLoadUtils.loadImage(item.authorAvatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_name, item.authorName)

        // 动态评论
        if (item.content.isEmpty()) {
            helper.setGone(R.id.tv_content, true)
        } else {
            helper.setGone(R.id.tv_content, false)
            // Link taps and user-name taps inside the formatted comment text are forwarded to
            // mListener.
            Utils.exchangeCommentSuperTextView(context, helper.getView<TextView>(R.id.tv_content), item.content, object : SupperTextListener {
                override fun clickLink(url: String) {
                    mListener?.openLink(url)
                }

                override fun clickUser(userName: String) {
                    mListener?.startToUserHomePage(userName)
                }
            })
        }

        // With no images the photo area is hidden; otherwise the URLs are copied into a new list
        // before setData. The area is made visible again here, so a recycled holder shows it.
        if (item.imageList.isEmpty()) {
            helper.setGone(R.id.ll_photo_layout, true)
        } else {
            helper.setGone(R.id.ll_photo_layout, false)
            val photoLayout = helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout_images)
            val items = ArrayList<String>()
            for (img in item.imageList) {
                items.add(img)
            }
            photoLayout.setData(items)
            // A new Delegate is set on every bind, replacing the one left by the holder's previous
            // item, and it forwards photo taps to mDelegate.
            photoLayout.setDelegate(object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(ninePhotoLayout: MyBGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
                    mDelegate?.onClickNinePhotoItem(ninePhotoLayout, view, position, model, models)
                }
            })
        }

        // The follow checkbox is hidden when followType is nonzero or author is true. For example,
        // followType 0 with author false shows it.
        helper.setGone(R.id.cb_follow, item.followType != 0 || item.author)

        helper.setGone(R.id.tv_time, false)
        helper.setText(R.id.tv_time, item.distanceTime)

        helper.setText(R.id.tv_state, item.referenceContent)

        // The checkbox is handed to the listener along with authorId, so it can update the follow
        // state on that view.
        helper.getView<View>(R.id.view_right_btn).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mListener?.followUser(item.authorId, helper.getView<CheckBox>(R.id.cb_follow))
        }

        // The avatar and the name both open the author's page by authorId.
        helper.getView<View>(R.id.iv_avatar).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mListener?.startToUserHomePage(item.authorId)
        }
        helper.getView<View>(R.id.tv_name).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mListener?.startToUserHomePage(item.authorId)
        }
    }

    /**
     * This and each override below forward unchanged to mListener, so callbacks raised by
     * DynamicViewUtils reach the owner.
     */
    override fun followUser(userId: Long, cbFollow: CheckBox) {
        mListener?.followUser(userId, cbFollow)
    }

    override fun startToUserHomePage(userId: Long) {
        mListener?.startToUserHomePage(userId)
    }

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

    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }
}
