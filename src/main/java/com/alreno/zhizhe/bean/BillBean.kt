/*
 * Serializable bill entry; every field has a default, so BillBean() yields an empty record whose
 * amount is the string "0".
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class BillBean(
    var amount: String = "0",
    var description: String = "",
    var distanceTime: String = "",
    var title: String = "",
    var type: Int = 0,
    var auditTime: String = "",
    var completionTime: String = "",
    var userAvatar: String = "",
    var userName: String = "",
    var remark: String = "",
    var withdrawToBank: String = ""
) : Serializable
