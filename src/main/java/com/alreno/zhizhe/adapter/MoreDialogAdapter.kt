/*
 * Fills each entry of a more-options list with an icon, taken from a local drawable resource id,
 * and a title. The adapter sets no click handling of its own.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.MoreDialogBean

class MoreDialogAdapter(data: MutableList<MoreDialogBean>) : BaseQuickAdapter<MoreDialogBean, BaseViewHolder>(R.layout.item_more_dialog, data),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: MoreDialogBean) {
        helper.setImageResource(R.id.iv_image, item.resourcesId)
        helper.setText(R.id.tv_title, item.title)
    }
}
