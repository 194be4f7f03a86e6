/*
 * Binds SearchCircleBean entries to item_circle rows, showing a join-price label, topic icon,
 * owner avatar and name, title and recIntroduction.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class RecommendCircleAdapter(data: MutableList<SearchCircleBean>) :
        BaseQuickAdapter<SearchCircleBean, BaseViewHolder>(R.layout.item_circle, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SearchCircleBean) {
        helper.setGone(R.id.iv_item_rmb, false)
        if (item.price.isNotEmpty() && item.price.toDouble() <= 0) {
            helper.setText(R.id.iv_item_rmb, "免费加入")
        } else if (item.limitFree) {
            helper.setText(R.id.iv_item_rmb, "限免加入")
        } else {
            helper.setText(R.id.iv_item_rmb, "¥ ${item.price}")
        }

        ImageLoadUtils.loadImage(item.avatar, helper.getView<ImageView>(R.id.iv_topic_icon))
        ImageLoadUtils.loadImage(item.ownerAvatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_user_name, item.ownerName)
        helper.setText(R.id.tv_content, item.recIntroduction)
    }
}
