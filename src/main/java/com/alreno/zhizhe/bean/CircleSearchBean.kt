/*
 * Pairs a post and a reply as a list item whose itemType picks the layout.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CircleSearchBean(val postItem: DynamicDetailBean, val replyItem: SearchReplyBean,val type:Int): MultiItemEntity {

    var isHide = false

    /**
     * Type 2 gives 2; content type 1 or 2 gives 10; image media gives 10 plus the image count, so
     * three images give 13; video gives 20; anything else gives 10.
     */
    override val itemType: Int get() {
            var iType = 10
            if(type == 2){
                iType = 2
            }else if(postItem.contentType == 1 || postItem.contentType == 2){
                iType =  10
            }else if(postItem.mediaType == 1){//图片
                iType = 10 + postItem.imageList.size
            }else if(postItem.mediaType == 2){//视频
                iType = 20
            }
            return iType
        }
}
