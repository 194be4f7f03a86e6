/*
 * Each start posts DownloadServiceconnectionEvent with the service itself, so the UI can hold it
 * and attach a progress listener. A start with a URL while idle begins a background download into
 * zhizhe.apk. Progress, completion and failure are posted to the main thread through one handler.
 * The finally block always clears isDownloading and stops the service. isDownloading is shared
 * between the download thread and onStartCommand, so it is volatile.
 */
package com.alreno.zhizhe.service

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.core.content.FileProvider
import com.alreno.zhizhe.bean.event.DownloadServiceconnectionEvent
import com.alreno.zhizhe.utils.LogCat
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException

/**
 * 下载新版本安装包：started with the URL in the "downloadUrl" extra, it hands itself to the UI
 * through DownloadServiceconnectionEvent, reports progress 0..100 to the listener on the main
 * thread and opens the installer when done.
 */
class DownloadService : Service() {

    @Volatile
    var isDownloading = false
        private set
    /**
     * Called only from runnables posted to mHandler, so listeners always run on the main thread.
     */
    private var mListener: DownloadProgressListener? = null
    private val mHandler = Handler(Looper.getMainLooper())

    interface DownloadProgressListener {
        fun onProgress(progress: Int)
    }

    inner class DownloadBinder : Binder() {
        /**
         * Bound clients use this to reach the instance and call setDownloadProgressListener.
         */
        fun getService(): DownloadService = this@DownloadService
    }

    override fun onBind(intent: Intent?): IBinder = DownloadBinder()

    fun setDownloadProgressListener(listener: DownloadProgressListener) {
        mListener = listener
    }

    /** A start while a download runs only hands the service out again. */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Posted on every start, even when no new download begins.
        EventBus.getDefault().post(DownloadServiceconnectionEvent(this))
        val url = intent?.getStringExtra("downloadUrl")
        // A null or empty URL, or a download already running, starts no thread.
        if (!isDownloading && !url.isNullOrEmpty()) {
            isDownloading = true
            Thread { download(url) }.start()
        }
        // If the system kills the service, it is not restarted with this intent.
        return START_NOT_STICKY
    }

    private fun download(url: String) {
        // getExternalFilesDir returns null when external storage is unavailable, which falls back
        // to internal files; the fixed name overwrites any earlier download.
        val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir, "zhizhe.apk")
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // A non-success status or a missing body becomes an IOException and takes the
                // failure path below.
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
                // -1 when the server sends no length.
                val total = body.contentLength()
                var done = 0L
                var last = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            // The arithmetic uses Long, so large files don't overflow. Example:
                            // 1,000,000 of 2,000,000 bytes gives 50. With unknown length, progress
                            // stays 0 until the final 100.
                            val progress = if (total > 0) (done * 100 / total).toInt() else 0
                            // Only changed values are posted, so at most 101 updates reach the
                            // main thread.
                            if (progress != last) {
                                last = progress
                                mHandler.post { mListener?.onProgress(progress) }
                            }
                        }
                    }
                }
            }
            // Posted after every stream is closed, so the installer sees the complete file.
            mHandler.post {
                mListener?.onProgress(100)
                install(file)
            }
        } catch (e: Exception) {
            LogCat.e("---> 下载失败 ${e.message}")
            // Toast needs a looper thread, so it is posted to the main thread instead of shown
            // from the download thread.
            mHandler.post { Toast.makeText(applicationContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show() }
        } finally {
            // Runs after success and failure alike; clearing the flag lets the next start begin a
            // new download.
            isDownloading = false
            stopSelf()
        }
    }

    private fun install(file: File) {
        try {
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                FileProvider.getUriForFile(applicationContext, "$packageName.fileprovider", file)
            else Uri.fromFile(file)
            // NEW_TASK is required when starting an activity from a non-activity context; the read
            // grant lets the installer open the content uri.
            applicationContext.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: Exception) {
            // If the installer can't be opened, the failure is only logged; the user sees nothing.
            LogCat.e("---> 无法打开安装包 ${e.message}")
        }
    }
}
