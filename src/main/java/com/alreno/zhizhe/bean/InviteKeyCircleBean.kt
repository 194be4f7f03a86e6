/*
 * Holds one circle's id, title, avatar and role type, all read-only.
 */
package com.alreno.zhizhe.bean

data class InviteKeyCircleBean(
    val avatar: String,
    val circleRoleType: Int,
    val id: Long,
    val title: String
)
