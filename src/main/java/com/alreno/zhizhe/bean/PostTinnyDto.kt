/*
 * Compact post summary whose display text is the title, or the summary when the title is empty.
 */
package com.alreno.zhizhe.bean

data class PostTinnyDto(
    val description: String,
    val id: Long,
    val mediaType: Int,
    var title: String,
    var summary: String,
    val type: Int
) {
    fun getContextData(): String {
        return if (title.isNotEmpty()) title else summary
    }
}
