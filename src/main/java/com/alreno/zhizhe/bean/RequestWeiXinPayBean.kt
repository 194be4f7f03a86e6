/*
 * Serializable payment request for a circle, carrying the user id and the discounted price and tag
 * as strings.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class RequestWeiXinPayBean(
        val circleId: Long,
        val discountedPrice: String,
        val discountedTag: String,
        val userId: Long
) : Serializable
