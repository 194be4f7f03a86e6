package com.alreno.zhizhe.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * 用户 圈子邀请码
 */
class CircleAwardInvitationForUserBean(
    var circleId: Long = 0,
    var id: Long = 0,
    var inviteesAvatar: String = "",
    var inviteesId: Long = 0,
    var inviteesName: String = "",
    var inviterRewards: BigDecimal = BigDecimal(0),
    var statusType: Int = 0,
    var type: Int = 0,
    var statusTypeStr: String = "",
    var fundsTypeStr: String = "",
    var title: String = ""
) : Serializable {

}
