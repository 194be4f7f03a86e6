/*
 * Measures and empties the app's internal cache folder and, when present, its external one; both
 * functions work from the same cacheDirs list.
 */
package com.alreno.zhizhe.utils

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 缓存大小与清理：内部与外部缓存目录
 */
object DataCleanManager {

    /**
     * externalCacheDir is null when external storage is unavailable; listOfNotNull drops it.
     */
    private fun cacheDirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /**
     * Only the contents are deleted; the cache folders themselves remain.
     */
    @JvmStatic
    fun cleanApplicationData(context: Context) = cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }

    /** Size of the caches as "0K", "12.50KB", "3.20MB" or "1.01GB". */
    @JvmStatic
    fun getTotalCacheSize(context: Context): String {
        // walk descends into subfolders, and only files add to the byte total.
        val size = cacheDirs(context).sumOf { dir -> dir.walk().filter(File::isFile).sumOf { it.length() } }.toDouble()
        return when {
            // Example: 1500 bytes gives 1500 / 1024 = 1.46, so "1.46KB". Anything under 1024 bytes
            // reports "0K".
            size < 1024 -> "0K"
            size < 1024 * 1024 -> String.format(Locale.ROOT, "%.2fKB", size / 1024)
            size < 1024 * 1024 * 1024 -> String.format(Locale.ROOT, "%.2fMB", size / 1024 / 1024)
            else -> String.format(Locale.ROOT, "%.2fGB", size / 1024 / 1024 / 1024)
        }
    }
}
