/*
 * Read-only, serializable user summary with media previews. certificationText joins the
 * certifications with 、, so ["A","B"] gives "A、B".
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

data class UserItem(
    val avatar: String,
    val description: String,
    val followType: Int,
    val id: Long,
    val name: String,
    val sign: String,
    val mediaList: List<UserMediaItem>,
    val certificationList: List<String>
): Serializable {
    val certificationText: String get() {
        return certificationList.joinToString(separator = "、")
    }
}
