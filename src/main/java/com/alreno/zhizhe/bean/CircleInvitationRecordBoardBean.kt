/*
 * Holds aggregate invitation totals: commission income, invite count, joins and refunds, all
 * defaulting to zero.
 */
package com.alreno.zhizhe.bean

import java.math.BigDecimal

data class CircleInvitationRecordBoardBean(
    //分佣总收益
    var inviteIncome: BigDecimal = BigDecimal(0),
    //邀请总人数
    var inviteCount: Int = 0,
    //加入人数
    var joinCount: Int =0,
    //退出人数
    var refundCount: Int = 0,
)
