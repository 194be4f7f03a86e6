/*
 * Carries a login's access token, required user data and an optional IM user.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class OAuthLoginBean(
        var accessToken: String = "",
        var imUserDto: ImUserDto? = null,
        var userDto: UserDto
) : Serializable
