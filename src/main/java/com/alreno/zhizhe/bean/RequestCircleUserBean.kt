/*
 * Immutable value holding a circle id, two user ids and an integer type.
 */
package com.alreno.zhizhe.bean

data class RequestCircleUserBean(
        val circleId: Long,
        val targetUserId: Long,
        val type: Int,
        val userId: Long
)
