/*
 * Keeps a dynamic draft as a Serializable object and turns it into a RequestDynamicBean for
 * submission. getDynamicBean copies the draft's fields onto a new request, except that the image
 * list comes from its argument. The local-only values localTypeIsVideo, localCircleName and
 * isPublishError are not carried over.
 */
package com.alreno.zhizhe.bean

import java.io.Serializable

class DynamicDraftBean : Serializable {
    var title: String = ""
    /**
     * 被提及的用户ID集合
     */
    var atUserIdList: MutableList<String> = mutableListOf()

    var circleId: Long = 0
    var content: String = ""
    var description: String = ""
    /**
     * 草稿id
     */
    var id: Long = 0
    /**
     * 图片列表
     */
    var imageList: MutableList<String> = mutableListOf()
    /**
     * true为该动态匿名发布，false为非匿名发布
     */
    var postAnonymously: Boolean = false
    /**
     * 参考链接
     */
    var referenceURL: String = ""
    /**
     * 链接的图片
     */
    var referenceURLImg: String = ""
    /**
     * 参考链接的标题
     */
    var referenceURLTitle: String = ""
    /**
     * 提交方式
     */
    var submitType: Int = 1

    /**
     * 类型
     */
    var type: Int = 0

    /**
     * 此动态是否包含视频
     */
    var localTypeIsVideo: Boolean = false
    /**
     * 视频Id
     */
    var videoId: String = ""
    /**
     * 本地圈子名称
     */
    var localCircleName: String = ""
    /**
     * 该动态是否发布失败
     */
    var isPublishError: Boolean = false
    /**
     * 动态是否在圈子可见
     */
    var visibleInCircle: Boolean = false

    /**
     * The result's imageList is always the images argument, never this draft's imageList, so
     * passing an empty list sends no images even when the draft has some.
     */
    fun getDynamicBean(images: MutableList<String>): RequestDynamicBean {
        return RequestDynamicBean().also {
            it.title = title
            it.atUserIdList = atUserIdList
            it.circleId = circleId
            it.content = content
            it.description = description
            it.id = id
            it.imageList = images
            it.postAnonymously = postAnonymously
            it.referenceURL = referenceURL
            it.referenceURLImg = referenceURLImg
            it.referenceURLTitle = referenceURLTitle
            it.submitType = submitType
            it.type = type
            // Only videoId marks a video in the request, because localTypeIsVideo is not copied.
            it.videoId = videoId
            it.visibleInCircle = visibleInCircle
        }
    }
}
