/*
 * Holds one IM contact's profile and session settings. It implements Serializable so it can be
 * passed as an intent extra into ChatMoreActivity. The flag fields are Ints, and that screen
 * treats isDisturb and isSessionInTop as on only when they equal 1.
 */
package com.alreno.zhizhe.im

import java.io.Serializable

class IMUserBean (var avatar: String = "",
                     /**
                      * 用户认证关注类型
                      */
                     var followType: Int = 0,
                     var getMessageCount: Int = 0,//获取到的消息条数
                     var isIBanToMessage: Int = 0,//是否会话设置过不接收未关注用户发来的消息
                     var isIInBlackList: Int = 0,//我是否在对方黑名单里头
                     var isOnlyFriendToMessage: Int = 0,//是否会话设置过只接收互相关注(朋友)发来的消息
                     var sendMessageCount: Int = 0,//发送的消息条數
                     var isSessionInTop: Int = 0,//是否置顶
                 var isDisturb : Int=0,//是否免打扰
                     var id: Long = 0L,
                     var name: String = "",
                     var sign: String = "") : Serializable
