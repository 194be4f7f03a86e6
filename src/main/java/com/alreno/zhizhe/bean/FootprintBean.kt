package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class FootprintBean(
    val footprintId: Long,
    //动态item
    val footprintPostDto: DynamicDetailBean,
    //最新一条回复
    val footprintReplyDto: FootprintReplyDto,
    val type: Int
) : MultiItemEntity {
    //是否折叠
    var isHide = false

    // type 5 and above map to item type 0; otherwise the post's content and media decide
    override val itemType: Int get() {
        return when {
            // Checked first, so a type of 5 or more gives item type 0 whatever the post's content
            // or media.
            type >= 5 -> 0
            footprintPostDto.contentType == 1 -> 11
            footprintPostDto.contentType == 2 -> 11
            // The image count is itself the item type, e.g. 3 images give 3; a null or empty list
            // falls back to 11.
            footprintPostDto.mediaType == 1 -> if (footprintPostDto.imageList.isNullOrEmpty()) 11 else footprintPostDto.imageList.size
            footprintPostDto.mediaType == 2 -> 10
            else -> 11
        }
    }
}
