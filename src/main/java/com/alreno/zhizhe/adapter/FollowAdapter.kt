/*
 * Binds a list of PlazaBean items into a RecyclerView, picking a row layout from each item's
 * itemType. Type 0 is a recommended-user card, 1 to 9 use the numbered image layouts, 10 is a
 * video post and 11 a post without media. Post rows are filled by DynamicViewUtils with this
 * adapter as their click listener, and each of its overrides forwards the call to mListener. So
 * the screen that owns the list must set mListener, or clicks do nothing. Recommended-user rows
 * are bound here, with every click handler first checked against ZhiZheUtils.isFastClick.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

import java.util.ArrayList

class FollowAdapter(data: MutableList<PlazaBean>) : BaseMultiItemQuickAdapter<PlazaBean, BaseViewHolder>(data), IBasePresenter,
    DynamicItemViewsClickListener, LoadMoreModule {

    /**
     * Target of every forwarded click and callback. While it is null, each override below and each
     * row click handler does nothing, because all calls go through the safe-call operator.
     */
    var mListener: DynamicItemViewsClickListener? = null

    /**
     * convert branches on the same itemType numbers, so a new layout needs both an entry here and
     * a branch there, or its views will not be bound.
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
        addItemType(0, R.layout.item_recommend_user_test)
    }

    /**
     * Whatever the type, line_body is made visible as the last step, after the type-specific views
     * are bound.
     */
    override fun convert(helper: BaseViewHolder, item: PlazaBean) {
        when (item.itemType) {
            0 -> initRecommendUserData(helper, item.userItem)

            1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                // The adapter itself is passed, not mListener, so nested clicks reach the
                // overrides below and read mListener when the click happens rather than when the
                // row was bound.
                DynamicViewUtils.initDynamicViewData(context, helper, item.postItem, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item.postItem, this)
                DynamicViewUtils.initDynamicImagesData(helper, item.postItem, this)
            }

            10 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item.postItem, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item.postItem, this)
                // Tapping the video opens the post detail with jumpToCommentList false, the same
                // target as the circle tips below.
                DynamicViewUtils.initDynamicVideoData(context, helper, item.postItem,
                    object : VideoClickListener {
                        override fun onVideoClick() {
                            mListener?.startToDynamicDetailActivity(item.postItem.id, false)
                        }
                    })
                // Tips are shown only when all three hold. For example, circleId 5, circleRoleType
                // -1 and circleViewsBefore false show them. circleId 0, or any other role, hides
                // them again so a reused holder does not keep them.
                if (item.postItem.circleId > 0 && item.postItem.circleRoleType == -1 && !item.postItem.circleViewsBefore) {
                    // setGone with false makes the view visible, and true hides it.
                    helper.setGone(R.id.item_dynamic_circle_tips, false)
                    helper.getView<View>(R.id.item_dynamic_circle_tips).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if (ZhiZheUtils.isFastClick()) return
                            mListener?.startToDynamicDetailActivity(item.postItem.id, false)
                        }
                    })
                } else {
                    helper.setGone(R.id.item_dynamic_circle_tips, true)
                }
            }

            // Type 11 binds only the post body and replies, with no image or video step.
            11 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item.postItem, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item.postItem, this)
            }

            else -> {}
        }
        helper.setGone(R.id.line_body, false)
    }

    /**
     * Binds the recommended-user card. A null userItem returns at once and leaves the holder's
     * views as they were.
     */
    private fun initRecommendUserData(helper: BaseViewHolder, userItem: UserItem?) {
        userItem ?: return
        // An empty certificationList shows the certification view filled with sign. Otherwise that
        // view is hidden and certificationText goes into item_recommend_user_text. The
        // tv_recommend text set in either branch is replaced by userItem.description further down.
        if (userItem.certificationList.isEmpty()) {
            helper.setGone(R.id.item_recommend_user_certification, false)
            helper.setText(R.id.item_recommend_user_certification, userItem.sign)
            helper.setText(R.id.tv_recommend, "你可能感兴趣的人")
            helper.setGone(R.id.line_view, true)
        } else {
            helper.setText(R.id.item_recommend_user_text, userItem.certificationText)
            helper.setText(R.id.tv_recommend, "你的好友也关注了Ta")
            helper.setGone(R.id.item_recommend_user_certification, true)
            helper.setGone(R.id.line_view, false)
        }
        val imageView = helper.getView<RoundedImageView>(R.id.item_recommend_user_img)
        Glide.with(this.context).load(userItem.avatar).placeholder(R.drawable.default_card)
            .error(R.drawable.default_card).into(imageView)
        ImageLoadUtils.loadImage(context, userItem.avatar, imageView)
        helper.setText(R.id.item_recommend_user_name, userItem.name)
        helper.setText(R.id.tv_recommend, userItem.description)
        helper.setGone(R.id.cb_cancel_recommend, false)
        helper.setGone(R.id.iv_user_more, true)
        val photoLayout = helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout)
        // With no media the photo layout is hidden, and no data or delegate is set on it.
        if (userItem.mediaList.isEmpty()) {
            photoLayout.visibility = View.GONE
        } else {
            photoLayout.visibility = View.VISIBLE
            val photoPathList = ArrayList<String?>()
            // At most the first three media covers are shown
            for (i in 0 until if (userItem.mediaList.size < 3) userItem.mediaList.size else 3) {
                photoPathList.add(userItem.mediaList[i].coverImgURL)
            }
            photoLayout.data = photoPathList
            // Tapping any cover opens the user's home page, not a picture viewer.
            photoLayout.setDelegate(object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(ninePhotoLayout: MyBGANinePhotoLayout?, view: View?, position: Int, model: String?, models: MutableList<String>?) {
                    mListener?.startToUserHomePage(userItem.id)
                }
            })
        }
        // For a user whose name equals this literal, both follow controls are hidden and no follow
        // click listener is attached.
        if (userItem.name == "匿名用户") {
            helper.setGone(R.id.cb_follow_user, true)
            helper.setGone(R.id.tv_follow_user, true)
        } else {
            // Only followType 0 leaves the follow controls visible. Any other value hides them.
            helper.setGone(R.id.cb_follow_user, userItem.followType != 0)
            helper.setGone(R.id.tv_follow_user, userItem.followType != 0)
            helper.getView<View>(R.id.tv_follow_user).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (ZhiZheUtils.isFastClick()) return
                    // The row's CheckBox is handed over so the listener can change its state after
                    // the follow request.
                    mListener?.followUser(userItem.id, helper.getView<CheckBox>(R.id.cb_follow_user))
                }
            })
        }
        imageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(userItem.id)
            }
        })
        helper.getView<View>(R.id.item_recommend_user_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(userItem.id)
            }
        })
        helper.getView<View>(R.id.cb_cancel_recommend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ZhiZheUtils.isFastClick()) return
                // The cancel view itself is passed so the listener can act on that view once the
                // user is no longer recommended.
                mListener?.setNoRecUser(userItem.id, helper.getView<View>(R.id.cb_cancel_recommend))
            }
        })
        // This whole-layout click also opens the home page. It is in addition to the delegate used
        // for individual covers.
        helper.getView<View>(R.id.photo_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(userItem.id)
            }
        })
    }

    /**
     * Login, loading and error callbacks have empty bodies here and are not forwarded to
     * mListener.
     */
    override fun startLogin() {}

    /**
     * This and the following overrides only forward their arguments unchanged to mListener.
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

    override fun hideLoading() {
    }

    override fun showLoading() {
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

    /**
     * The error message is dropped, with nothing shown and nothing forwarded.
     */
    override fun requestDataFail(errorMessage: String?) {
    }

    override fun setNoRecUser(userId: Long, view: View) {
        mListener?.setNoRecUser(userId, view);
    }

    /**
     * The remaining circle view count is forwarded unchanged along with the text view, so the
     * listener decides how to expand the content.
     */
    override fun clickMyAllTextViewShowAllContent(postId: Long, myAllTextView: MyAllTextView, circleViewsRemaining: Int) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining);
    }
}
