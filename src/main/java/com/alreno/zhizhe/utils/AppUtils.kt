package com.alreno.zhizhe.utils

import android.content.Context

object AppUtils {

    /** The installed versionName, or null when it can't be read. */
    @JvmStatic
    fun getVersionName(context: Context): String? = try {
        // Any failure, such as NameNotFoundException, gives null instead of throwing.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }
}
