package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * Every field is a var with a default, so it can be built empty and filled in; the codes for
 * actionType and msgType are listed inline.
 */
data class UMNotificationBean(
        var actionType: Int = 0, //动作:1文章,2专题,3课程，4圈子，5话题，6rss，7问答
        var relatedId: Long = 0L, //主体id 消息体为会时话赋值：(comment内的私信id,子评论发送人id,父评论发送人id）
        var url: String = "",
        var msgRelatedId: Long = 0L,
        var msgType: Int = 0 // 消息类型（1 评论，2回复，3点赞，4关注，5收藏 6申请圈子管理员 7 加入圈子 8退出圈子 9通知邀请入圈 10邀请加入圈子拒绝(没用)  11会话,
                // 12系统通知 13私信 14评论主体
) : Serializable {
}
