package com.alreno.zhizhe.bean

/**
 * 开关设置项
 *
 * [settingSwitch] 开关的状态
 *
 * [settingType] 开关的类型
 */
data class CircleSwitchSettingBean(
    val settingSwitch: Boolean,
    val settingType: Int
)
