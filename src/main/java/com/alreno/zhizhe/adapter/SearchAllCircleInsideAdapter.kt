/*
 * Binds search results found inside a circle into a list with several row types. Each
 * CircleSearchBean's itemType picks one of the layouts registered in init. convert then fills that
 * layout from replyItem for type 2, or from postItem for types 10 to 20, through DynamicViewUtils.
 * The adapter passes itself to those helpers as the DynamicItemViewsClickListener and relays every
 * callback to mListener, while photo taps in reply rows go to mDelegate. mKeyword is read and
 * split on every bind, so changing it only reaches rows bound afterwards.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleSearchBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.SearchReplyBean
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

/**
 * 搜索圈子动态列表适配器
 */
class SearchAllCircleInsideAdapter(
    data: MutableList<CircleSearchBean>
) :
    BaseMultiItemQuickAdapter<CircleSearchBean, BaseViewHolder>(data), LoadMoreModule,
    DynamicItemViewsClickListener {

    /**
     * Receives photo taps from reply rows; it is assigned from outside, and while it is null those
     * taps do nothing.
     */
    var mDelegate: MyBGANinePhotoLayout.Delegate? = null
    /**
     * Target of every relayed item callback and of the video and overlay taps; while it is null,
     * all of them are dropped.
     */
    var mListener: DynamicItemViewsClickListener? = null
    /**
     * Raw search text; each bind splits it with Utils.splitKeyword and passes the parts along with
     * the row content.
     */
    var mKeyword = ""

    companion object {
        //图片类型的Item
        private const val IMAGES_ITEM = 10

        /**
         * Must equal the key registered for item_reply in init, since convert matches itemType
         * against it.
         */
        private const val REPLY = 2
    }

    init {
        // Keys 11 to 19 map in order to image layouts 1 to 9, key 20 to the video layout and key
        // 10 to image layout 0. For example, a bean of type 13 inflates item_dynamic_images_list_3
        // and is bound by the 11..19 branch. Type 0 has no branch in convert, so its item_empty
        // row is inflated but nothing is bound.
        addItemType(0, R.layout.item_empty)
        addItemType(2, R.layout.item_reply)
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
        addItemType(IMAGES_ITEM, R.layout.item_dynamic_images_list_0)
    }

    /**
     * Every post branch hides iv_user_more and sets rl_circle_hide from isHide on each bind, so
     * recycled rows never keep an earlier row's visibility. The !! reads assume that a type-2 bean
     * carries replyItem and every other bound type carries postItem; otherwise they throw.
     */
    override fun convert(helper: BaseViewHolder, item: CircleSearchBean) {
        when (item.itemType) {
            REPLY -> {
                initReplyItemData(helper, item.replyItem!!)
                // isHide true hides rl_circle_hide, and false shows it.
                helper.setGone(
                    R.id.rl_circle_hide,
                    item.isHide
                )
            }
            11, 12, 13, 14, 15, 16, 17, 18, 19 -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(
                    context,
                    helper,
                    item.postItem!!,
                    Utils.splitKeyword(mKeyword),
                    this
                )
                // After the common post binding, this fills the image grid, again with this
                // adapter as its listener.
                DynamicViewUtils.initDynamicImagesData(helper, item.postItem!!, this)
                helper.setGone(R.id.rl_circle_hide, item.isHide)
                helper.setGone(R.id.iv_user_more, true)
            }
            20 -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(
                    context,
                    helper,
                    item.postItem!!,
                    Utils.splitKeyword(mKeyword),
                    this
                )
                // Video rows bind the video area instead of an image grid. A video click opens the
                // post's detail with jumpToCommentList false, calling mListener directly rather
                // than through this adapter.
                DynamicViewUtils.initDynamicVideoData(context, helper, item.postItem!!, object : VideoClickListener {
                    override fun onVideoClick() {
                        mListener?.startToDynamicDetailActivity(item.postItem!!.id, false)
                    }
                })
                // The overlay is shown only when all three hold: circleId is above 0,
                // circleRoleType equals -1 and circleViewsBefore is false. For example, circleId 5
                // with role -1 and viewsBefore false shows it, while role 0 hides it. The else
                // branch keeps a recycled holder from showing an earlier post's overlay.
                if (item.postItem!!.circleId > 0 && item.postItem!!.circleRoleType == -1 && !item.postItem!!.circleViewsBefore) {
                    helper.setGone(R.id.post_is_circle_jurisdiction, false)
                    // A new click listener is attached on every bind, replacing the previous one,
                    // so it always captures the current item.
                    helper.getView<View>(R.id.post_is_circle_jurisdiction).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // Rapid repeated taps are ignored whenever ZhiZheUtils.isFastClick
                            // reports one.
                            if (ZhiZheUtils.isFastClick())return
                            mListener?.startToDynamicDetailActivity(item.postItem!!.id, false)
                        }

                    })
                } else {
                    helper.setGone(R.id.post_is_circle_jurisdiction,true)
                }
                helper.setGone(
                    R.id.rl_circle_hide,
                    item.isHide
                )
                helper.setGone(R.id.iv_user_more, true)
            }
            // Type 10 rows get only the common post binding, with no image or video area.
            IMAGES_ITEM -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(
                    context,
                    helper,
                    item.postItem!!,
                    Utils.splitKeyword(mKeyword),
                    this
                )
                helper.setGone(
                    R.id.rl_circle_hide,
                    item.isHide
                )
                helper.setGone(R.id.iv_user_more, true)
            }
        }
    }

    /**
     * Fills a reply row with the author avatar, name and time, an optional photo grid, the content
     * with keyword parts, and the parent's text in tv_state.
     */
    private fun initReplyItemData(helper: BaseViewHolder, item: SearchReplyBean) {
        ImageLoadUtils.loadImage(item.authorAvatar, helper.getView(R.id.iv_user_avatar))
        helper.setText(R.id.tv_user_name, item.authorName)
        helper.setText(R.id.tv_time, item.distanceTime)
        // With no images the grid is hidden. The else branch sets it visible again, so a
        // recycled row that was hidden shows it.
        if (item.imageList.isEmpty()) {
            helper.setGone(R.id.photo_layout_images, true)
        } else {
            helper.setGone(R.id.photo_layout_images, false)
            val myBGANinePhotoLayout: MyBGANinePhotoLayout =
                helper.getView(R.id.photo_layout_images)
            // The image strings are copied into a fresh ArrayList before being handed to the grid.
            val list = ArrayList<String>()
            for (s in item.imageList) {
                list.add(s)
            }

            myBGANinePhotoLayout.setData(list)
            // A new delegate is set on each bind and only relays to mDelegate, so a tap reaches
            // whatever mDelegate holds at tap time.
            myBGANinePhotoLayout.delegate =
                object : MyBGANinePhotoLayout.Delegate {
                    override fun onClickNinePhotoItem(
                        ninePhotoLayout: MyBGANinePhotoLayout?,
                        view: View?,
                        position: Int,
                        model: String?,
                        models: MutableList<String>?
                    ) {
                        mDelegate?.onClickNinePhotoItem(
                            ninePhotoLayout,
                            view,
                            position,
                            model,
                            models
                        )
                    }
                }

        }
        // The content goes through TextViewUtils together with the keyword parts rather than
        // through plain setText.
        TextViewUtils.setTextViewColorBlue(
            helper.getView(R.id.tv_content),
            Utils.splitKeyword(mKeyword),
            item.content
        )
        helper.setText(R.id.tv_state, item.parentContent)
    }

    /**
     * This override and every one after it relay their arguments unchanged to mListener.
     * DynamicViewUtils talks to this adapter, and whoever sets mListener supplies the real
     * handling.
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

    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }
}
