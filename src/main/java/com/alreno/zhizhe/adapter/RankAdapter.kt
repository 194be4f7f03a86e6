/*
 * Binds SimpleCircleBean entries to item_rank rows. The rank is the item's place in the adapter
 * data plus one. The first three rows show a medal image and the rest show the number as text,
 * followed by the avatar, title and recIntroduction.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SimpleCircleBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class RankAdapter(data: MutableList<SimpleCircleBean>) :
        BaseQuickAdapter<SimpleCircleBean, BaseViewHolder>(R.layout.item_rank, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SimpleCircleBean) {
        val ivRankNum = helper.getView<ImageView>(R.id.iv_rank_num)

        // indexOf returns the first equal element, so the rank follows list order and two equal
        // beans show the same rank. An item at index 4 shows "5".
        val rankNum = data.indexOf(item) + 1
        when (rankNum) {
            1 -> {
                // Each branch sets the visibility of both views because a recycled row may come
                // from the other branch.
                helper.setGone(R.id.iv_rank_num, false)
                helper.setGone(R.id.tv_rank_num, true)
                ivRankNum.setImageResource(R.drawable.ic_top1)
            }
            2 -> {
                helper.setGone(R.id.iv_rank_num, false)
                helper.setGone(R.id.tv_rank_num, true)
                ivRankNum.setImageResource(R.drawable.ic_top2)
            }
            3 -> {
                helper.setGone(R.id.iv_rank_num, false)
                helper.setGone(R.id.tv_rank_num, true)
                ivRankNum.setImageResource(R.drawable.ic_top3)
            }
            else -> {
                helper.setGone(R.id.iv_rank_num, true)
                helper.setGone(R.id.tv_rank_num, false)
                helper.setText(R.id.tv_rank_num, (data.indexOf(item) + 1).toString())
            }
        }
        ImageLoadUtils.loadImage(item.avatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_name, item.title)
        helper.setText(R.id.tv_content, item.recIntroduction)
    }

}
