/*
 * Immutable, serializable request carrying a third-party account's profile fields, its type code
 * and uuid.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class RequestThirdPartyBean(
        val avatar: String,
        val gender: Int,
        val location: String,
        val name: String,
        val sign: String,
        val thirdPartyType: Int,
        val uuid: String
) : Serializable
