/*
 * Holds a circle's display fields without setters. Equality and copy use all eight properties.
 */
package com.alreno.zhizhe.bean

data class SimpleCircleBean(
    val avatar: String,
    val introduction: String,
    val startTime: String,
    val endTime: String,
    val recIntroduction: String,
    val circleRoleType: Int,
    val id: Long,
    val title: String
)
