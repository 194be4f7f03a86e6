/*
 * Holds one approval entry: avatar, id, message, name and numeric status.
 */
package com.alreno.zhizhe.bean

data class ApprovalBean(
    var avatar: String,
    var id: Long,
    var message: String,
    var name: String,
    var statusType: Int
)
