/*
 * Checks whether a package is installed by looking it up; the lookup throws when the package is
 * absent, and that turns into false.
 */
package com.alreno.zhizhe.utils

import android.content.Context

object CheckThirdPartyAppUtils {

    /** True when WeChat is installed. */
    @JvmStatic
    fun isWeixinAvilible(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.tencent.mm", 0)
        true
    } catch (e: Exception) {
        false
    }
}
