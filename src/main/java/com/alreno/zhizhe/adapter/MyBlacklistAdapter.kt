/*
 * Lists blocked users from SimpleUserBean items, showing each one's avatar and name beside an
 * action button.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class MyBlacklistAdapter(data: MutableList<SimpleUserBean>) :
    BaseQuickAdapter<SimpleUserBean, BaseViewHolder>(R.layout.item_user, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SimpleUserBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_user))
        helper.setText(R.id.tv_name, item.name)
        // Every row gets the same 解除 label and blue gradient background. No field of the item
        // affects the button, so per-user behavior depends only on which row is clicked.
        val tvFollow: TextView = helper.getView(R.id.tv_follow)
        tvFollow.text = "解除"
        tvFollow.setBackgroundResource(R.drawable.bg_btn_gradient_blue_horizontal)
    }
}
