package com.alreno.zhizhe.bean

/**
 * 设置圈主邀请
 */
data class RequestCircleOwnerInvitationBean(
        val circleId: Long,
        val limitCount: Int,
        val price: Int,
        val priceType: String
)
