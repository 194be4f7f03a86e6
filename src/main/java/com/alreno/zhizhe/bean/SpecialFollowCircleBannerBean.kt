/*
 * Immutable banner record pairing a circle id, title and cover image with PostTinnyDto entries.
 */
package com.alreno.zhizhe.bean

data class SpecialFollowCircleBannerBean(
        val circleId: Long,
        val postTinnyDtoList: List<PostTinnyDto>,
        val title: String,
        val coverImg: String
)
