/*
 * Pairs a privacy setting's type code with whether its switch is on.
 */
package com.alreno.zhizhe.bean

data class UserPrivacySettingBean(
    val settingSwitch: Boolean,
    val settingType: Int
)
