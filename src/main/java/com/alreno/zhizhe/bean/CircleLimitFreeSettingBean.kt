/*
 * Circle limit-free setting; every field is required and read-only.
 */
package com.alreno.zhizhe.bean

data class CircleLimitFreeSettingBean(
    val circleId: Int,
    val limitCount: Int,
    val limitMonth: Int,
    val type: Int
)
