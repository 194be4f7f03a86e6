package com.alreno.zhizhe.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * 圈子邀请码
 */
class CircleAwardInvitationBean(
    var avatar: String = "",
    var circleId: Long = 0,
    var createKeyUserRole: Int = 0,
    var id: Long = 0,
    var inviteKey: String = "",
    var inviteesAvatar: String = "",
    var inviteesId: Long = 0,
    var inviteesName: String = "",
    var inviterRewards: BigDecimal = BigDecimal(0),
    var inviterId: Long = 0,
    var inviterName: String = "",
    var inviteesRewards: BigDecimal = BigDecimal(0),
    var openAwardInvitation: Boolean = false,
    var ownerId: Int,
    var ownerAvatar: String = "",
    var ownerName: String = "",
    var statusType: Int = 0,
    var title: String = "",
    var statusTypeStr: String = "",
    var fundsTypeStr: String = "",
    var price: BigDecimal = BigDecimal(0),
) : Serializable {

}
