/*
 * Immutable record of one complaint ticket: when it was filed and handled, who filed it, its
 * target, reason and result.
 */
package com.alreno.zhizhe.bean

data class ComplaintDetailBean(
    /**
     * 创建时间
     */
    val createTime: String,
    /**
     * 处理结果
     */
    val dealResult: String,
    /**
     * 处理时间
     */
    val dealTime: String,
    /**
     * 投诉单id
     */
    val id: Long,
    /**
     * 投诉原因
     */
    val reason: String,
    /**
     * 投诉对象
     */
    val target: String,
    /**
     * 投诉用户类型
     */
    val userType: Int
)
