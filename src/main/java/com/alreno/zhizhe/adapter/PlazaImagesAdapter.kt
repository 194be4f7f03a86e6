/*
 * Sizes and loads each PlazaImagesBean for an image grid whose cell shapes depend on how many
 * images the adapter holds. The sizes are worked out from the screen width through ScreenUtils. An
 * item's position comes from data.indexOf, so equal beans share the first match's slot.
 * iv_image_border is shown only for items whose isSelector is true.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ScreenUtils

class PlazaImagesAdapter(data: MutableList<PlazaImagesBean>) :
        BaseQuickAdapter<PlazaImagesBean, BaseViewHolder>(R.layout.item_plaza_image, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, images: PlazaImagesBean) {
        helper.setGone(R.id.iv_image_border, !images.isSelector)
        var ivTwoPositionHeight = 0//item高度
        // Example on a 1080 px screen, taking dip2px(56) as 168 and dip2px(12) as 36: each
        // third-width cell is (1080-168)/3 = 304 px. The tall cell is 304*2+36 = 644 px, and the
        // square cell is (644-36)/2 = 304 px.
        val twoImagesItemWidth = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(56f)) / 3

        ivTwoPositionHeight = twoImagesItemWidth * 2 + ScreenUtils.dip2px(12f)
        var ivItemTwoThreeHeight = (ivTwoPositionHeight - ScreenUtils.dip2px(12f)) / 2//item高度
        var ivPositionWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(32f)

        val mIvImage = helper.getView<ImageView>(R.id.iv_image)
        when (data.size) {
            1 -> {
                if (data.indexOf(images) == 0) {
                    // A single image spans the full width minus 32 dp at a 193:343 height ratio.
                    // For example, 984 px wide gives 984*193/343 = 553 px high.
                    var height = ivPositionWidth * 193 / 343
                    mIvImage.layoutParams.height = height
                    mIvImage.layoutParams.width = ivPositionWidth
                }
            }
            2, 4 -> {
                // With two or four images, each cell is a square of half the width minus 44 dp.
                // For example, (1080-132)/2 = 474 px.
                ivItemTwoThreeHeight = (ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(44f)) / 2
                mIvImage.layoutParams.height = ivItemTwoThreeHeight
                mIvImage.layoutParams.width = ivItemTwoThreeHeight
            }
            3, 9 -> { //1:1
                mIvImage.layoutParams.height = ivItemTwoThreeHeight
                mIvImage.layoutParams.width = ivItemTwoThreeHeight
            }
            // For five to eight images only the height is set. The listed positions get the
            // double-height cell and the rest get the square height, and the width is left to the
            // layout.
            6 -> {
                if (data.indexOf(images) == 0 || data.indexOf(images) == 2 || data.indexOf(images) == 3) {
                    mIvImage.layoutParams.height = ivTwoPositionHeight
                } else {
                    mIvImage.layoutParams.height = ivItemTwoThreeHeight
                }
            }
            7 -> {
                if (data.indexOf(images) == 2 || data.indexOf(images) == 3) {
                    mIvImage.layoutParams.height = ivTwoPositionHeight
                } else {
                    mIvImage.layoutParams.height = ivItemTwoThreeHeight
                }
            }
            8 -> {
                if (data.indexOf(images) == 1) {
                    mIvImage.layoutParams.height = ivTwoPositionHeight
                } else {
                    mIvImage.layoutParams.height = ivItemTwoThreeHeight
                }
            }
            5 -> {
                if (data.indexOf(images) == 1) {
                    mIvImage.layoutParams.height = ivTwoPositionHeight
                } else {
                    mIvImage.layoutParams.height = ivItemTwoThreeHeight
                }
            }
        }

        ImageLoadUtils.loadImage(context, images.imageUrl, mIvImage)
    }

}
