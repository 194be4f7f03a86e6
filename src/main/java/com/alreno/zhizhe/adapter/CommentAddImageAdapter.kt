/*
 * Shows each string item as an image by passing it to ImageLoadUtils.loadImage with the row's
 * iv_post view; it adds no click handling of its own, and load-more support comes from
 * LoadMoreModule.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.ImageLoadUtils

class CommentAddImageAdapter(data: MutableList<String>)
    : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_comment_add_image, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoadUtils.loadImage(item, helper.getView<ImageView>(R.id.iv_post))
    }
}
