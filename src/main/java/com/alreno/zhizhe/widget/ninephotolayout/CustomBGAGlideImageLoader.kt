package com.alreno.zhizhe.widget.ninephotolayout

import android.widget.ImageView
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader
import com.alreno.zhizhe.utils.ImageLoadUtils

/** Shows the photo picker's images (local paths or URLs) through the app's Glide loader. */
class CustomBGAGlideImageLoader : BGAImageLoader() {
    override fun display(imageView: ImageView, path: String) {
        // Local paths and URLs alike are passed unchanged to the app's loader.
        ImageLoadUtils.loadImage(path, imageView)
    }
}
