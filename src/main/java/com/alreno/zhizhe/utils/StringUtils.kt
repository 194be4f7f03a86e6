package com.alreno.zhizhe.utils

object StringUtils {

    /** Null, empty or only blanks. */
    @JvmStatic
    fun isEmpty(s: String?): Boolean = s.isNullOrBlank()
}
