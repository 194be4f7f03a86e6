package com.alreno.zhizhe.utils

import java.security.MessageDigest

object MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    @JvmStatic
    fun md5(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
