package com.alreno.zhizhe.bean

/**
 * 邀请码设置
 */
data class CircleAwardInvitationSettingBean(
    val circleId: Long,
    val inviteesRewards: String,
    val inviterRewards: String,
    val type: Int
)
