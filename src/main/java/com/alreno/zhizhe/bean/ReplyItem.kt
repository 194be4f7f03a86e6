/*
 * Holds one comment record with its author, content, images, like and reply counts, and a nested
 * replyList of second-level replies. Java serialization of an item also writes each
 * SecondCommentBean in replyList, so that type must be Serializable too or writing fails with
 * NotSerializableException.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * As a data class, equals and hashCode cover every property, so two items match only when their
 * imageList and replyList are equal element by element.
 */
data class ReplyItem(
        /**评论是否匿名*/
        val anonymous: Boolean,
        /**是否是发帖人*/
        val author: Boolean,
        val authorAvatar: String,
        /**评论人id*/
        val authorId: Long,
        /**评论人昵称*/
        val authorName: String,
        val authorRoleType: Int,
        val circleRoleType: Int,
        /**评论内容*/
        val content: String,
        /**时间*/
        val distanceTime: String,
        /**记录id*/
        val id: Long,
        /**评论图片*/
        val imageList: List<String>,
        /** 二级评论回复@的userId */
        val includedUserId: Long,
        /** 二级评论 回复@ 的 name */
        val includedUserName: String,
        val like: Boolean,
        val likeCount: Int,
        val replyCount: Int,
        /**
         * 二级评论列表
         */
        val replyList: List<SecondCommentBean>,
        val stickTop: Boolean
) : Serializable
