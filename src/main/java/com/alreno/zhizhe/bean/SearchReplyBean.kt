/*
 * Holds one reply found by search, with its author, text, images, the user replied to and the
 * parent post. All constructor values are read-only and default to empty strings, zero or an empty
 * list.
 */
package com.alreno.zhizhe.bean

class SearchReplyBean(
                       // 是否是匿名评贴  0否  1是
                       val anonymous : Boolean = false,
                       // 评论者头像
                       val authorAvatar : String = "",
                       // 评论者ID
                       val authorId : Long = 0,
                       // 评论者名字
                       val authorName : String = "",
                       // 评论内容
                       val content : String = "",
                       // 距离现在的时间段描述  1分钟前，1小时前，1天前，或者yyyy-MM-dd
                       val distanceTime : String = "",
                       // 评论ID
                       val id : Long = 0,
                       // 附件列表，可能是图片
                       val imageList : MutableList<String> = arrayListOf(),
                       // 被评论人Id,0就是直接评贴的，不为零就是被评论人的
                       val includedUserId : Long = 0,
                       // 被评论人名字
                       val includedUserName : String = "",
                       // 父评论内容
                       val parentContent : String = "",
                       // 父动态贴子ID
                       val postId : Long = 0
) {
    /**
     * The only mutable state; it sits outside the constructor and starts false, so callers can
     * toggle it on an existing reply without rebuilding it.
     */
    var isHide = false
}
