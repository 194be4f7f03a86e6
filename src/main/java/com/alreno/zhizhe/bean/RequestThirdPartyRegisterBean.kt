/*
 * Request that pairs third-party profile fields with a phone number and SMS code.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * Every field has a default, so an instance can be created empty and filled in later.
 */
data class RequestThirdPartyRegisterBean(
        var avatar: String = "",
        var gender: Int = 0,
        var location: String = "",
        var name: String = "",
        var phone: String = "",
        var sign: String = "",
        var smsCode: String = "",
        var thirdPartyType: Int = 0,
        var uuid: String = ""
) : Serializable
