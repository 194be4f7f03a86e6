/*
 * Carries a circle's activity counts as read-only values, each today figure paired with a total;
 * todayPostRead is a String while totalPostRead is an Int, so the two can't be compared directly.
 */
package com.alreno.zhizhe.bean

data class CircleContentDataBean(
        val todayCollect: Int,
        val todayPick: Int,
        val todayPost: Int,
        val todayPostLike: Int,
        val todayPostRead: String,
        val todayReply: Int,
        val todayReplyLike: Int,
        val todayShare: Int,
        val totalCollect: Int,
        val totalPick: Int,
        val totalPost: Int,
        val totalPostLike: Int,
        val totalPostRead: Int,
        val totalReply: Int,
        val totalReplyLike: Int,
        val totalShare: Int
)
