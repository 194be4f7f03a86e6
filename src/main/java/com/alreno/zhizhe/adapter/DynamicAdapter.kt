/*
 * Binds a list of DynamicDetailBean posts to list rows, choosing each row's layout from the item's
 * itemType through the library's multi-item adapter. convert fills the post and reply views
 * through DynamicViewUtils, then the image grid or video, then shows or hides reply, badge and
 * menu views according to mType. The adapter passes itself to DynamicViewUtils as the
 * DynamicItemViewsClickListener, and every callback is relayed to mListener. If mListener is
 * unset, taps do nothing. LoadMoreModule adds the library's load-more support to the list.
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

/**
 * 动态列表适配器
 */
class DynamicAdapter(data: MutableList<DynamicDetailBean>) :
    BaseMultiItemQuickAdapter<DynamicDetailBean, BaseViewHolder>(data), DynamicItemViewsClickListener, LoadMoreModule {

    /**
     * Receives every click relayed by this adapter. It is read at click time, so it can be
     * assigned after binding, but callbacks are dropped while it is null.
     */
    var mListener: CircleDynamicItemViewsClickListener? = null
    /**
     * Row mode. 0 or below shows recommend and follow/like views. A positive value shows the reply
     * button instead. The values 1, 2 and 3 also select which badges appear.
     */
    var mType: Int = 0

    /**
     * Each itemType must be registered here, or the library cannot find a layout for a row that
     * uses it.
     */
    init {
        // 1-9: 图片数量, 10: 视频, 11: 无图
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

    /**
     * Rows are rebound when recycled, so every visibility set below is written for each item
     * rather than assumed from the layout.
     */
    override fun convert(helper: BaseViewHolder, item: DynamicDetailBean) {
        when (item.itemType) {
            // Image rows reuse one setup path. The number of images only affects which layout was
            // inflated.
            1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item, this)
                DynamicViewUtils.initDynamicImagesData(helper, item, this)
            }
            10 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item, this)
                // Tapping the video opens the post detail with jumpToCommentList false, so the
                // comment list is not opened.
                DynamicViewUtils.initDynamicVideoData(context, helper, item, object : VideoClickListener {
                    override fun onVideoClick() {
                        mListener?.startToDynamicDetailActivity(item.id, false)
                    }
                })
                // The see-detail link is shown only for a post in a circle where the role type is
                // exactly -1 and circleViewsBefore is false. For example, circleId 5, role -1 and
                // not viewed shows the link. Role 0 hides it.
                if (item.circleId > 0L && item.circleRoleType == -1 && item.circleViewsBefore.not()) {
                    helper.getView<View>(R.id.tv_see_detail).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // isFastClick drops repeated taps, so one tap cannot open the detail
                            // screen twice.
                            if (ZhiZheUtils.isFastClick()) {
                                return
                            }
                            mListener?.startToDynamicDetailActivity(item.id, false)
                        }
                    })
                    helper.setGone(R.id.tv_see_detail, false)
                } else {
                    helper.setGone(R.id.tv_see_detail, true)
                }
            }
            11 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item, this)
            }
        }
        // For example, mType 2 shows the reply button and hides recommend and follow/like, while
        // mType 0 does the reverse.
        if (mType > 0) {
            helper.setGone(R.id.tv_reply, false)
            helper.setGone(R.id.tv_recommended, true)
            helper.setGone(R.id.ll_follow_like, true)
            helper.getView<View>(R.id.tv_reply).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ZhiZheUtils.isFastClick()) {
                        return
                    }
                    // A post with banToPost set reports the ban instead of starting a reply to the
                    // author.
                    if (item.banToPost) {
                        mListener?.banToPost()
                    } else {
                        mListener?.replyPost(item.authorName, item.id)
                    }
                }
            })
        } else {
            helper.setGone(R.id.tv_reply, true)
            helper.setGone(R.id.tv_recommended, false)
            helper.setGone(R.id.ll_follow_like, false)
        }
        // mType 1 shows the owner badge when the author owns the circle and the pick badge when
        // the post is picked. mType 2 shows only the owner badge. Other values hide both badges.
        when (mType) {
            1 -> {
                helper.setGone(R.id.tv_quanzhu, !item.authorIsCircleOwner)
                helper.setGone(R.id.tv_jinghua, !item.pick)
            }
            2 -> {
                helper.setGone(R.id.tv_quanzhu, !item.authorIsCircleOwner)
                helper.setGone(R.id.tv_jinghua, true)
            }
            3 -> {
                helper.setGone(R.id.tv_quanzhu, true)
                // For mType 3 the pick badge is gone when item.pick is false, the same as mType 1.
                helper.setGone(R.id.tv_jinghua, !item.pick)
            }
            else -> {
                helper.setGone(R.id.tv_quanzhu, true)
                helper.setGone(R.id.tv_jinghua, true)
            }
        }
        // Any negative role type hides the more button. Other role types leave its visibility as
        // the earlier setup left it.
        if (item.circleRoleType < 0) {
            helper.setGone(R.id.iv_user_more, true)
        }
        // A post with isHide set shows the deleted-post view hidden. Otherwise that view is shown.
        helper.setGone(R.id.tv_post_del, item.isHide)
    }

    /**
     * This and the overrides below only forward arguments unchanged to mListener, so
     * DynamicViewUtils can report clicks without knowing about the listener.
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

    /**
     * jumpToCommentList is passed through unchanged. Calls made from inside this adapter always
     * pass false.
     */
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
     * circleViewsRemaining comes from DynamicViewUtils and is passed to the listener untouched.
     */
    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }
}
