package com.alreno.zhizhe.utils

import android.content.Context
import android.graphics.Bitmap

object GlideUtil {

    /** Loads the image synchronously: call it off the main thread. Null on failure. */
    @JvmStatic
    fun getBitmap(context: Context, url: String): Bitmap? = BitmapUtil.UrlToBitmap(context, url)
}
