/*
 * Mutable holder for a reply being sent; every field has a default, so an instance can be created
 * empty and then filled in.
 */
package com.alreno.zhizhe.bean

class ReplyRequestBean {
    /**
     * 是否匿名
     */
    var anonymous: Boolean = false

    /**
     * 被回复的用户id
     */
    var includedUserId: Long = 0

    var postId: Long = 0

    /**
     * Unlike the other ids, this one defaults to null rather than 0.
     */
    var replyId: Long? = null

    var atUserIdList: List<String> = arrayListOf()

    /**
     * 回复内容
     */
    var content: String = ""

    /**
     * 回复图片
     */
    var imageList: MutableList<String> = arrayListOf()
}
