/*
 * Mutable, serializable circle data whose fields all have defaults; priceType starts at 2.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class RequestCircleBean(
        var avatar: String = "",

        /** 圈子价格 */
        var price: Int = 0,

        var priceType: Int = 2,
        var title: String = ""
) : Serializable
