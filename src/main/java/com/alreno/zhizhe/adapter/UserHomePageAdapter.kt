/*
 * Renders a user's home page feed as a RecyclerView list of mixed rows: section titles, a "see
 * more / collapse all" toggle, circle cards, reply rows and posts with zero to nine images or a
 * video. The base adapter calls convert for each row, which picks a branch by itemType and fills
 * the layout registered for that type in init. Post rows are filled through DynamicViewUtils with
 * the adapter itself as callback, so both those callbacks and the row's own click handlers end up
 * at mListener. Whether the "more" icon shows on post and reply rows depends on mIsMyHomePage,
 * which is fixed when the adapter is created.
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
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.FootprintReplyDto
import com.alreno.zhizhe.bean.UserHomePageBean
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.listener.UserHomePageCheckMoreListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import java.util.ArrayList

/**
 * userId is the owner of the page being shown; it is used only once, to compute mIsMyHomePage.
 */
class UserHomePageAdapter(userId: Long, data: MutableList<UserHomePageBean>) : BaseMultiItemQuickAdapter<UserHomePageBean, BaseViewHolder>(data),
    DynamicItemViewsClickListener, LoadMoreModule {

    /**
     * Receives every navigation and action request from the rows; while it is null, clicks and
     * forwarded callbacks do nothing.
     */
    var mListener: DynamicItemViewsClickListener? = null
    /**
     * Target for image-grid taps in reply rows; it is read at click time, so it can be set after
     * rows are bound.
     */
    var mDelegate: MyBGANinePhotoLayout.Delegate? = null

    /**
     * True only when a logged-in user id exists and equals userId; a null id gives false. It is
     * computed once, so a later login change does not update it.
     */
    private val mIsMyHomePage = UserUtil.getUserId().let { it != null && userId == it }

    /**
     * Gets the closeAll value the toggle row was bound with when that row is tapped.
     */
    var mUserHomePageCheckMoreListener: UserHomePageCheckMoreListener? = null

    /**
     * Maps each itemType to a layout: 4 and 6 share the title layout, 2 and 10 share the reply
     * layout, 11–19 are the one- to nine-image post layouts, 20 is video and 21 is a post without
     * images.
     */
    init {
        addItemType(0, R.layout.item_empty)
        addItemType(2, R.layout.item_reply)
        addItemType(3, R.layout.item_circle)
        addItemType(4, R.layout.item_title)
        addItemType(5, R.layout.item_check_more)
        addItemType(6, R.layout.item_title)
        addItemType(10, R.layout.item_reply)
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
        addItemType(21, R.layout.item_dynamic_images_list_0)
    }

    /**
     * Views are recycled, so every branch sets visibility both ways instead of only showing. When
     * footprintBean or circleBean is null, nothing is bound for that row.
     */
    override fun convert(helper: BaseViewHolder, item: UserHomePageBean) {
        when (item.itemType) {
            4 -> {
                // 标题
                helper.setText(cn.smssdk.gui.R.id.tv_title, item.titleText)
                // The two title types differ only in top padding: 24dp here, 20dp for type 6.
                helper.getView<View>(cn.smssdk.gui.R.id.tv_title).setPadding(0, ScreenUtils.dip2px(24f), 0, 0)

            }
            6 -> {
                // 标题
                helper.setText(cn.smssdk.gui.R.id.tv_title, item.titleText)
                helper.getView<View>(cn.smssdk.gui.R.id.tv_title).setPadding(0, ScreenUtils.dip2px(20f), 0, 0)

            }
            10, 2 -> {
                // 回复
                item.footprintBean?.let {
                    // initReplyItemData sets iv_user_more from item.author, but the home-page
                    // check just below runs afterwards and overrides it, so on reply rows only
                    // mIsMyHomePage decides.
                    initReplyItemData(helper, it.footprintReplyDto)
                    /**
                     * 是不是自己的主页，true -> 显示更多
                     */
                    if (mIsMyHomePage) {
                        helper.setGone(R.id.iv_user_more, false)
                    } else {
                        helper.setGone(R.id.iv_user_more, true)
                    }
                    //初始化底部操作
                    initFootprintOperation(helper, it)
                }

            }
            5 -> {
                // 查看更多
                initCheckMoreItemData(helper, item.isCloseAll)
            }
            3 -> {
                // 圈子
                item.circleBean?.let {
                    initCircleItemData(helper, it)
                }
            }
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19 -> {
                // 文本及图片
                item.footprintBean?.let {
                    // Passing this as the listener routes these helpers' callbacks through the
                    // forwarding overrides at the end of the class to mListener.
                    DynamicViewUtils.initFootprintDynamicViewData(context, helper, it, this)
                    DynamicViewUtils.initDynamicImagesData(helper, it.footprintPostDto, this)
                    /**
                     * 是不是自己的主页，true -> 显示更多
                     */
                    if (mIsMyHomePage) {
                        helper.setGone(R.id.iv_user_more, false)
                    } else {
                        helper.setGone(R.id.iv_user_more, true)
                    }
                    //初始化底部操作
                    initFootprintOperation(helper, it)
                }

            }
            20 -> {
                // 视频
                item.footprintBean?.let {
                    DynamicViewUtils.initFootprintDynamicViewData(context, helper, it, this)
                    DynamicViewUtils.initDynamicVideoData(context, helper, it.footprintPostDto, object : VideoClickListener {
                        override fun onVideoClick() {
                            // The video tap opens the post detail with jumpToCommentList false, so
                            // it does not scroll to comments.
                            mListener?.startToDynamicDetailActivity(it.footprintPostDto.id, false)
                        }
                    })


                    // The lock label shows only when all three hold: the post is attached to a
                    // circle, the role type is -1 and the viewer has not viewed it before. For
                    // example, circleId 8 with role -1 but circleViewsBefore true keeps it hidden.
                    if (it.footprintPostDto.circleId > 0 && it.footprintPostDto.circleRoleType == -1 && !it.footprintPostDto.circleViewsBefore) {
                        // 附加的是圈子，并且权限不足
                        helper.setGone(R.id.tv_video_state, false)

                        // The listener is replaced on each bind so it always refers to the post
                        // currently in this recycled holder.
                        helper.getView<View>(R.id.tv_video_state).setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                if (ZhiZheUtils.isFastClick()) return
                                mListener?.startToDynamicDetailActivity(it.footprintPostDto.id, false)
                            }
                        })
                    } else {
                        helper.setGone(R.id.tv_video_state, true)

                    }

                    /**
                     * 是不是自己的主页，true -> 显示更多
                     */
                    if (mIsMyHomePage) {
                        helper.setGone(R.id.iv_user_more, false)
                    } else {
                        helper.setGone(R.id.iv_user_more, true)
                    }



                    //初始化底部操作
                    initFootprintOperation(helper, it)
                }

            }
            21 -> {
                // 无图片
                item.footprintBean?.let {
                    DynamicViewUtils.initFootprintDynamicViewData(context, helper, it, this)
                    /**
                     * 是不是自己的主页，true -> 显示更多
                     */
                    if (mIsMyHomePage) {
                        helper.setGone(R.id.iv_user_more, false)
                    } else {
                        helper.setGone(R.id.iv_user_more, true)
                    }
                    //初始化底部操作
                    initFootprintOperation(helper, it)
                }
            }
            else -> {
                // 无数据，不予显示

            }
        }
    }

    /**
     * Turns the footprint type into the action label shown in tv_name; types 5 and 6 give the same
     * text. Any other type leaves the label empty, but tv_name is still made visible.
     */
    private fun initFootprintOperation(helper: BaseViewHolder, item: FootprintBean) {
        var stateStr = ""
        when (item.type) {
            1 -> stateStr = "发布了动态"
            2 -> stateStr = "点赞了动态"
            3 -> stateStr = "转发了动态"
            4 -> stateStr = "收藏了动态"
            5 -> stateStr = "回复了动态"
            6 -> stateStr = "回复了动态"
            7 -> stateStr = "点赞了回复"
        }
        helper.setGone(R.id.tv_name, false)
        helper.setText(R.id.tv_name, stateStr)

        // getViewOrNull is used because these views may be missing from some of the layouts that
        // reach this method; any that are present are hidden.
        val viewQuestion1 = helper.getViewOrNull<View>(R.id.view_question1)
        val viewQuestion2 = helper.getViewOrNull<View>(R.id.view_question2)

        viewQuestion1?.visibility = View.GONE
        viewQuestion2?.visibility = View.GONE

    }

    /**
     * 查看更多/全部收起功能Item
     */
    private fun initCheckMoreItemData(helper: BaseViewHolder, closeAll: Boolean) {
        // The checkbox is checked when the list is not collapsed, and the label reads "collapse
        // all" when closeAll is true and "see more" otherwise.
        val cbImage = helper.getView<CheckBox>(R.id.cb_more_image)
        cbImage.isChecked = !closeAll

        if (closeAll) {
            helper.setText(R.id.tv_check_more, "全部收起")
        } else {
            helper.setText(R.id.tv_check_more, "查看更多")
        }

        helper.getView<View>(R.id.view_check_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                // closeAll is captured at bind time, so the listener gets the state the row showed
                // until it is bound again.
                mUserHomePageCheckMoreListener?.onClickListener(closeAll)
            }
        })

    }

    /**
     * 动态-圈子
     */
    private fun initCircleItemData(helper: BaseViewHolder, item: CircleBean) {
        val ivCircle = helper.getView<ImageView>(R.id.iv_circle)
        val ivCircleUser = helper.getView<ImageView>(R.id.iv_circle_user)

        // Both the circle avatar and its owner's avatar are loaded on every bind.
        ImageLoadUtils.loadImage(item.avatar, ivCircle)
        ImageLoadUtils.loadImage(item.ownerAvatar, ivCircleUser)

        helper.setText(cn.smssdk.gui.R.id.tv_title, item.title)
        helper.setText(R.id.tv_circle_user_name, item.ownerName)
        helper.setText(R.id.tv_circle_introduce, item.recIntroduction)

        helper.getView<View>(R.id.view_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                // The whole card opens the circle detail by circle id, with the same fast-click
                // guard as the other rows.
                mListener?.startToCircleDetailActivity(item.id)
            }
        })

    }

    /**
     * 回复的item 数据
     */
    private fun initReplyItemData(helper: BaseViewHolder, item: FootprintReplyDto) {
        helper.getView<View>(R.id.view_item).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                // Tapping a reply row opens its post with jumpToCommentList true, unlike the video
                // tap, which passes false.
                mListener?.startToDynamicDetailActivity(item.postId, true)
            }
        })

        ImageLoadUtils.loadImage(item.authorAvatar, helper.getView<ImageView>(R.id.iv_user))

        helper.setText(R.id.tv_user_name, item.authorName)
        // Empty reply text hides the text view; otherwise the text is rendered with clickable
        // links and user names that go to mListener.
        if (item.content.isEmpty()) {
            helper.setGone(R.id.tv_show_all, true)
        } else {
            helper.setGone(R.id.tv_show_all, false)
            Utils.exchangeCommentSuperTextView(context, helper.getView<TextView>(R.id.tv_show_all), item.content, object : SupperTextListener {
                override fun clickLink(url: String) {
                    if (mListener != null) {
                        mListener!!.openLink(url)
                    }
                }

                override fun clickUser(userName: String) {
                    if (mListener != null) {
                        mListener!!.startToUserHomePage(userName)
                    }
                }
            })
        }

        // With no images the whole photo container is hidden; otherwise it is shown and the
        // inner layout is filled.
        if (item.imageList.isEmpty()) {
            // With no images the whole photo container is hidden and the grid is left as it was.
            helper.setGone(R.id.ll_photo_layout, true)
        } else {
            helper.setGone(R.id.ll_photo_layout, false)
            val photoLayoutImages = helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout_images)
            // The image list is copied into a new ArrayList before being passed to the grid.
            val list = ArrayList<String>()
            for (s: String in item.imageList) {
                list.add(s)
            }

            photoLayoutImages.setData(list)
            //设置代理
            photoLayoutImages.delegate = object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(ninePhotoLayout: MyBGANinePhotoLayout, view: View, position: Int, model: String, models: MutableList<String>) {
                    if (mDelegate != null) {
                        mDelegate!!.onClickNinePhotoItem(ninePhotoLayout, view, position, model, models)
                    }
                }
            }
        }

        helper.setGone(R.id.tv_time, false)
        helper.setText(R.id.tv_time, item.distanceTime)
        helper.setText(R.id.tv_state, item.referenceContent)
        // The follow checkbox is always hidden in reply rows.
        helper.setGone(R.id.cb_follow, true)

        // The avatar and the name below both open the author's home page by authorId.
        helper.getView<View>(R.id.iv_user).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                //作者id
                mListener?.startToUserHomePage(item.authorId)
            }
        })

        helper.getView<View>(R.id.tv_user_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                //作者id
                mListener?.startToUserHomePage(item.authorId)
            }
        })

        /**
         * 是不是作者，true -> 显示更多
         */
        if (item.author) {
            helper.setGone(R.id.iv_user_more, false)
        } else {
            helper.setGone(R.id.iv_user_more, true)
        }
    }

    /**
     * The overrides from here to the end forward DynamicViewUtils callbacks to mListener unchanged
     * and do nothing while it is null.
     */
    override fun startToUserHomePage(userId: Long) {
        mListener?.startToUserHomePage(userId)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
        mListener?.startToCircleDetailActivity(circleId)
    }

    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        mListener?.startToDynamicDetailActivity(dynamicId, jumpToCommentList)
    }

    override fun followUser(userId: Long, cbFollow: CheckBox) {
        mListener?.followUser(userId, cbFollow)
    }

    /**
     * Overload for user-name links; the Long version above takes an id.
     */
    override fun startToUserHomePage(userName: String) {
        mListener?.startToUserHomePage(userName)
    }

    override fun openLink(url: String) {
        mListener?.openLink(url)
    }

    /**
     * The two checkboxes are handed on so the listener can update the row's like state and count
     * directly.
     */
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
     * circleViewsRemaining is handed on unchanged with the post id and its text view.
     */
    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }

}
