/*
 * Shows avatar choices in a grid with load-more paging, where the first slot is a fixed camera
 * tile and every later string is loaded as an image.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.ImageLoadUtils

class ChooseCircleAvatarAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_circle_avatar, data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: String) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        // The first index always shows the camera drawable, whatever string it holds.
        if (data.indexOf(item) == 0) {
            ivAvatar.setImageResource(R.drawable.ic_camear_bg)
        } else
            ImageLoadUtils.loadImage(item, ivAvatar)
    }

}
