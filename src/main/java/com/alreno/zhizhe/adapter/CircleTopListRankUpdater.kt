/*
 * Posted by CircleTopListRankTask through runOnUiThread, it sets the three drawn bitmaps on that
 * task's ImageViews, first to ivRank1, second to ivRank2 and third to ivRank3.
 */
package com.alreno.zhizhe.adapter

import android.graphics.Bitmap

internal class CircleTopListRankUpdater(private val task: CircleTopListRankTask, private val src1: Bitmap, private val src2: Bitmap, private val src3: Bitmap) : Runnable {
    override fun run() {
        task.ivRank1.setImageBitmap(src1)
        task.ivRank2.setImageBitmap(src2)
        task.ivRank3.setImageBitmap(src3)
    }
}
