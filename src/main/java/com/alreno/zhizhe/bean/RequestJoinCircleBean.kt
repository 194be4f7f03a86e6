/*
 * Immutable data pair of a circle id and a type, compared by value.
 */
package com.alreno.zhizhe.bean

data class RequestJoinCircleBean(
        val id: Long, // 圈子ID
        val type: Int
)
