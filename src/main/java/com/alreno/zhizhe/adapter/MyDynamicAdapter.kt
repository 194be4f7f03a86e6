/*
 * Shows a user's dynamic posts in a multi-type list where itemType selects one of eleven layouts:
 * 1 to 9 image layouts, 10 video and 11 no images. Shared binding is delegated to
 * DynamicViewUtils, which receives this adapter as its DynamicItemViewsClickListener. The adapter
 * forwards each such callback unchanged to mListener. Whoever owns the adapter sets mListener to
 * handle follows, likes, shares and navigation; while it is null those interactions do nothing.
 * Video rows can also carry a mask whose tap opens the post's detail page.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.listener.CircleDynamicItemViewsClickListener
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

class MyDynamicAdapter(data: MutableList<DynamicDetailBean>) :
    BaseMultiItemQuickAdapter<DynamicDetailBean, BaseViewHolder>(data),
    DynamicItemViewsClickListener,
    LoadMoreModule {

    /**
     * Receives every forwarded interaction. Each forwarder uses a null-checked call, so with no
     * listener set the event is dropped silently.
     */
    var mListener: CircleDynamicItemViewsClickListener? = null

    /**
     * Registers the layout for each itemType from 1 to 11; convert branches on the same values.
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
    }

    override fun convert(helper: BaseViewHolder, item: DynamicDetailBean) {
        // Every branch binds the shared header and the reply area first. Image types then add the
        // image grid, the video type adds the player and mask, and the no-image type stops there.
        when (item.itemType) {
            // 图片
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item, this)
                DynamicViewUtils.initDynamicImagesData(helper, item, this)
            }
            // 视频
            10 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item, this)
                // A tap on the video opens the detail page with jumpToCommentList false, calling
                // mListener directly rather than through the forwarder.
                DynamicViewUtils.initDynamicVideoData(context, helper, item, object : VideoClickListener {
                    override fun onVideoClick() {
                        mListener?.startToDynamicDetailActivity(item.id, false)
                    }
                })
                //圈子id大于0，圈子角色为默认值-1 ，不是可见前N条之中，遮罩层显示
                if (item.circleId > 0 &&
                    item.circleRoleType == -1 &&
                    !item.circleViewsBefore
                ) {
                    // setGone with false shows the mask. For example, circleId 12, circleRoleType
                    // -1 and circleViewsBefore false shows it, while circleRoleType 2 keeps it
                    // hidden.
                    helper.setGone(R.id.tv_cover_mask, false)
                    // The listener is set again on each bind, replacing the one from the row's
                    // previous item, so a tap always uses the current item's id.
                    helper.getView<View>(R.id.tv_cover_mask)
                        .setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // Taps for which ZhiZheUtils.isFastClick returns true are ignored.
                                if (!ZhiZheUtils.isFastClick()) {
                                    mListener?.startToDynamicDetailActivity(item.id, false)
                                }
                            }
                        })
                } else {
                    // The mask is hidden in every other case, including rows reused from a masked
                    // item.
                    helper.setGone(R.id.tv_cover_mask, true)
                }
            }
            // 无图
            11 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item, this)
            }
        }
        /**
         * 隐藏下拉删除
         */
        helper.setGone(R.id.iv_remove_up_dynamic, item.isHide)
    }

    /**
     * This and the overrides below pass every argument, including the CheckBox and View
     * references, to mListener unchanged.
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
        mListener?.setLikeDynamic(
            dynamicId,
            cbView,
            cbNum
        )
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox, cbNum: CheckBox) {
        mListener?.setCollectDynamic(
            dynamicId,
            cbView,
            cbNum
        )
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
     * circleViewsRemaining is only passed through; the adapter never reads it.
     */
    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }
}
