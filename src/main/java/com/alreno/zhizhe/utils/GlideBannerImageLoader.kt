package com.alreno.zhizhe.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.loader.ImageLoader
import com.alreno.zhizhe.widget.RoundedCornerCenterCrop

class GlideBannerImageLoader : ImageLoader() {

    override fun displayImage(context: Context, path: Any, imageView: ImageView) {

        // Glide takes the path as any model type and center-crops it with rounded corners of
        // radius 6. The request follows the lifecycle of the given context.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions.bitmapTransform(RoundedCornerCenterCrop(6)))
                .into(imageView)
    }
}
