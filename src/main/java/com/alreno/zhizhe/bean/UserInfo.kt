/*
 * Holds a user's profile as a mutable, serializable data class in which every field has a default,
 * so an instance can be built empty and filled in later. userCertificationContent derives display
 * text from the certification list.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class UserInfo(
    var avatar: String = "",
    var birth: String = "",
    var certificationList: MutableList<String> = arrayListOf(),
    var countFans: Int = 0,
    var countFollow: Int = 0,
    var countFootprint: Int = 0,
    var countViewPost: Int = 0,
    var countPost: Int = 0,
    var followType: Int = 0,
    var gender: Int = 0,
    var id: Long = 0,
    var integral: Int = 0,
    var openHomepage: Boolean = false,
    var openMessage: Boolean = false,
    var imUserName: String = "",
    var cover: String = "",
    var name: String = "",
    var sign: String = "") : Serializable {
    // 获取用户认证信息
    val userCertificationContent: String get() {
        val buffer = StringBuffer("")
        if (certificationList.isNotEmpty()) {
            // A separator goes only before items after the first, so ["A","B"] gives "A、B", and an
            // empty list gives an empty string.
            certificationList.forEachIndexed { index, item ->
                if (index > 0) {
                    buffer.append("、")
                }
                buffer.append(item)
            }
        }
        return buffer.toString()
    }
}
