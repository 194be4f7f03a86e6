/*
 * Holds one user's profile as a mutable data class that can be written with Java serialization, so
 * every field can be read and changed after creation.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

/**
 * Every parameter has a default, so on the JVM Kotlin also generates a no-argument constructor,
 * and equals and hashCode compare all the listed fields.
 */
data class UserDto(

        var avatar: String = "",//头像图片

        var birth: String = "",//生日

        var fistRegister: Boolean = false,

        var gender: Int = 0,

        var id: Long = 0,

        var name: String = "",//用户昵称

        var password: String = "",//用户密码

        var imUserName: String = "",

        var phone: String = "",//用户手机号

        var sign: String = "",//用户个性签名

        var writerStatus: Int = 0,//用户成为作家的审核状态

        var certificationList: List<String> = arrayListOf(),//列表

        var countFans: Int = 0,//粉丝数目

        var countFollow: Int = 0,//关注数目

        var countFootprint: Int = 0,//足迹数量

        var countPost: Int = 0,//文章数量

        var cover: String = "",//背景图片

        var followType: Int = 0,//关注状态

        var integral: Int = 0,

        var openHomepage: Boolean = false,//首页设置是否开放

        var openMessage: Boolean = false//是否允许咨询

) : Serializable
