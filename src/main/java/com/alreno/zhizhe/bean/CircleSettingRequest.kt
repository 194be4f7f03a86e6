package com.alreno.zhizhe.bean

/**
 * 圈子相关的权益和各种设置
 */
data class CircleSettingRequest(val id:Long,val type:Int)
