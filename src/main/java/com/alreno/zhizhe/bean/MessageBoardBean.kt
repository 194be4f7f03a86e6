package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.alreno.zhizhe.utils.TimeUtils

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * msgType(int, optional): 消息类型 1系统消息,2消息广场文章消息 ,
 * circleMessageBoardDto (圈子消息广场，当msgType=1时返回): ,
 * content(string, optional): 文章最新一条评论内容 ,
 * isDisturb(int, optional): 是否开启类型免打扰 0不开启,1开启 ,
 * isStickTop(int, optional): 是否置顶 0不置顶,1置顶 ,
 * unreadCount(integer, optional): 未读消息数 ,
 * updateTime(string, optional): 消息更新时间 yyyy-MM-dd HH:mm:ss
 */
data class MessageBoardBean(
    var circleMessageBoardDto: CircleMessageBoardDto = CircleMessageBoardDto(),
    var content: String = "",//最新一条评论
    var isDisturb: Int = 0,
    var isStickTop: Int = 0,
    var msgType: Int = 0,
    var unreadCount: Int = 0,
    var updateTime: String = "",
) : MultiItemEntity, Serializable {

    /**
     * Any msgType other than 1, including the default 0, is shown as type 2.
     */
    override val itemType: Int get() {
        // 消息类型 1系统消息,2消息广场文章消息
        if (msgType == 1) {
            return 1
        } else {
            return 2
        }

    }

    fun getupdateTime(): String {
        // This exact timestamp means "no update time", so an empty string is shown instead of a
        // formatted time.
        return if (this.updateTime == "1970-01-01 08:00:00") {
            ""
        } else {
            TimeUtils.changeTimeFormat(this.updateTime)
        }
    }

    fun getupdateTimeForLong(): Long {
        // The same "no update time" value as getupdateTime gives 0, so both methods treat it
        // alike. An absent (empty) value also gives 0.
        return if (this.updateTime == "1970-01-01 08:00:00" || this.updateTime.isEmpty()) {
            0L
        } else {
            // The pattern must match updateTime exactly. The parse uses the device's default time
            // zone, and malformed text throws instead of falling back to 0.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            format.parse(this.updateTime)?.time ?: 0L
        }
    }

}
