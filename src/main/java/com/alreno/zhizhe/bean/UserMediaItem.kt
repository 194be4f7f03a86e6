/*
 * Serializable pair of a media type code and a cover image URL.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class UserMediaItem(
    val type: Int,
    val coverImgURL: String
): Serializable
