/*
 * Binds a multi-type list for a detail screen. Eight item types are registered, and convert
 * dispatches on itemType: type 2 binds a comment row, type 4 binds a related-dynamic card, and
 * types 5 and 7 set empty-state text; the other types show their layouts unchanged. Each
 * CommentBean carries its own nested reply adapter and page counter, so expand and collapse state
 * lives on the bean and survives view recycling. Pages of replies are fetched through
 * mListener.loadMoreSecondCommentData. mListener and mCanCopy are read at bind time and copied
 * into the nested adapters, so they should be set before rows are bound.
 */
package com.alreno.zhizhe.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CommentBean
import com.alreno.zhizhe.bean.DynamicDetailAllBean
import com.alreno.zhizhe.bean.SecondCommentBean
import com.alreno.zhizhe.bean.SimpleDynamicBean
import com.alreno.zhizhe.listener.CommentItemClickListener
import com.alreno.zhizhe.listener.DynamicDetailViewsClickListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout

import java.util.ArrayList

class DynamicDetailAdapter(data: MutableList<DynamicDetailAllBean>) :
    BaseMultiItemQuickAdapter<DynamicDetailAllBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Receives every user action from the rows; while null, taps do nothing. It is also cast to
     * CommentItemClickListener for the nested reply adapters, so the assigned object must
     * implement both interfaces.
     */
    var mListener: DynamicDetailViewsClickListener? = null
    /**
     * Controls whether comment text can be selected; it is copied into nested adapters only when a
     * row binds, so a change affects only rows bound afterward.
     */
    var mCanCopy = true

    /**
     * Type numbers map to layouts; 5 and 7 share item_no_data and differ only in the text convert
     * writes.
     */
    init {
        addItemType(0, R.layout.item_empty)
        addItemType(1, R.layout.item_dynamic_detail_line1)
        addItemType(2, R.layout.item_comment)
        addItemType(3, R.layout.item_dynamic_detail_line2)
        addItemType(4, R.layout.item_dynamic_detail_about)
        addItemType(5, R.layout.item_no_data)
        addItemType(6, R.layout.item_dynamic_detail_line3)
        addItemType(7, R.layout.item_no_data)  //回答
    }

    override fun convert(helper: BaseViewHolder, item: DynamicDetailAllBean) {
        when (item.itemType) {
            // If the bean is null, the row stays as inflated and no views are touched.
            2 -> if (item.commentBean != null) initCommentData(helper, item.commentBean!!)
            4 -> if (item.correlationDynamicBean != null) initCorrelationDynamicData(
                helper,
                item.correlationDynamicBean!!
            )
            5 -> {
                // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24
                // (N), so older devices take the one-argument form; the font tag colors the second
                // phrase.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helper.setText(R.id.tv_nodata_title, Html.fromHtml("暂无回复，<font color='#009CC3'>抢占沙发</font>", Html.FROM_HTML_MODE_LEGACY))
                } else {
                    helper.setText(R.id.tv_nodata_title, Html.fromHtml("暂无回复，<font color='#009CC3'>抢占沙发</font>"))
                }
            }
            7 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    helper.setText(R.id.tv_nodata_title, Html.fromHtml("暂无回答，<font color='#009CC3'>抢占沙发</font>", Html.FROM_HTML_MODE_LEGACY))
                } else {
                    helper.setText(R.id.tv_nodata_title, Html.fromHtml("暂无回答，<font color='#009CC3'>抢占沙发</font>"))
                }
            }
        }
    }

    /**
     * mediaType 0 gets the fixed default cover without a network load; any other value loads
     * coverImg with that default as placeholder. The play icon shows only for mediaType 2, and
     * null or empty text falls back to a fixed label.
     */
    private fun initCorrelationDynamicData(helper: BaseViewHolder, item: SimpleDynamicBean) {
        val ivUser = helper.getView<ImageView>(R.id.iv_user)
        ImageLoadUtils.loadImage(item.authorAvatar, ivUser)
        val ivCover = helper.getView<ImageView>(R.id.iv_picCover)
        if (item.mediaType == 0) {
            ivCover.setImageResource(R.drawable.ic_default_dynamic)
        } else {
            ImageLoadUtils.loadImage(item.coverImg, ivCover, R.drawable.ic_default_dynamic)
        }
        val contentText = item.contentText
        helper.setText(
            R.id.tv_content,
            if (contentText != null && contentText.isNotEmpty()) item.contentText else "纯动态"
        )
        helper.setText(R.id.tv_comment_userName, item.authorName)
        helper.setGone(R.id.iv_play, item.mediaType != 2)
    }

    private fun initCommentData(helper: BaseViewHolder, item: CommentBean) {
        val avatarView: ImageView = helper.getView(R.id.iv_comment_userAvatar)//获取头像的
        if (!item.imageList.isEmpty()) {
            // A copy of the list is captured by the delegate, so a tap opens the gallery with the
            // images as they were when bound.
            val images = ArrayList<String>()
            images.addAll(item.imageList)
            helper.setGone(R.id.photo_layout, false)
            val photoLayout =
                helper.getView<MyBGANinePhotoLayout>(R.id.photo_layout)
            photoLayout.setData(images)
            photoLayout.setDelegate(object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(
                    ninePhotoLayout: MyBGANinePhotoLayout,
                    view: View,
                    position: Int,
                    url: String?,
                    photoList: List<String>
                ) {
                    // Taps on cells whose url is null or empty are ignored.
                    if (url != null && url.isNotEmpty()) {
                        mListener?.openPictureDetail(position, images)
                    }
                }
            })
        } else {
            helper.setGone(R.id.photo_layout, true)
        }
        ImageLoadUtils.loadImage(item.authorAvatar, avatarView)
        helper.setText(R.id.tv_comment_userName, item.authorName)
        helper.setGone(R.id.tv_comment_istop, !item.stickTop)
        // Only role types 1 and 2 show a badge; any other value hides it.
        when (item.authorRoleType) {
            1 -> {
                helper.setGone(R.id.tv_comment_identity, false)
                helper.setText(R.id.tv_comment_identity, "管理员")
            }
            2 -> {
                helper.setGone(R.id.tv_comment_identity, false)
                helper.setText(R.id.tv_comment_identity, "圈主")
            }
            else -> {
                helper.setGone(R.id.tv_comment_identity, true)
            }
        }
        // Empty content hides the text view and skips link parsing and click wiring.
        if (item.content.isEmpty()) {
            helper.setGone(R.id.tv_comment_content, true)
        } else {
            helper.setGone(R.id.tv_comment_content, false)
            val contentView = helper.getView<TextView>(R.id.tv_comment_content)
            Utils.exchangeCommentSuperTextView(
                context,
                contentView,
                item.content,
                object : SupperTextListener {
                    override fun clickLink(url: String) {
                        mListener?.openLink(url)
                    }

                    override fun clickUser(userName: String) {
                        mListener?.startToUserHomePage(userName)
                    }
                })
            contentView.setTextIsSelectable(mCanCopy)
            // Returning false leaves the long press unconsumed, so the default selection behavior
            // from setTextIsSelectable still runs.
            contentView.setOnLongClickListener { false }
        }
        helper.setText(R.id.tv_comment_distanceTime, item.distanceTime)

        val cbLike = helper.getView<CheckBox>(R.id.cb_comment_like)
        val cbLikeNum = helper.getView<CheckBox>(R.id.cb_comment_likeNum)
        cbLike.isChecked = item.like
        cbLikeNum.isChecked = item.like
        cbLikeNum.text = item.likeCount.toString() + ""
        helper.setText(R.id.cb_comment_likeNum, item.likeCount.toString() + "")

        //展开更多 -begin
        if (item.replyList == null || item.replyList!!.isEmpty()) {
            helper.setGone(R.id.view_second_comment, true)
            helper.setGone(R.id.view_open_more, true)
        } else {
            helper.setGone(R.id.view_second_comment, false)
            val rvMiniComment = helper.getView<RecyclerView>(R.id.rv_mini_comment)
            // The nested adapter belongs to the bean, so the reply pages it has loaded survive
            // rebinding.
            item.secondAdapter.mListener = mListener as CommentItemClickListener?
            rvMiniComment.adapter = item.secondAdapter
            item.secondAdapter.mCanCopy = mCanCopy
            rvMiniComment.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // The expand control appears only when there are more than three replies; for example,
            // replyCount 3 hides it and 4 shows it.
            helper.setGone(R.id.view_open_more, item.replyCount <= 3)
            val tvOpenMore = helper.getView<TextView>(R.id.tv_open_more)
            val ivOpenMore = helper.getView<ImageView>(R.id.iv_open_more)
            refreshOpenMoreView(
                item.replyCount,
                item.secondAdapter.data.size,
                tvOpenMore,
                ivOpenMore
            )
            helper.getView<View>(R.id.view_open_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // isFastClick drops rapid repeated taps, here and in every click handler
                    // below.
                    if (ZhiZheUtils.isFastClick()) return
                    // The current state is read back from the label that refreshOpenMoreView
                    // wrote. Collapsing trims the list to its first three rows and resets the page
                    // to 0, so the next expand starts over from the first page.
                    if (tvOpenMore.text == "收起") {
                        while (item.secondAdapter.data.size > 3) {
                            item.secondAdapter.data.removeAt(3)
                        }
                        item.secondAdapter.notifyDataSetChanged()
                        item.secondCommentCurrentPage = 0
                        refreshOpenMoreView(item.replyCount, item.secondAdapter.data.size, tvOpenMore, ivOpenMore)
                    } else {
                        mListener?.loadMoreSecondCommentData(item.id, item.secondCommentCurrentPage, object : ResultListener<List<SecondCommentBean>> {
                            override fun onResult(data: List<SecondCommentBean>) {
                                // Page 0 replaces the whole list, including the preview rows,
                                // instead of appending to it; later pages are appended. A page of
                                // fewer than 10 items marks the end of loading; for example, 7
                                // results call loadMoreEnd.
                                if (item.secondCommentCurrentPage == 0) {
                                    item.secondAdapter.setNewInstance(data as MutableList<SecondCommentBean>)
                                } else {
                                    item.secondAdapter.addData(data)
                                }
                                if (data.size < 10) {
                                    item.secondAdapter.loadMoreModule.loadMoreEnd()
                                } else {
                                    item.secondAdapter.loadMoreModule.loadMoreComplete()
                                }
                                // The page counter advances only after a result arrives, and then
                                // the label is recomputed from the new size.
                                item.secondCommentCurrentPage++
                                refreshOpenMoreView(item.replyCount, item.secondAdapter.data.size, tvOpenMore, ivOpenMore)
                            }
                        })
                    }
                }
            })
        }
        //展开更多 - end

        helper.getView<View>(R.id.tv_comment_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.replyUser(item.authorName, item.id)
            }
        })
        // Tapping the reply icon does the same as tapping the content text: it starts a reply to
        // this comment's author and id.
        helper.getView<View>(R.id.cb_comment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.replyUser(item.authorName, item.id)
            }
        })
        // Both check boxes are passed along so the listener can update the liked state and the
        // count together.
        helper.getView<View>(R.id.ll_like).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.setLikeComment(item.id, cbLike, cbLikeNum)
            }
        })
        helper.getView<View>(R.id.iv_comment_more).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.openCommentSelectMore(item)
            }
        })
        // The avatar and the name open the author's page by authorId, whereas links inside the
        // content pass a user name instead.
        helper.getView<View>(R.id.iv_comment_userAvatar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(item.authorId)
            }
        })
        helper.getView<View>(R.id.tv_comment_userName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ZhiZheUtils.isFastClick()) return
                mListener?.startToUserHomePage(item.authorId)
            }
        })
    }

    /**
     * Shows the expand label while fewer replies are loaded than exist, and the collapse label
     * otherwise. For example, replyCount 12 with 3 loaded shows expand; once 12 are loaded it
     * shows collapse.
     */
    fun refreshOpenMoreView(replyTotalCount: Int, currentSize: Int, tvOpenMore: TextView, iv: ImageView) {
        if (replyTotalCount > currentSize) {
            tvOpenMore.text = "展开更多回复"
            iv.setImageResource(R.drawable.ic_comment_open)
        } else {
            tvOpenMore.text = "收起"
            iv.setImageResource(R.drawable.ic_comment_close)
        }
    }
}
