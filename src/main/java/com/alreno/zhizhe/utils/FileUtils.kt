package com.alreno.zhizhe.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.alreno.zhizhe.App
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.bumptech.glide.Glide
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 文件：随机文件名、临时图片、保存图片到相册
 */
object FileUtils {
    /** The app's own folder on external storage, ending in "/"; its "zhizhe" subfolder is made here. */
    @JvmField
    val SDCard_PATH_BASE: String = (App.getContext().getExternalFilesDir(null) ?: App.getContext().filesDir).absolutePath + "/"

    /**
     * Runs on first use of FileUtils.
     */
    init {
        File(SDCard_PATH_BASE, "zhizhe").mkdirs()
    }

    /** OSS object name "image/yyyyMMdd/<random>.<extension of the file>". */
    @JvmStatic
    fun getRandomImageName(filePath: String): String {
        // Only the file name is searched for a dot: "/a.b/photo" gives "png", and "/x/IMG.JPG"
        // gives "jpg".
        val ext = filePath.substringAfterLast('/').substringAfterLast('.', "png").lowercase(Locale.ROOT)
        // The folder is today's date by the device clock and time zone.
        return "image/" + SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date()) + "/" + randomName() + "." + ext
    }

    @JvmStatic
    fun getRandomPNGImageName(): String = randomName() + ".png"

    @JvmStatic
    fun getTempimagesPath(context: Context): String {
        val dir = File(context.cacheDir, "tempimages")
        dir.mkdirs()
        return dir.absolutePath
    }

    /** Writes the bitmap as a PNG into the temp folder and returns its path; a null bitmap (a poster that failed to draw) leaves the file empty. */
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?): String {
        val file = File(getTempimagesPath(context), getRandomPNGImageName())
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** Copies a local image into the phone's gallery; the listener gets the gallery uri. */
    @JvmStatic
    fun saveImageToPhone(context: Context, path: String, listener: OnResultListener<String>) {
        // insertImage either returns null or throws on failure, and both cases reach onError.
        val uri = try {
            MediaStore.Images.Media.insertImage(context.contentResolver, path, File(path).name, null)
        } catch (e: Exception) {
            null
        }
        // The listener runs on the caller's thread.
        if (uri == null) listener.onError(OCRError(-1, "save failed: $path")) else listener.onResult(uri)
    }

    /** Downloads the image off the main thread, then saves it like saveImageToPhone; the listener is called on the main thread. */
    @JvmStatic
    fun saveUrlToPhone(context: Context, url: String, listener: OnResultListener<String>) {
        // The application context keeps the worker thread from holding an activity.
        val app = context.applicationContext
        val main = Handler(Looper.getMainLooper())
        Thread {
            val file = try {
                // Glide's get blocks, which is why this runs on its own thread.
                Glide.with(app).asFile().load(url).submit().get()
            } catch (e: Exception) {
                null
            }
            main.post {
                if (file == null) listener.onError(OCRError(-1, "download failed: $url"))
                else saveImageToPhone(app, file.absolutePath, listener)
            }
        }.start()
    }

    /**
     * A UUID without hyphens, 32 hex characters.
     */
    private fun randomName() = UUID.randomUUID().toString().replace("-", "")
}
