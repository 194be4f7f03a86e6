/*
 * Builds a shaded cover bitmap from the url, cuts a toolbar-sized piece from it for the title bar,
 * and shows both. The bitmaps are kept on the page in mCoverImgBitmap and btTitle before the views
 * change. View updates are posted with runOnUiThread, so the task can run on a worker thread. If
 * any step throws, the cover is loaded plainly and the title bar gets a dark solid color.
 */
package com.alreno.zhizhe.mainmine.activity

import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.utils.BitmapUtil
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.getColorForKotlin

class UpdateTitleBgTask(private val page: UserHomePageActivity, private val url: String) : Runnable {
    override fun run() {
        try {
            // The toolbar's width and height are read as they are now, so it should already be
            // laid out when this runs.
            val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
            page.mCoverImgBitmap = BitmapUtil.addShade(page.mActivity, url, page.getColorForKotlin(R.color.color_black_opacity_10))
            page.btTitle = BitmapUtil.cutPicture(page.mActivity, page.mCoverImgBitmap, toolbar.width, toolbar.height)

            page.runOnUiThread {
                val iv_bg = page.findViewById<ImageView>(R.id.iv_bg)
                val iv_title = page.findViewById<ImageView>(R.id.iv_title)
                iv_bg.setImageBitmap(page.mCoverImgBitmap)
                // Clearing the title background lets the cut bitmap show without a solid color
                // behind it.
                iv_title.setBackgroundColor(page.getColorForKotlin(R.color.translate))
                iv_title.setImageBitmap(page.btTitle)
            }
        } catch (e: Exception) {
            // Shading failed: show the plain cover with a dark title bar instead
            page.runOnUiThread {
                val iv_bg = page.findViewById<ImageView>(R.id.iv_bg)
                val iv_title = page.findViewById<ImageView>(R.id.iv_title)
                ImageLoadUtils.loadImage(url, iv_bg)
                iv_title.setBackgroundColor(page.getColorForKotlin(R.color.color_black6))
            }
        }
    }
}
