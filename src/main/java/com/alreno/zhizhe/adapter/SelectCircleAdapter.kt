/*
 * Shows each CircleBean in item_select_circle rows as a cover image loaded from its avatar plus
 * its title, with paging hooks from LoadMoreModule.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class SelectCircleAdapter(data: MutableList<CircleBean>) :
        BaseQuickAdapter<CircleBean, BaseViewHolder>(R.layout.item_select_circle, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_cover))
        helper.setText(R.id.tv_title, item.title)
    }
}
