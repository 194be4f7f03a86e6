/*
 * Glide transformation that center-crops a bitmap to the requested size. When radius is positive,
 * it then rounds the corners, using ScreenUtils.dip2px of the radius as the pixel radius.
 */
package com.alreno.zhizhe.widget

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.alreno.zhizhe.utils.ScreenUtils
import java.security.MessageDigest

/**
 * Glide圆角变换
 */
class RoundedCornerCenterCrop : BitmapTransformation {

    val radius: Int

    constructor(radius: Int = 0) {
        this.radius = radius
    }

    protected override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val centerCrop = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // A radius of 0 or less, including the default of 0, returns the plain center crop.
        if (radius <= 0) return centerCrop
        return TransformationUtils.roundedCorners(pool, centerCrop, ScreenUtils.dip2px(radius * 1f))
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {

    }
}
