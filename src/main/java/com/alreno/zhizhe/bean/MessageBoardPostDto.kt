/*
 * Mutable Serializable record; every field defaults to zero or empty, so it can be built without
 * arguments.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class MessageBoardPostDto(
    var contentType: Int = 0,
    var id: Long = 0,
    var mediaType: Int = 0,
    var summary: String = "",
    var title: String = "",
) : Serializable
