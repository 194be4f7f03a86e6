/*
 * Carries one user found by search, with profile counts, follow state and privacy switches; every
 * property is a var with no default, so callers must pass all twelve values.
 */
package com.alreno.zhizhe.bean

/**
 * As a data class, equals, hashCode and copy cover all twelve properties, so changing any var also
 * changes its equality and hash.
 */
data class SearchUserBean(// 头像
                          var avatar: String,
                          // 粉丝数
                          var countFans: Int,
                          // 关注数
                          var countFollow: Int,
                          // 云迹数
                          var countFootprint: Int,
                          // 用户发帖数
                          var countPost: Int,
                          //1：未关注 2：已关注 3：互相关注 0：本人
                          var followType: Int,
                          // 用户性别， 0为int特殊值，表示非特殊类型
                          var gender: Int,
                          // 用户id
                          var id: Long,
                          var imUserName: String,
                          // 用户名
                          var name: String,
                          // 接受我的消息，true同意查看个人信息，false拒绝查看个人信息
                          var openHomepage: Boolean,
                          // 接受我的消息，true同意留言、私信，false拒绝留言、私信
                          var openMessage: Boolean)
