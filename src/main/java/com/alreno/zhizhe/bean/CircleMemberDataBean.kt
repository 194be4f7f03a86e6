/*
 * Carries a circle's member and income statistics, with income amounts kept as strings and every
 * count as an integer; nothing here derives or checks values.
 */
package com.alreno.zhizhe.bean

data class CircleMemberDataBean(
        val todayIncome: String,
        val todayJoinToday :Int,
        val todayDrop :Int,
        val totalMember :Int,
        val specialFollow: Int,
        /**
         *最近一周新增
         */
        val newJoinWeek :Int,
        val totalIncome: String,
        val totalPayCount :Int,
        /**
         *年费会员
         */
        val annualFeeMemberCount: Int
)
