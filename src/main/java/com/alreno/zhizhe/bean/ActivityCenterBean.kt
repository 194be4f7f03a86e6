package com.alreno.zhizhe.bean

import com.alreno.zhizhe.utils.TimeUtils

/**
 * 描述: 活动
 */
data class ActivityCenterBean(
        val cover: String,//活动封面
        val endTime: String,//结束时间
        val id: Long,//活动id
        val shareCover: String,//分享封面
        val shareDescription: String,//分享描述
        val shareTitle: String,//分享标题
        val startTime: String,//开始时间
        val title: String,//活动标题
        val url: String//h5地址
) {
    /**
     *  描述:  结束时间晚于当前时间时返回 true, 即活动未结束
     */
  fun  checkActivityGoing():Boolean{
        // The result depends on the current time, so it can change between calls on the same
        // instance.
        return TimeUtils.checkTimeIsAfterNow(endTime)
    }
}
