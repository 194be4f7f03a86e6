/*
 * Binds each cover image address to its row's image view, doing no selection or click handling
 * itself, with load-more paging from LoadMoreModule.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.ImageLoadUtils

class ChooseCoverAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_cover, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoadUtils.loadImage(item, helper.getView(R.id.iv_cover))
    }
}
