/*
 * Shows circle staff for mention picking, binding avatar, name and a role badge per row. Load-more
 * paging comes from LoadMoreModule.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class AtAdminListAdapter : BaseQuickAdapter<AtUserBean, BaseViewHolder>(R.layout.item_at_admin), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: AtUserBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_user))
        val view = helper.getView<ImageView>(R.id.iv_type)
        // Role type 2 gets the creator badge; every other value, including unexpected ones, falls
        // back to the admin badge, so each row always shows one of the two.
        view.setImageResource(if (item.circleRoleType == 2) R.drawable.ic_circle_creator else R.drawable.ic_circle_admin)
        helper.setText(R.id.tv_name, item.name)
    }
}
