/*
 * Holds one post's detail data and serves it to a multi-type list adapter through itemType, which
 * picks a layout from the content and media fields. It is Serializable, so it can be passed as a
 * whole. Two getters derive display text: one joins the author's certifications and one picks the
 * body text. isHide sits in the class body rather than the constructor, so equals, hashCode, copy
 * and toString ignore it.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * The parameters without defaults must be given at construction: anonymous, lastOperationUserName,
 * vodVideoId, summary, content, coverImg, circleRecIntroduction and askForUserName.
 */
data class DynamicDetailBean(
    var anonymous: Boolean, //是否匿名
    var atUserIdList: MutableList<String> = mutableListOf(),
    var author: Boolean = false, //是否是作者
    var authorAvatar: String = "", //帖子作者信息
    var authorId: Long = 0,
    var authorName: String = "",
    var authorSign: String = "",
    var circleId: Long = 0,
    var circleTitle: String = "",
    var circleAvatar: String = "",
    var circleRoleType: Int = 0, //0=普通成员，1=默认成员，2=精华成员，3=管理员，4=创建者
    var circleViewsRemaining: Int = 0, //圈圈剩余浏览次数
    var collect: Boolean = false, //当前用户是否收藏
    var collectCount: Int = 0,
    var contentType: Int = 0,
    var description: String = "", //帖子内容
    var distanceTime: String = "",
    var followType: Int = 0, //0=未主动关注也非相互｜1=关注对方｜2=互相关注【关注该用户或者是其他用户】
    var id: Long = 0,  //帖子id
    var imageList: MutableList<String> = mutableListOf(),
    var lastOperation: String = "",
    var lastOperationUserId: Long = 0,
    var lastOperationUserName: String,
    var like: Boolean = false, //当前用户是否喜欢
    var likeCount: Int = 0,
    var mediaType: Int = 0,
    var referenceURL: String = "",
    var referenceURLImg: String = "",
    var referenceURLTitle: String = "",
    var replyCount: Int = 0,
    var title: String = "",
    var vodVideoId: String,  //阿里云视频id,根据这个相应打开阿里云视频
    var tabList: MutableList<TagBean> = mutableListOf(),
    var summary: String,
    var stickTop: Boolean = false, //是否置顶
  var replyList:MutableList<CommentBean> = mutableListOf(), //评论
    var pick: Boolean = false, //是否精选了该帖
    var authorIsCircleOwner: Boolean = false, //作者是否是圈主
    var content: String,
    var coverImg: String,
    var authorCertificationList: MutableList<String> = mutableListOf(),
    var banToPost: Boolean = false, //圈圈是否禁止发帖:true=禁止 false=允许
    var authorBanToPost: Boolean = false, //用户是否被圈圈禁止发帖:true=禁止 false=允许
    var circleViewsBefore: Boolean = false, //true=获取之前 false=获取后
    var allowCopyPost: Boolean = true,     //圈圈帖子当前是否允许拷贝
    var allowReplyImg: Boolean = true,     //当前评论是否允许图片
    var circleRecIntroduction: String,
    var askForUserName: String,
    var askHasSolve: Int = 0,  //0 待解决 1已解决
    var askForUserId: Long = 0,//提问人id
    var statusType: Int = 0, //获取的帖子峰状态 1=显示该条数据 2=封禁 3=撤回(该条数据没有主动下架) 4=删除(处于回收站，不展示)
) : Serializable, MultiItemEntity {
    override val itemType: Int
        get() {
            // contentType 1 or 2 gives 11 whatever the media is. Otherwise mediaType 1 gives the
            // image count, so 3 images give 3 and an empty list gives 11. mediaType 2 gives 10,
            // and any other value gives 11.
            return if (contentType == 1) 11
            else if (contentType == 2) 11
            else if (mediaType == 1) {
                if (imageList.isNotEmpty()) imageList.size
                else 11
            } else if (mediaType == 2) 10
            else 11
        }

    //authorCertificationList 信息可为空

    val certificationText: String get() {
        var str = ""
        // An empty list returns "" without looping.
        if (authorCertificationList.isNullOrEmpty()) return str
        else {
            // The first entry seeds the string and each later one is appended after "、", so
            // ["A","B"] gives "A、B".
            authorCertificationList.forEachIndexed { index, s ->
                if (index > 0) {
                    str += ("、" + s)
                } else str = s
            }
        }
        return str
    }

    val contentText: String get() {
        return when {
            // summary wins over description, and "" is returned when both are empty.
            summary.isNotEmpty() -> summary
            description.isNotEmpty() -> description
            else -> ""
        }
    }
    /** 仅前端用 是否被屏蔽*/
    var isHide:Boolean=false
}
