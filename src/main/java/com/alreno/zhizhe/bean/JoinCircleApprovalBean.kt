/*
 * Immutable data class of five values; generated equals, hashCode and copy compare and clone all
 * five.
 */
package com.alreno.zhizhe.bean

data class JoinCircleApprovalBean(
    val avatar: String,
    val id: Long,
    val message: String,
    val name: String,
    val statusType: Int
)
