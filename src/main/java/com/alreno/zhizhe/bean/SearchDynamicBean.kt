package com.alreno.zhizhe.bean

/**
 * Every field has a default, so the class can be built with no arguments; lists default to new
 * empty lists and ids to 0, which for circleId means the post has no linked circle.
 */
class SearchDynamicBean(// 是否是匿名贴  0否  1是
    val anonymous: Boolean = false,
    // @用户列表
    val atUserIdList: MutableList<Int> = arrayListOf(),
    // 作者是不是当前用户
    val author: Boolean = false,
    // 作者头像
    val authorAvatar: String = "",
    // 作者id
    val authorId: Long = 0,
    // 作者姓名
    val authorName: String = "",
    // 作者个性签名
    val authorSign: String = "",
    // 关联圈子的头像
    val circleAvatar: String = "",
    // 有关联圈子的ID,如果是 0 表示不是关联的圈子的贴
    val circleId: Long = 0,
    // 关联圈子的用户权限值，例如，用户在这个圈内的权限
    val circleRoleType: Int = 0,
    // 关联圈子的名字
    val circleTitle: String = "",
    // 圈内访问剩余次数，0为没有访问次数了，如果是-1，表示不限制访问次数
    val circleViewsRemaining: Int = 0,
    // 是否收藏
    val collect: Boolean = false,
    // 收藏数量
    val collectCount: Int = 0,
    // 贴子类型，1：普通贴，2：课程贴
    val contentType: Int = 0,
    // 描述
    val description: String = "",
    // 距离现在的时间段描述  1分钟前，1小时前，1天前，或者yyyy-MM-dd
    val distanceTime: String = "",
    // 是否关注该贴的作者  1：未关注 2：已关注 3：互相关注 0：本人贴
    val followType: Int = 0,
    // 动态id
    val id: Long = 0,
    // 附件列表，可能是图片
    val imageList: MutableList<String> = arrayListOf(),
    // 最近动作  例如小明赞了你赞
    val lastOperation: String = "",
    // 最近动作操作人ID
    val lastOperationUserId: Int = 0,
    // 最近动作操作人名
    val lastOperationUserName: String = "",
    // 与当前用户是不是有点赞关系
    val like: Boolean = false,
    // 点赞数量
    val likeCount: Int = 0,
    // 媒体类型，1：图片贴，2：视频贴
    val mediaType: Int = 0,
    // 参考文献URL
    val referenceURL: String = "",
    // 参考文献图片
    val referenceURLImg: String = "",
    // 参考文献标题
    val referenceURLTitle: String = "",
    // 评论数量
    val replyCount: Int = 0,
    // 标题
    val title: String = "",
    // 视频id，非视频贴是“”
    val vodVideoId: String = "")
