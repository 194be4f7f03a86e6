package com.alreno.zhizhe.bean

/**
 * 设置开关
 */
data class RequestCircleSwitchSettingBean(
        val circleId: Long,
        val settingSwitch: Boolean,
        val settingType: Int
)
