/*
 * Serializable, immutable pairing of an image string with a title string.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class TitleAndImgBean(
    val img: String,
    val title: String
) : Serializable
