/*
 * Lists SimpleUserBeans in item_select_user rows, each showing an avatar loaded through
 * ImageLoadUtils and the name. Binding keeps no state, and LoadMoreModule adds the library's
 * paging hook.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class SelectUserAdapter(data: MutableList<SimpleUserBean>) :
        BaseQuickAdapter<SimpleUserBean, BaseViewHolder>(R.layout.item_select_user, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SimpleUserBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_avatar))
        helper.setText(R.id.tv_name, item.name)
    }
}
