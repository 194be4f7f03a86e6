package com.alreno.zhizhe.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * 图片/视频选择；结果回到 onActivityResult(requestCode)，用 PictureSelector.obtainMultipleResult 读取
 */
object PictureSelectorUtls {

    /** One image, cropped to aspectX:aspectY; the result's cutPath is the cropped file. */
    @JvmStatic
    fun chooseAndCropImage(activity: Activity, aspectX: Int, aspectY: Int, requestCode: Int) =
        open(activity, PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE)
            .isEnableCrop(true).withAspectRatio(aspectX, aspectY).forResult(requestCode)

    @JvmStatic
    fun choosePicture(activity: Activity, maxNum: Int, requestCode: Int) =
        open(activity, PictureMimeType.ofImage()).maxSelectNum(maxNum).forResult(requestCode)

    @JvmStatic
    fun choosePictureOrVideo(activity: Activity, maxNum: Int, requestCode: Int) =
        open(activity, PictureMimeType.ofAll()).maxSelectNum(maxNum).maxVideoSelectNum(1).forResult(requestCode)

    @JvmStatic
    fun chooseVideo(activity: Activity, requestCode: Int) =
        open(activity, PictureMimeType.ofVideo()).selectionMode(PictureConfig.SINGLE).forResult(requestCode)

    private fun open(activity: Activity, mimeType: Int): PictureSelectionModel =
        PictureSelector.create(activity).openGallery(mimeType).imageEngine(GlideEngine)

    private object GlideEngine : ImageEngine {
        override fun loadImage(context: Context, url: String, imageView: ImageView) = ImageLoadUtils.loadImage(context, url, imageView)

        override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
            ImageLoadUtils.loadImage(context, url, imageView)

        override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = ImageLoadUtils.loadImage(context, url, imageView)

        override fun loadGridImage(context: Context, url: String, imageView: ImageView) = ImageLoadUtils.loadImage(context, url, imageView)
    }
}
