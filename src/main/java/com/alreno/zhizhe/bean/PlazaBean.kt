/*
 * Wraps a post and an optional user as one plaza entry whose item type picks its list layout.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/**
 * @description: 广场数据
 */
data class PlazaBean(
    val postItem: DynamicDetailBean,
    val type: Int = 1,
    val userItem: UserItem? = null
) : Serializable, MultiItemEntity {
    override val itemType get() =
        when (type) {
            1 -> {
                when {
                    // Content types 1 and 2 yield 11 before media type is checked; 12 images yield
                    // 9, and an empty list yields 0.
                    postItem.contentType == 1 || postItem.contentType == 2 -> 11
                    postItem.mediaType == 1 -> if (postItem.imageList.size >= 9) 9 else postItem.imageList.size// 图文类型
                    postItem.mediaType == 2 -> 10//  视频类型
                    else -> 11
                }
            }
            else -> 0
        }

}
