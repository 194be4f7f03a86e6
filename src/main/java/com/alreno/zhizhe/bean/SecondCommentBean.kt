/*
 * Holds one comment reply's data in mutable fields that start empty, zero or false. It implements
 * Serializable so a whole reply can be passed through Java serialization.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

class SecondCommentBean : Serializable {

    var anonymous = false
    var author = false
    var authorId: Long = 0
    var authorRoleType = 0
    var circleRoleType = 0
    var id: Long = 0
    var includedUserId: Long = 0
    var like = false
    var likeCount = 0
    var parentReplyId: Long = 0
    var postAnonymously = false
    var replyCount = 0
    var stickTop = false

    var authorAvatar = ""
    var authorName = ""
    var distanceTime = ""
    var description = ""
    /**
     * Each instance gets its own new empty list, so adding images to one reply never changes
     * another.
     */
    var imageList = mutableListOf<String>()
    var includedUserName = ""

    /**
     * 评论具体内容
     */
    var content: String = ""
}
