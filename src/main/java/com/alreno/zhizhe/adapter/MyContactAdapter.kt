/*
 * Lists contacts from SimpleUserBean rows. Each row shows either the avatar image or, when the
 * avatar string is empty, a one-character text initial in its place, followed by the name. A
 * follow button's label and background are chosen from followType.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class MyContactAdapter(data: MutableList<SimpleUserBean>) :
    BaseQuickAdapter<SimpleUserBean, BaseViewHolder>(R.layout.item_user, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: SimpleUserBean) {
        // The two setGone calls are complementary, so exactly one of the initial and the image is
        // visible in each row.
        helper.setGone(R.id.tv_user, item.avatar.isNotEmpty())
        helper.setGone(R.id.iv_user, item.avatar.isEmpty())
        if (item.avatar.isEmpty()) {
            // An empty name leaves the initial blank.
            val username = item.name.take(1)
            // A name such as Lily gives the initial L.
            helper.setText(R.id.tv_user, username)
        } else {
            ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_user))
        }
        helper.setText(R.id.tv_name, item.name)

        val tvFollow: TextView = helper.getView(R.id.tv_follow)

        // States 1 (已关注) and 4 (已邀请) use the black background, while 0, 2 and 3 use blue. A value
        // outside 0 to 4 leaves the reused button's text and background unchanged.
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
