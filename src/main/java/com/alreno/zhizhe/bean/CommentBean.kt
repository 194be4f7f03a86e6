/*
 * Holds one first-level comment with its author, content, images, like state and second-level
 * replies, and is Serializable so it can be passed whole. getReplyContent builds a reply preview
 * from content and imageList. secondAdapter lazily creates one SecondCommentAdapter from replyList
 * and caches it in a transient field, so the adapter is left out of serialization.
 */
package com.alreno.zhizhe.bean

import com.alreno.zhizhe.adapter.SecondCommentAdapter
import java.io.Serializable

class CommentBean : Serializable {

    /**
     * true置顶
     * false不置顶
     */
    var stickTop: Boolean = false

    /**
     * true为该动态匿名发布，false为非匿名发布
     */
    var anonymous: Boolean = false

    var author: Boolean = false

    var authorAvatar: String = ""

    var authorId: Long = 0

    var authorName: String = ""

    /**
     * 评论正文
     */
    var content: String = ""

    /**
     * 评论正文帖子描述
     */
    var description: String = ""

    /**
     * 评论Id
     */
    var id: Long = 0

    /**
     * 评论发布时长
     */
    var distanceTime: String = ""

    /**
     * 评论图片列表
     */
    var imageList: MutableList<String> = mutableListOf()

    var likeCount: Int = 0

    /**
     * 点赞状态
     */
    var like: Boolean = false

    /**
     * 匿名状态
     */
    var postAnonymously: Boolean = false

    var replyCount: Int = 0

    /**
     * 二级评论列表
     */
    var replyList: MutableList<SecondCommentBean> = mutableListOf()

    /**
     * 二级评论组装内容：每张图片在正文前加一个 [图片]
     */
    fun getReplyContent(): String {
        // The local copy shadows the property, so adding prefixes never changes the stored
        // content.
        var content = content
        if (imageList.isNotEmpty()) {
            // Each image adds one prefix at the front: content "hi" with two images gives
            // "[图片][图片]hi", and with no images content is returned unchanged.
            imageList.forEach { image ->
                content = "[图片]".plus(content)
            }
        }

        return content
    }

    /**
     * 请求二级评论的当前页数
     */
    var secondCommentCurrentPage: Int = 0

    /**
     * 圈子角色
     */
    var circleRoleType: Int = 0

    /**
     * 用户角色
     */
    var authorRoleType: Int = 0

    /**
     * 包含用户Id，用于回复二级评论
     */
    var includedUserId: Long = 0

    /**
     * 包含用户昵称，用于回复二级评论
     */
    var includedUserName: String = ""

    /**
     * 二级评论列表适配器
     */
    val secondAdapter: SecondCommentAdapter
        get() {
            if (adapter == null) {
                adapter = SecondCommentAdapter(replyList)
            }

            return adapter as SecondCommentAdapter
        }

    /**
     * Transient keeps the cached adapter out of Java serialization. After deserialization it is
     * null, and the next read of secondAdapter rebuilds it.
     */
    @Transient
    private var adapter: Any? = null
}
