/*
 * Binds SearchCircleBean results to item_search_comprehensive_circle rows. Each row shows the
 * avatar and the title, with mKeyword passed to TextViewUtils.setTextViewColorBlue. The
 * constructor copies the given list with toMutableList, so the adapter's list is separate from the
 * caller's.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.widget.CardRoundedImageView

class SearchAllCircleAdapter(data: List<SearchCircleBean>) :
        BaseQuickAdapter<SearchCircleBean, BaseViewHolder>(R.layout.item_search_comprehensive_circle, data.toMutableList()), LoadMoreModule {

    /**
     * Rows that are already bound keep the old keyword until they are rebound.
     */
    var mKeyword: String = ""

    override fun convert(helper: BaseViewHolder, item: SearchCircleBean) {
        helper.setText(R.id.tv_title, "相关圈子")
        val ivAvatar = helper.getView<CardRoundedImageView>(R.id.iv_item_icon)
        ImageLoadUtils.loadImage(item.avatar, ivAvatar)
        TextViewUtils.setTextViewColorBlue(helper.getView<TextView>(R.id.tv_title), mKeyword, item.title)
    }
}
