/*
 * Builds the circle cover images. It shades the picture at url, then cuts a toolbar-sized slice of
 * the shaded picture for the title bar, and stores both bitmaps on CircleDetailsActivity. All view
 * changes are posted with runOnUiThread, so run can be called from a worker thread. If any step
 * throws, the plain url is loaded into the background view instead, and the title gets the
 * color_black6 background.
 */
package com.alreno.zhizhe.maincircle.activity

import android.content.Context
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar

import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.BitmapUtil
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.getColorForKotlin

internal class TitleBgRunnable(
    private val detailsActivity: CircleDetailsActivity,
    private val url: String
) : Runnable {
    override fun run() {
        try {
            detailsActivity.mCoverImgBitmap = BitmapUtil.addShade(
                detailsActivity.mActivity as Context,
                url,
                getColorForKotlin(detailsActivity, R.color.color_black_opacity_10)
            )
            // The toolbar's current width and height are read at run time, so the slice only
            // matches the bar once the toolbar has been laid out.
            detailsActivity.btTitle = BitmapUtil.cutPicture(
                detailsActivity.mActivity as Context,
                detailsActivity.mCoverImgBitmap,
                detailsActivity.findViewById<Toolbar>(R.id.toolbar).width,
                detailsActivity.findViewById<Toolbar>(R.id.toolbar).height
            )
            detailsActivity.runOnUiThread {
                detailsActivity.findViewById<ImageView>(R.id.iv_bg).setImageBitmap(detailsActivity.mCoverImgBitmap)
                // The title background is switched to R.color.translate before the slice is set as
                // its image.
                detailsActivity.findViewById<ImageView>(R.id.iv_title).setBackgroundColor(
                    getColorForKotlin(detailsActivity, R.color.translate)
                )
                detailsActivity.findViewById<ImageView>(R.id.iv_title).setImageBitmap(detailsActivity.btTitle)
            }
        } catch (e: Exception) {
            // On failure, mCoverImgBitmap and btTitle keep whatever was assigned before the
            // exception. For example, if addShade succeeded but cutPicture threw, the new shaded
            // bitmap stays stored even though it is never shown.
            detailsActivity.runOnUiThread {
                ImageLoadUtils.loadImage(this.url, detailsActivity.findViewById<ImageView>(R.id.iv_bg))
                detailsActivity.findViewById<ImageView>(R.id.iv_title).setBackgroundColor(
                    getColorForKotlin(
                        detailsActivity,
                        R.color.color_black6
                    )
                )
            }
        }
    }
}
