/*
 * Holds one message-center entry; its list row layout depends on whether an author is attached.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class MessageListBean(
        var actionType: Int = 0,
        var description: String = "",
        var distanceTime: String = "",
        var id: Long = 0,
        var relatedId: Long = 0,
        var title: String = "",
//      消息中心头像
        var authorAvatar: String = "",
        var authorId: Long = 0,
        var authorName: String = "",
        var url: String = "",
        var relatedContent: String = "",
        var inviteAdminType: Int = 0
) : MultiItemEntity {
    /**
     * Row type is 1 only when authorId is positive; for example, the default authorId of 0 gives
     * type 0.
     */
    override val itemType: Int get() = if (authorId > 0) 1 else 0
}
