/*
 * Binds the mixed search-results list: each SearchAllItemTypeBean carries an itemType that the
 * init block maps to a layout, and convert switches on that type. Depending on the type, it fills
 * section titles, footers, horizontal user and circle strips, recommended circle and user cards,
 * or post rows with images or video. Post rows are filled through DynamicViewUtils, which receives
 * the pieces produced by Utils.splitKeyword(mKeyword) and this adapter as its click listener. The
 * adapter implements DynamicItemViewsClickListener itself and forwards every callback to
 * mListener. The host should therefore set mListener and mKeyword before rows bind; while
 * mListener is null, every forwarded tap is dropped.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DynamicDetailBean
import com.alreno.zhizhe.bean.SearchAllItemTypeBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener
import com.alreno.zhizhe.listener.VideoClickListener
import com.alreno.zhizhe.utils.DynamicViewUtils
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView

/********************************
 * 搜索结果中的综合列表适配器
 */
class SearchAllAdapter(data: MutableList<SearchAllItemTypeBean>) :
    BaseMultiItemQuickAdapter<SearchAllItemTypeBean, BaseViewHolder>(data), DynamicItemViewsClickListener, LoadMoreModule {
    /**
     * Search keyword read during binding: post rows split it with Utils.splitKeyword, and the user
     * and circle strips copy it into their child adapters. Because it is only read in convert,
     * changing it affects rows only when they bind again.
     */
    var mKeyword: String = ""
    init {
        // Type-to-layout table that convert relies on. Types 1 and 2 share the strip layout; 6, 8
        // and 11 share the title layout; 7 and 10 share the text layout. Types 20 to 29 use the
        // image-list layout whose suffix is the type minus 20, so type 23 uses
        // item_dynamic_images_list_3, and 30 is the video row. A type missing here has no layout
        // registered for it.
        addItemType(0, R.layout.item_empty)
        addItemType(1, R.layout.item_search_comprehensive_user_or_circle)//用户
        addItemType(2, R.layout.item_search_comprehensive_user_or_circle)//圈子
        addItemType(6, R.layout.item_title)//相关动态
        addItemType(7, R.layout.item_text)
        addItemType(8, R.layout.item_title)//推荐圈子
        addItemType(9, R.layout.item_circle)
        addItemType(10, R.layout.item_text)
        addItemType(11, R.layout.item_title)//推荐用户
        addItemType(12, R.layout.item_recommend_user_test)
        addItemType(20, R.layout.item_dynamic_images_list_0)//0
        addItemType(21, R.layout.item_dynamic_images_list_1)//1
        addItemType(22, R.layout.item_dynamic_images_list_2)
        addItemType(23, R.layout.item_dynamic_images_list_3)
        addItemType(24, R.layout.item_dynamic_images_list_4)
        addItemType(25, R.layout.item_dynamic_images_list_5)
        addItemType(26, R.layout.item_dynamic_images_list_6)
        addItemType(27, R.layout.item_dynamic_images_list_7)
        addItemType(28, R.layout.item_dynamic_images_list_8)
        addItemType(29, R.layout.item_dynamic_images_list_9)//9
        addItemType(30, R.layout.item_dynamic_images_list_vd)//视频
        mKeyword = ""
    }

    /**
     * Fills one recycled row according to item.itemType. Each branch reads only the field its type
     * uses: searchAllBean for the strips and post rows, userBean for recommended users, and
     * circleBean for recommended circles. Every view whose visibility a branch may change is set
     * explicitly here, because a recycled holder keeps whatever state its previous row left
     * behind.
     */
    override fun convert(helper: BaseViewHolder, item: SearchAllItemTypeBean) {
        when (item.itemType) {
            1 -> {
                if (item.searchAllBean != null) {
                    initUserItedata(helper, item.searchAllBean!!.userItemList)
                }
            }
            2 -> {
                if (item.searchAllBean != null) {
                    initCircleItedata(helper, item.searchAllBean!!.circleItemList)
                }
            }
            12 -> {
                val userBean: UserItem? = item.userBean
                initRecommendUserData(helper, userBean)
                // Hides the divider under the last row only: with five items, the item at index 4
                // gives 5 - 1 == 4, so R.id.line is gone. indexOf finds the first element equal to
                // item.
                helper.setGone(R.id.line, data.size - 1 == data.indexOf(item))
            }
            6 -> {
                helper.setText(R.id.tv_title, "相关动态")
                helper.getView<View>(R.id.tv_title)
                    .setPadding(0, ScreenUtils.dip2px(13f), 0, ScreenUtils.dip2px(6f))
            }
            5 -> {
                helper.setText(R.id.tv_title, "相关圈子")
            }
            4 -> {
                helper.setText(R.id.tv_title, "相关用户")
            }
            8 -> {
                helper.setText(R.id.tv_title, "推荐圈子")
            }
            11 -> {
                helper.setText(R.id.tv_title, "推荐用户")
            }
            7 -> {
                helper.setText(R.id.tv_all, "全都被你看光了~")
                helper.getView<View>(R.id.tv_all)
                    .setPadding(0, ScreenUtils.dip2px(12f), 0, ScreenUtils.dip2px(24f))
            }
            10 -> {
                helper.setText(R.id.tv_all, "查看更多圈子>>")
            }
            9 -> {
                if (item.circleBean != null) {
                    initRecCircleItedata(helper, item.circleBean!!)
                }
            }
            20 -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(context, helper, item.searchAllBean!!.postItem, Utils.splitKeyword(mKeyword), this)

                if (item.searchAllBean != null) {
                    // isHide on the wrapper decides whether the divider under this post is shown;
                    // the more-options icon is always hidden in search results.
                    helper.setGone(R.id.line, item.isHide)
                    helper.setGone(R.id.iv_user_more, true)
                }
            }
            21, 22, 23,
            24, 25, 26,
            27, 28, 29 -> {
                    // Text, author and keyword data are filled first, and then the image grid for
                    // types 21 to 29. Both calls receive this adapter as their listener, so taps
                    // come back through the overrides below to mListener.
                    DynamicViewUtils.initDynamicViewDataWithKeys(context, helper, item.searchAllBean!!.postItem, Utils.splitKeyword(mKeyword), this)
                DynamicViewUtils.initDynamicImagesData(helper, item.searchAllBean!!.postItem, this)

                if (item.searchAllBean != null) {
                    helper.setGone(R.id.line, item.isHide)
                    helper.setGone(R.id.iv_user_more, true)
                }
            }
            30 -> {
                DynamicViewUtils.initDynamicViewDataWithKeys(context, helper, item.searchAllBean!!.postItem, Utils.splitKeyword(mKeyword), this)
                // The video callback opens the post detail with false for jumpToCommentList, the
                // same route used by the views-all button below.
                DynamicViewUtils.initDynamicVideoData(context, helper, item.searchAllBean!!.postItem, object :
                    VideoClickListener {
                    override fun onVideoClick() {
                        mListener?.startToDynamicDetailActivity(
                            item.searchAllBean!!.postItem.id,
                            false
                        )
                    }
                })
                // The views-all button is shown only when the post belongs to a circle (circleId >
                // 0), circleRoleType is -1, and circleViewsBefore is false. In every other case
                // the button is hidden, so a recycled row never keeps a stale button.
                if (item.searchAllBean!!.postItem.circleId > 0 && item.searchAllBean!!.postItem.circleRoleType == -1 && !item.searchAllBean!!.postItem.circleViewsBefore) {
                    helper.setGone(R.id.tv_views_all, false)
                    helper.getView<View>(R.id.tv_views_all).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(view: View) {
                            // The tap is ignored whenever ZhiZheUtils.isFastClick() reports true,
                            // which keeps one tap from opening the screen twice; every click
                            // handler in this adapter uses the same guard.
                            if (!ZhiZheUtils.isFastClick()) {
                                mListener?.startToDynamicDetailActivity(
                                    item.searchAllBean!!.postItem.id,
                                    false
                                )
                            }
                        }

                    })
                } else
                    helper.setGone(R.id.tv_views_all, true)
                if (item.searchAllBean != null) {
                    helper.setGone(R.id.line, item.isHide)
                    helper.setGone(R.id.iv_user_more, true)
                }
            }
        }
    }

    /**********************************
     * 设置推荐圈子
     */
    private fun initRecCircleItedata(helper: BaseViewHolder, item: SearchCircleBean) {
        // Fills a recommended-circle card: the circle title and avatar, the owner's avatar and
        // name, and the introduction.
        helper.setText(R.id.tv_title, item.title)
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_image))
        ImageLoadUtils.loadImage(item.ownerAvatar, helper.getView(R.id.iv_icon))
        helper.setText(R.id.tv_name, item.ownerName)
        helper.setText(R.id.tv_present, item.recIntroduction)
        // tv_money is always made visible, and the three branches below then pick its text.
        helper.setGone(R.id.tv_money, false)
        // A non-empty price that parses to zero or less, such as "0" or "0.00", shows the
        // free-join text. Otherwise limitFree selects the limited-free text, and any remaining
        // price is shown after a yen sign, for example "¥ 9.9".
        if (item.price.isNotEmpty() && item.price.toDouble() <= 0) {
            helper.setText(R.id.tv_money, "免费加入")
        } else {
            if (item.limitFree) {
                helper.setText(R.id.tv_money, "限免加入")
            } else {
                helper.setText(R.id.tv_money, "¥ " + item.price)
            }
        }

        // A tap anywhere on the card content opens the circle detail by item.id.
        helper.getView<View>(R.id.view_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ZhiZheUtils.isFastClick()) {
                    mListener?.startToCircleDetailActivity(item.id)
                }
            }

        })
    }

    /**********************************
     * 设置相关圈子列表
     */
    private fun initCircleItedata(helper: BaseViewHolder, circleList: List<SearchCircleBean>) {
        // Builds a horizontal nested list of related circles inside this row. A new
        // SearchAllCircleAdapter is created on every bind, and it receives the current keyword.
        helper.setText(R.id.tv_title, "相关圈子")
        val view = helper.getView<RecyclerView>(R.id.rv_user_or_circle)
        val adapter = SearchAllCircleAdapter(circleList)
        adapter.mKeyword = mKeyword
        view.adapter = adapter
        view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (!ZhiZheUtils.isFastClick()) {
                    // The tapped circle is read back from the child adapter by position and cast
                    // to SearchCircleBean.
                    val item = adapter.getItem(position) as SearchCircleBean
                    mListener?.startToCircleDetailActivity(item.id)
                }
            }
        })
    }

    /**************************
     * 设置用户列表
     */
    private fun initUserItedata(helper: BaseViewHolder, usersList: List<SearchUserBean>) {
        // Same pattern as the circle strip, for related users.
        helper.setText(R.id.tv_title, "相关用户")
        val view = helper.getView<RecyclerView>(R.id.rv_user_or_circle)
        // toMutableList gives the child adapter its own list, so changes to that list do not reach
        // usersList.
        val adapter = SearchAllUserAdapter(usersList.toMutableList())
        adapter.mKeyword = mKeyword
        view.adapter = adapter
        view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (!ZhiZheUtils.isFastClick()) {
                    // The tapped user is looked up in the child adapter's data by position, and
                    // their home page is opened by id.
                    mListener?.startToUserHomePage((adapter.data[position] as SearchUserBean).id)
                }
            }
        })
    }

    /**************************
     * 设置推荐用户数据
     */
    private fun initRecommendUserData(helper: BaseViewHolder, userItem: UserItem?) {
        // When userItem is null, the method returns before touching any view, so the holder keeps
        // what its previous row showed.
        if (userItem == null) return
        // Without certifications, the card shows the user's sign and hides the certification
        // group. With certifications, it shows the certification text and hides the sign. Each
        // branch sets both views so recycled rows stay consistent.
        if (userItem.certificationList.isEmpty()) {
            helper.setGone(R.id.tv_introduce, false)
            helper.setText(R.id.tv_introduce, userItem.sign)
            helper.setText(R.id.tv_work_title, "你可能感兴趣的人")
            helper.setGone(R.id.group_certification_text, true)
        } else {
            helper.setText(R.id.tv_certification_text, userItem.certificationText)
            helper.setText(R.id.tv_work_title, "你的好友也关注了Ta")
            helper.setGone(R.id.tv_introduce, true)
            helper.setGone(R.id.group_certification_text, false)
        }

        val ivIcon = helper.getView<RoundedImageView>(R.id.riv_avatar)
        // The avatar uses default_card both as the placeholder and as the error image.
        Glide.with(context).load(userItem.avatar)
                .placeholder(R.drawable.default_card)
                .error(R.drawable.default_card).into(ivIcon)
        ImageLoadUtils.loadImage(context, userItem.avatar, ivIcon)
        helper.setText(R.id.tv_name, userItem.name)
        // tv_work_title is set here as well, after the branch above, so the user's description is
        // what the row finally shows.
        helper.setText(R.id.tv_work_title, userItem.description)
        helper.setGone(R.id.iv_select_hot, true)
        helper.setGone(R.id.iv_user_more, true)
        //用户媒体封面，最多显示三张
        val bgLayout = helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout)
        if (userItem.mediaList.isEmpty()) {
            bgLayout.visibility = View.GONE
        } else {
            bgLayout.visibility = View.VISIBLE
            val list = ArrayList<String>()
            // Takes at most three covers: five media give indices 0, 1 and 2, while two media give
            // only 0 and 1.
            for (i in 0 until if (userItem.mediaList.size < 3) userItem.mediaList.size else 3) {
                list.add(userItem.mediaList[i].coverImgURL)
            }
            bgLayout.setData(list)
            // A tap on any cover opens the user's home page; the tapped position and model are not
            // used.
            bgLayout.setDelegate(object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(
                    ninePhotoLayout: MyBGANinePhotoLayout?,
                    view: View?,
                    position: Int,
                    model: String?,
                    models: MutableList<String>?
                ) {
                    mListener?.startToUserHomePage(userItem.id)
                }
            })
        }

        // The follow control is skipped for the anonymous-user name literal, and its button is
        // then hidden. For everyone else, the button is visible only when followType is 0.
        if (userItem.name != "匿名用户") {
            helper.setGone(R.id.iv_button, userItem.followType != 0)

            helper.getView<View>(R.id.fl_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!ZhiZheUtils.isFastClick()) {
                        // The iv_button view is passed as the CheckBox that followUser expects, so
                        // in this layout it must be a CheckBox or the cast fails.
                        mListener?.followUser(userItem.id,helper.getView(R.id.iv_button))
                    }
                }
            })
        } else {
            helper.setGone(R.id.iv_button, true)
        }
        // The avatar, the name and the photo layout itself all open the same home page.
        ivIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ZhiZheUtils.isFastClick()) {
                    mListener?.startToUserHomePage(userItem.id)
                }
            }
        })
        helper.getView<View>(R.id.tv_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ZhiZheUtils.isFastClick()) {
                    mListener?.startToUserHomePage(userItem.id)
                }
            }
        })
        helper.getView<View>(R.id.photo_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!ZhiZheUtils.isFastClick()) {
                    mListener?.startToUserHomePage(userItem.id)
                }
            }
        })
    }

    //接口回调
    var mListener: DynamicItemViewsClickListener? = null

    /**
     * Lets the post rows bound through DynamicViewUtils follow an author through the host.
     */
    override fun followUser(userId: Long,cbFollow: CheckBox) {
        mListener?.followUser(userId,cbFollow)
    }

    override fun startToUserHomePage(userId: Long) {
        mListener?.startToUserHomePage(userId)
    }

    /**
     * Overload that opens a home page by user name instead of id.
     */
    override fun startToUserHomePage(userName: String) {
        mListener?.startToUserHomePage(userName)
    }

    override fun startToCircleDetailActivity(circleId: Long) {
        mListener?.startToCircleDetailActivity(circleId)
    }

    /**
     * jumpToCommentList is passed through unchanged; the video paths in convert always send false.
     */
    override fun startToDynamicDetailActivity(dynamicId: Long, jumpToCommentList: Boolean) {
        mListener?.startToDynamicDetailActivity(dynamicId, jumpToCommentList)
    }

    override fun openLink(url: String) {
        mListener?.openLink(url)
    }

    /**
     * Both CheckBox views are handed on, so the host can update the like state and its count on
     * the row that was tapped.
     */
    override fun setLikeDynamic(dynamicId: Long, cbView: CheckBox,cbNum: CheckBox) {
        mListener?.setLikeDynamic(dynamicId,cbView,cbNum)
    }

    override fun setCollectDynamic(dynamicId: Long, cbView: CheckBox,cbNum: CheckBox) {
        mListener?.setCollectDynamic(dynamicId,cbView,cbNum)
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

    /**
     * The image list, the tapped index and the owning post all go to the host's picture viewer.
     */
    override fun openPictureDetail(
        imageUrls: List<String>,
        position: Int,
        bean: DynamicDetailBean
    ) {
        mListener?.openPictureDetail(imageUrls, position, bean)
    }

    override fun setNoRecUser(userId: Long, view: View) {
        mListener?.setNoRecUser(userId, view)
    }

    /**
     * Forwards the full-text request together with the MyAllTextView to expand and the remaining
     * circle view count supplied by the caller.
     */
    override fun clickMyAllTextViewShowAllContent(
        postId: Long,
        myAllTextView: MyAllTextView,
        circleViewsRemaining: Int
    ) {
        mListener?.clickMyAllTextViewShowAllContent(postId, myAllTextView, circleViewsRemaining)
    }

}
