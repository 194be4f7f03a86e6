/*
 * Binds a mixed feed of posts and recommended-user cards, picking a row layout from each
 * PlazaBean's itemType. Post rows are filled by DynamicViewUtils, and recommended-user rows are
 * filled here. The adapter passes itself as the click listener to those helpers and forwards every
 * callback to mListener. If mListener is null, every tap is silently dropped. The IBasePresenter
 * methods do nothing, and LoadMoreModule adds the library's load-more support.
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

class FindPageAdapter(data: MutableList<PlazaBean>) :
    BaseMultiItemQuickAdapter<PlazaBean, BaseViewHolder>(data),IBasePresenter, DynamicItemViewsClickListener,LoadMoreModule {

    /**
     * Receives every click raised by a row, whether it comes directly from this adapter or through
     * DynamicViewUtils; it must be assigned before rows are tapped, because each call goes through
     * a safe call.
     */
    var mListener: DynamicItemViewsClickListener? = null

    /**
     * Each itemType that convert handles (0 through 11) is mapped to its own layout here; a bean
     * whose itemType has no entry has no layout to inflate.
     */
    init {
        addItemType(1, R.layout.item_dynamic_images_plaza_list_1)
        addItemType(2, R.layout.item_dynamic_images_plaza_list_2)
        addItemType(3, R.layout.item_dynamic_images_plaza_list_3)
        addItemType(4, R.layout.item_dynamic_images_plaza_list_4)
        addItemType(5, R.layout.item_dynamic_images_plaza_list_5)
        addItemType(6, R.layout.item_dynamic_images_plaza_list_6)
        addItemType(7, R.layout.item_dynamic_images_plaza_list_7)
        addItemType(8, R.layout.item_dynamic_images_plaza_list_8)
        addItemType(9, R.layout.item_dynamic_images_plaza_list_9)
        addItemType(10, R.layout.item_dynamic_images_plaza_list_vd)
        addItemType(11, R.layout.item_dynamic_images_plaza_list_0)
        addItemType(0, R.layout.item_recommend_user_test)// 添加推荐内容item布局
    }

    /**
     * Dispatches on itemType: types 1–9 bind post data, replies and images; type 10 binds post
     * data, replies and video; type 11 binds only post data and replies; type 0 binds a
     * recommended-user card.
     */
    override fun convert(helper: BaseViewHolder, item: PlazaBean) {
        when (item.itemType) {
            0 -> {
                initRecommendUserData(helper, item.userItem)
            }
            1, 2, 3, 4, 5, 6, 7, 8, 9 -> {
                // Passing this routes the helper's callbacks through the forwarding overrides
                // below and on to mListener.
                DynamicViewUtils.initDynamicViewData(context, helper, item.postItem, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item.postItem, this)
                DynamicViewUtils.initDynamicImagesData(helper, item.postItem, this)
            }
            10 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item.postItem, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item.postItem, this)
                // Tapping the video opens the post detail with jumpToCommentList false, so the
                // detail screen does not jump to the comments.
                DynamicViewUtils.initDynamicVideoData(
                    context, helper, item.postItem,
                    object : VideoClickListener {
                        override fun onVideoClick() {
                            mListener?.startToDynamicDetailActivity(item.postItem.id, false)
                        }
                    })
                // The unfold button shows only when all three conditions hold, for example
                // circleId 5, circleRoleType -1 and circleViewsBefore false; circleId 0 or any
                // other role hides it. The else branch matters because recycled holders may still
                // show the button from an earlier row.
                if (item.postItem.circleId > 0 && item.postItem.circleRoleType == -1 && !item.postItem.circleViewsBefore) {
                    helper.setGone(R.id.tvUnfoldVideo,false)
                    helper.getView<View>(R.id.tvUnfoldVideo).setOnClickListener {
                        // isFastClick lets rapid repeat taps return early, so one burst of taps
                        // does not open the detail twice.
                        if (ZhiZheUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        mListener?.startToDynamicDetailActivity(item.postItem.id, false)
                    }
                } else {
                    helper.setGone(R.id.tvUnfoldVideo,true)
                }
            }
            11 -> {
                DynamicViewUtils.initDynamicViewData(context, helper, item.postItem, this)
                DynamicViewUtils.initDynamicViewReplyData(helper, item.postItem, this)
            }
        }
        // setGone with false makes the pay layout visible, and this runs after every item type.
        helper.setGone(R.id.layoutPlazaPostPay, false)
    }

    /**
     * Fills a recommended-user card from its UserItem; a null user returns early and leaves the
     * holder with whatever it showed before.
     */
    private fun initRecommendUserData(helper: BaseViewHolder, userItem: UserItem?) {
        if (userItem == null) {
            return
        }
        // A user with no certifications gets their sign and no certification badge; any
        // certification swaps this, showing the badge text and hiding the sign.
        if (userItem.certificationList.isEmpty()) {
            helper.setGone(R.id.tv_sign, false)
            helper.setText(R.id.tv_sign, userItem.sign)
            helper.setText(R.id.tv_info, "你可能感兴趣的人")
            helper.setGone(R.id.tv_certification, true)
        } else {
            helper.setText(R.id.tv_certification_text, userItem.certificationText)
            helper.setText(R.id.tv_info, "你的好友也关注了Ta")
            helper.setGone(R.id.tv_sign, true)
            helper.setGone(R.id.tv_certification, false)
        }
        val ivUserIcon = helper.getView<RoundedImageView>(R.id.iv_user_icon)
        Glide.with(context).load(userItem.avatar).placeholder(R.drawable.default_card)
                .error(R.drawable.default_card).into(ivUserIcon)
        ImageLoadUtils.loadImage(context, userItem.avatar, ivUserIcon)
        helper.setText(R.id.tv_title, userItem.name)
        helper.setText(R.id.tv_info, userItem.description)
        helper.setGone(R.id.iv_close, false)
        helper.setGone(R.id.iv_user_more, true)
        val photoLayout = helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout)
        if (userItem.mediaList.isEmpty()) {
            photoLayout.visibility = View.GONE
        } else {
            photoLayout.visibility = View.VISIBLE
            val mediaList = ArrayList<String>()
            // show at most the first three media covers
            val mediaSize = if (userItem.mediaList.size < 3) userItem.mediaList.size else 3
            // For example, 5 media entries yield the covers at indices 0–2, and 2 entries yield
            // both covers.
            for (i in 0 until mediaSize) {
                mediaList.add(userItem.mediaList[i].coverImgURL)
            }
            photoLayout.setData(mediaList)
            // Tapping any cover opens the user's home page; the tapped position and model are not
            // used.
            photoLayout.setDelegate(
                    object : MyBGANinePhotoLayout.Delegate {
                        override fun onClickNinePhotoItem(
                                ninePhotoLayout: MyBGANinePhotoLayout,
                                view: View,
                                position: Int,
                                model: String,
                                models: MutableList<String>,
                        ) {
                            mListener?.startToUserHomePage(userItem.id)
                        }
                    })
        }
        // A user whose name equals this literal gets both follow controls hidden and no follow
        // click handler is attached.
        if (userItem.name == "匿名用户") {
            helper.setGone(R.id.cb_follow, true)
            helper.setGone(R.id.btn_follow, true)
        } else {
            // The follow checkbox and button stay visible only when followType is 0; any other
            // value hides them.
            helper.setGone(R.id.cb_follow, userItem.followType != 0)
            helper.setGone(R.id.btn_follow, userItem.followType != 0)
            helper.getView<View>(R.id.btn_follow).setOnClickListener {
                if (ZhiZheUtils.isFastClick()) {
                    return@setOnClickListener
                }
                // Hands the checkbox view to the listener together with the user id.
                mListener?.followUser(userItem.id, helper.getView(R.id.cb_follow))
            }
        }
        // The avatar, title and photo layout all open the same home page, each with the same
        // fast-click guard.
        ivUserIcon.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.startToUserHomePage(userItem.id)
        }
        helper.getView<View>(R.id.tv_title).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.startToUserHomePage(userItem.id)
        }
        helper.getView<View>(R.id.iv_close).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Passes the close button itself along with the id of the user to stop recommending.
            mListener?.setNoRecUser(userItem.id, helper.getView<View>(R.id.iv_close))
        }
        helper.getView<View>(R.id.photo_layout).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            mListener?.startToUserHomePage(userItem.id)
        }
    }

    /**
     * This and the overrides below implement DynamicItemViewsClickListener by forwarding each
     * argument unchanged to mListener; nothing happens while it is unset.
     */
    override fun followUser(userId: Long, cbFollow: CheckBox) {
        mListener?.followUser(userId, cbFollow)
    }

    override fun startToUserHomePage(userId: Long) {
        mListener?.startToUserHomePage(userId)
    }

    /**
     * Overload that identifies the user by name string instead of numeric id.
     */
    override fun startToUserHomePage(userName: String) {
        mListener?.startToUserHomePage(userName)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
        mListener?.startToCircleDetailActivity(circleId)
    }

    /**
     * Reached both from DynamicViewUtils callbacks and indirectly by the video and unfold taps,
     * which call mListener directly with the same arguments.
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

    override fun clickMyAllTextViewShowAllContent(
            postId: Long,
            myAllTextView: MyAllTextView,
            circleViewsRemaining: Int,
    ) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }

    /**
     * The IBasePresenter callbacks from here to the end are empty, so loading state, login
     * requests and data failures sent to this adapter are ignored.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun startLogin() {

    }

    override fun requestDataFail(errorMessage: String?) {

    }
}
