/*
 * Holds one reply's author, content, images, counts and flags as read-only properties;
 * FootprintBean keeps one of these as its latest reply.
 */
package com.alreno.zhizhe.bean

/**
 * Every property is non-null with no default, so each must be supplied when constructing.
 */
data class FootprintReplyDto(
    val anonymous: Boolean,
    val author: Boolean,
    val authorAvatar: String,
    val authorId: Long,
    val authorName: String,
    val authorRoleType: Int,
    val circleRoleType: Int,
    val content: String,
    val distanceTime: String,
    val id: Long,
    val postId: Long,
    val followType: Int,
    val type: Int,
    val imageList: List<String>,
    val includedUserId: Long,
    val includedUserName: String,
    val referenceContent: String,
    val like: Boolean,
    val likeCount: Int,
    val replyCount: Int,
    val stickTop: Boolean
)
