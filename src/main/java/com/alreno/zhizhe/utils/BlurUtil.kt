package com.alreno.zhizhe.utils

import android.content.Context
import android.graphics.Bitmap

object BlurUtil {

    /** Shrinks the bitmap by scale, then blurs it with the radius (1..25). */
    @JvmStatic
    fun blurBitmap(context: Context, src: Bitmap, scale: Int, radius: Float): Bitmap {
        // scale must be at least 1. For example, 1080×1920 at scale 4 becomes 270×480, and the
        // result is never below 1×1.
        val small = Bitmap.createScaledBitmap(src, maxOf(1, src.width / scale), maxOf(1, src.height / scale), true)
        return BitmapUtil.blur(context, small, radius)
    }
}
