package com.alreno.zhizhe.bean

/**
 * 设置限时免费
 */
data class RequestCircleLimitFreeSettingBean(
        val circleId: Long,
        val limitCount: Int,
        val limitMonth: Int,
        val type: Int
)
