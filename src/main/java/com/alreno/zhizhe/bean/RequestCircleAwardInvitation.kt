package com.alreno.zhizhe.bean

/**
 * Both reward fields are strings holding the codes "1" or "2", while type is an Int.
 */
data class RequestCircleAwardInvitation(
    val circleId: Long,
    /** 受邀者的奖励方式 1-现金，2-资产*/
    val inviteesRewards: String,
    /** 邀请者的奖励方式 1-现金，2-资产*/
    val inviterRewards: String,
    /** 奖励类型 1-注册奖，2-完成人脸识别奖*/
    val type: Int
)
