package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * 圈子留言板实体类
 *
 */
data class CircleMessageBoardDto(
        var avatar: String = "",
        var circleActiveTime:String="",
        var close:Boolean=false,
        var coverImg: String ="",
        var id:Long=0,
        var messageBoardPostDtoList:MutableList<MessageBoardPostDto>  = ArrayList(),
        var onRankIndex:Int=0,
        var onRankType:Int=0,
        var title: String = "",
        var unreadCount:Int=0
) : Serializable
