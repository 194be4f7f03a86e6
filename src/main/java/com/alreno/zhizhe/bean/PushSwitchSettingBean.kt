/*
 * Pairs a push setting type with its on or off state.
 */
package com.alreno.zhizhe.bean

data class PushSwitchSettingBean(
    val settingSwitch: Boolean,
    val settingType: Int
)
