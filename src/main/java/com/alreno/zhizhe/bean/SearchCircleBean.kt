/*
 * Describes one circle in search results, with its owner, counters and the viewer's membership
 * state.
 */
package com.alreno.zhizhe.bean

/**
 * All properties are val, so a changed circle state needs a new instance or copy().
 */
data class SearchCircleBean(
    val avatar: String,
    val id: Long,
    val introduction: String,
    val ownerAvatar: String,
    val ownerId: Long,
    val ownerName: String,
    val price: String,
    val recIntroduction: String,
    val roleType: Int,      //-2:未申请；-1:申请中；0:成员；1:创建者；2：管理员
    val title: String,
    val priceType: String,
    val privacy: Boolean,   //true隐私，false公开
    val join: Boolean,      //true加入，false退出
    val limitFree: Boolean, //圈子限时免费
    val countMember:Int,
    val countPick:Int,
    val countPost:Int,
    val coverImg: String
)
