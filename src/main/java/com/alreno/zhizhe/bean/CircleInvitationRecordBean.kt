package com.alreno.zhizhe.bean

import java.math.BigDecimal

/**
 * Every field has a default, so it can be built with no arguments; income starts at zero.
 */
data class CircleInvitationRecordBean(
    //头像
    var avatar: String = "",
    //邀请人ID
    var id: Long = 0L,
    //圈主头像
    var ownerAvatar: String = "",
    //收益
    var inviteIncome: BigDecimal = BigDecimal(0),
    //加入数量
    var joinCount: Int = 0,
    //被邀请人ID
    var inviteesId: Long = 0L,
    //昵称
    var name: String = "",
    //退出数量
    var refundCount: Int = 0
)
