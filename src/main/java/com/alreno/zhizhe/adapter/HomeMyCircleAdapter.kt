/*
 * Binds each CircleBean to item_my_circle by loading the circle and owner avatars, setting the
 * title, mapping roleType to a role label and toggling a new-post marker. Paging is added through
 * LoadMoreModule.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class HomeMyCircleAdapter(data: MutableList<CircleBean>) : BaseQuickAdapter<CircleBean,
        BaseViewHolder>(R.layout.item_my_circle, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView<ImageView>(R.id.iv_circle))
        ImageLoadUtils.loadImage(item.ownerAvatar, helper.getView<ImageView>(R.id.iv_avatar))
        helper.setText(R.id.tv_title, item.title)
        // roleType 1 shows the admin label, 2 shows the circle-owner label, and any other value
        // shows the ordinary-member label.
        when (item.roleType) {
            1 -> helper.setText(R.id.tv_circle_state, "管理员")
            2 -> helper.setText(R.id.tv_circle_state, "圈主")
            else -> helper.setText(R.id.tv_circle_state, "普通会员")
        }
        // The marker is hidden when newPostCount is 0 or negative; a count of 3 shows it.
        helper.setGone(R.id.view_had_msg, item.newPostCount <= 0)
    }
}
