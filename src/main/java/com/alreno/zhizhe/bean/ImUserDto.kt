/*
 * Holds a changeable user name and password, and is Serializable.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class ImUserDto(
        var imUserName: String = "",
        var password: String = ""
) : Serializable
