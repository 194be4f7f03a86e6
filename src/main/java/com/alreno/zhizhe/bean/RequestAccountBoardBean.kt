/*
 * Immutable account amounts kept as BigDecimal, so money values keep exact decimal precision.
 */
package com.alreno.zhizhe.bean

import java.math.BigDecimal

data class RequestAccountBoardBean(
    val accountAmount: BigDecimal,
    val amountZZCAndroid: BigDecimal,
    val amountZZCIos: BigDecimal,
    val accountId: Int,
    val freezeAccountMoney: BigDecimal
)
