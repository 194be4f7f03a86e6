/*
 * Holds a short user profile. Every parameter has a default, so calling with no arguments gives
 * empty text and zero numbers.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

class SimpleUserBean(
        var avatar: String = "",
        var circleRoleType: Int = 0,
        var followType: Int = 0,
        var id: Long = 0,
        var name: String = "",
        var sign: String = ""
) : Serializable
