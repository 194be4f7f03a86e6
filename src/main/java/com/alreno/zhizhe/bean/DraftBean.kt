/*
 * Immutable summary of one saved draft, for listing drafts by type.
 */
package com.alreno.zhizhe.bean

data class DraftBean(
    val coverImg: String,
    val description: String,
    val distanceTime: String,
    val id: Long,
    val mediaType: Int,
    val title: String,
    /**
     * 草稿类型
     */
    val type: Int
)
