/*
 * Adapts combined search rows to a multi-item list adapter: each constructor stores one payload
 * and a type code, and itemType turns that code into the view type the adapter uses.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchAllItemTypeBean : MultiItemEntity {
    override val itemType: Int get() {
        // Type 3 is a post, so searchAllBean must be set or the !! calls throw.
        if (type == 3) {
            when {
                // Content types are checked before media types, so a contentType 1 or 2 post gets
                // 20 whatever its media.
                searchAllBean!!.postItem.contentType == 1 -> {
                    return 20
                }
                searchAllBean!!.postItem.contentType == 2 -> {
                    return 20
                }
                searchAllBean!!.postItem.mediaType == 1 -> {
                    // A mediaType 1 post with three images yields 23, so each image count gets its
                    // own view type.
                    return 20 + searchAllBean!!.postItem.imageList.size
                }
                searchAllBean!!.postItem.mediaType == 2 -> {
                    return 30
                }
            }
            return 20
        }
        return type
    }

    var type: Int
    var isHide: Boolean = false
    var searchAllBean: SearchAllBean? = null
    var circleBean: SearchCircleBean? = null
    var userBean: UserItem? = null

    //综合-标题
    constructor(type: Int) {
        this.type = type
    }


    //综合搜索
    constructor(searchAllBean: SearchAllBean) {
        this.searchAllBean = searchAllBean
        this.type = searchAllBean.type
    }

    //圈子
    constructor(circleBean: SearchCircleBean?) {
        this.circleBean = circleBean
        // Circle rows always report 9 and user rows 12.
        this.type = 9
    }

    //用户
    constructor(userBean: UserItem?) {
        this.userBean = userBean
        this.type = 12
    }
}
