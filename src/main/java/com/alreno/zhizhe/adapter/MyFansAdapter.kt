/*
 * Binds each SimpleUserBean to an item_user row. The avatar is loaded through ImageLoadUtils, the
 * name is set, and the label and background of the tv_follow button are picked from followType.
 * The adapter adds no click handling. LoadMoreModule lets the caller append pages to the same data
 * list.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class MyFansAdapter(data: MutableList<SimpleUserBean>) :
        BaseQuickAdapter<SimpleUserBean, BaseViewHolder>(R.layout.item_user, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: SimpleUserBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView<ImageView>(R.id.iv_user))
        helper.setText(R.id.tv_name, item.name)
        val tvFollow = helper.getView<TextView>(R.id.tv_follow)

        // Codes 0, 2 and 3 get the blue background, and 1 and 4 get the black one. Any other value
        // leaves tvFollow with whatever label and background its recycled view last held.
        when (item.followType) {
            0 -> {
                tvFollow.text = "+ 关注"
                tvFollow.setBackgroundResource(R.drawable.bg_btn_gradient_blue_horizontal)
            }

            1 -> {
                tvFollow.text = "已关注"
                tvFollow.setBackgroundResource(R.drawable.bg_btn_gradient_black_horizontal)
            }

            2 -> {
                tvFollow.text = "互相关注"
                tvFollow.setBackgroundResource(R.drawable.bg_btn_gradient_blue_horizontal)
            }
            3 -> {
                tvFollow.text = "邀请关注"
                tvFollow.setBackgroundResource(R.drawable.bg_btn_gradient_blue_horizontal)
            }
            4 -> {
                tvFollow.text = "已邀请"
                tvFollow.setBackgroundResource(R.drawable.bg_btn_gradient_black_horizontal)
            }
        }

    }

}
