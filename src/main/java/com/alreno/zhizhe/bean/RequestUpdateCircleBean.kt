/*
 * Serializable request describing edits to the circle identified by id.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * Fields other than id default to null, so a caller sets only the ones it changes; id defaults to
 * 0.
 */
data class RequestUpdateCircleBean(
        var avatar: String? = null,
        var cover: String? = null,
        var id: Long = 0,
        var introduction: String? = null,
        var modifyPrice: Boolean? = null,
        var price: BigDecimal? = null,
        var priceType: Int? = null,
        var recIntroduction: String? = null,
        var title: String? = null
) : Serializable
