/*
 * Holds one circle's data as a mutable, Serializable object, mostly plain fields, plus three
 * computed properties that are recomputed on each read. Two of them join a list of strings with
 * "、" for display, and the third copies five fields into a new update request.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable
import java.math.BigDecimal

class CircleBean(
        var avatar: String,
        var countMember: Int,
        var countPick: Int,
        var countPost: Int,
        var coverImg: String,
        var id: Long,
        var introduction: String,
        var ownerAvatar: String,//精英社圈主头像
        var ownerId: Long,
        var ownerName: String,//精英社圈主名称
        var price: BigDecimal,
        var newPostCount: Int,
        var title: String,
        var certificationList: List<String>,//精英社圈主认证信息
        var circleActiveTime: String,
        var createTime: String,
        var discountedPrice: String,
        var discountedTag: String,
        var inviterRewards: Int = 0,
        var join: Boolean,
        var priceType: Int = 0,
        var privacy: Boolean,
        var limitFree: Boolean,
        var privacyApplied: Boolean,
        var recIntroduction: String,
        var ownerSign: String,//精英社圈主签名
        var ownerCertificationList: List<String>,//精英社圈主认证信息
        var roleType: Int,//roleType：圈内身份
        var onRankType: Int,
        var discountedTagType: Int,
        var close: Boolean,
        var joinTime: String,
        var specialFollow: Boolean,// 特别关注
        var shieldNewPostMessage: Boolean,
        var banToPost: Boolean,//是否全员禁言
        var openOwnerPostTab: Boolean,//圈主单独成立话题
        var viewTenPost: Boolean,
        var allowCopyPost: Boolean,
        var allowPostVideo: Boolean,
        var allowReplyImg: Boolean
) : Serializable {
    /**
     * Recomputed on every read: temp counts the items seen, so the first item is taken as is and
     * each later one is appended after "、"; an empty list gives "", e.g. ["A","B","C"] gives
     * "A、B、C".
     */
    val certificationText: String //精英社圈主认证信息
        get() {
            var text = ""
            if (certificationList.isNotEmpty()) {
                var temp = 0
                for (i in certificationList) {
                    text =
                            if (temp > 0) {
                                "$text、$i"
                            } else {
                                i
                            }
                    temp++
                }
            }
            return text
        }

    /**
     * Builds a new RequestUpdateCircleBean on each read, so reassigning its fields doesn't touch
     * this object; only id, price, title, introduction and recIntroduction are copied, and other
     * request fields keep the values its no-argument constructor sets.
     */
    val uplateBean: RequestUpdateCircleBean
        get() {
            val requestUpdateCircleBean = RequestUpdateCircleBean()
            requestUpdateCircleBean.id = id
            requestUpdateCircleBean.price = price
            requestUpdateCircleBean.title = title
            requestUpdateCircleBean.introduction = introduction
            requestUpdateCircleBean.recIntroduction = recIntroduction
            return requestUpdateCircleBean
        }
    /**
     * Joins with "、" like certificationText, e.g. ["A","B"] gives "A、B", but an empty list falls
     * back to ownerSign instead of "".
     */
    val ownerCertificationContent: String//精英社圈主认证信息
        get() {
            val builder = StringBuffer("")
            if (ownerCertificationList.isNotEmpty()) {
                var temp = 0
                for (i in ownerCertificationList) {
                    if (temp > 0) {
                        builder.append("、")
                    }
                    builder.append(i)
                    temp++
                }
            } else {
                builder.append(ownerSign)
            }
            return builder.toString()
        }
}
