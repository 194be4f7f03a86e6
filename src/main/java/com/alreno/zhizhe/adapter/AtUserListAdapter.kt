/*
 * Binds mentionable users into plain rows of avatar plus name, with load-more paging from
 * LoadMoreModule and no role badge or click handling of its own.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class AtUserListAdapter : BaseQuickAdapter<AtUserBean, BaseViewHolder>(R.layout.item_at_user), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AtUserBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_user))
        helper.setText(R.id.tv_name, item.name)
    }
}
