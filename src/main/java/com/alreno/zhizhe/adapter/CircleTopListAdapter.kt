/*
 * Binds a three-type list for the circle ranking screen: type 0 is the rank-card row, type 1 a
 * recommended circle, type 2 a fixed section title. One listener, set after construction, receives
 * both row clicks (by circle id) and rank-card taps (by rank 1 to 3); until it is set, clicks do
 * nothing.
 */
package com.alreno.zhizhe.adapter

import android.app.Activity
import android.widget.ImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleRankListTypeBean
import com.alreno.zhizhe.listener.CircleRankItemClickListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 圈子排行页：0 三个榜单卡片，1 推荐圈子，2 推荐圈子标题
 */
class CircleTopListAdapter(val mActivity: Activity, data: MutableList<CircleRankListTypeBean>) :
        BaseMultiItemQuickAdapter<CircleRankListTypeBean, BaseViewHolder>(data), LoadMoreModule {

    private var mCircleRankItemClickListener: CircleRankItemClickListener? = null

    init {
        addItemType(0, R.layout.item_circle_top_rank)
        addItemType(1, R.layout.item_circle)
        addItemType(2, R.layout.item_title)
        // Rows without a searchCircleBean, such as the rank-card and title rows, do nothing on
        // click.
        setOnItemClickListener { _, _, position ->
            getItem(position).searchCircleBean?.let { mCircleRankItemClickListener?.onClickCircleItem(it.id) }
        }
    }

    fun setMCircleRankItemClickListener(listener: CircleRankItemClickListener) {
        mCircleRankItemClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CircleRankListTypeBean) {
        when (item.itemType) {
            0 -> item.circleRankListBean?.let {
                // Rank type 1 黑马榜, 2 人气榜, 3 收益榜, in the order CircleTopListRankTask draws them.
                val views = listOf(R.id.iv_rank1, R.id.iv_rank2, R.id.iv_rank3).mapIndexed { i, id ->
                    helper.getView<ImageView>(id).apply { setOnClickListener { mCircleRankItemClickListener?.onClickRank(i + 1) } }
                }
                // A new thread is started on every bind of the type 0 row, with the three image
                // views passed in rank order.
                Thread(CircleTopListRankTask(this, it, views[0], views[1], views[2])).start()
            }
            1 -> item.searchCircleBean?.let {
                ImageLoadUtils.loadImage(it.avatar, helper.getView<ImageView>(R.id.iv_topic_icon))
                ImageLoadUtils.loadImage(it.ownerAvatar, helper.getView<ImageView>(R.id.iv_avatar))
                helper.setText(R.id.tv_title, it.title)
                helper.setText(R.id.tv_user_name, it.ownerName)
                helper.setText(R.id.tv_content, it.recIntroduction)
                helper.setText(R.id.iv_item_rmb, when {
                    it.price.isNotEmpty() && it.price.toDouble() <= 0 -> "免费加入"
                    it.limitFree -> "限免加入"
                    else -> "¥ ${it.price}"
                })
            }
            2 -> helper.setText(R.id.tv_title, "推荐圈子")
        }
    }
}
