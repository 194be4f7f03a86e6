/*
 * Wraps one search result as a multi-type list entry holding a dynamic, a circle or a user, or
 * only a bare type number; the chosen constructor sets type, and itemType turns it into a view
 * type.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SearchDynamicTypeBean : MultiItemEntity{
    var type : Int = 0
    var dynamicBean : DynamicDetailBean? = null
    var circleBean : SearchCircleBean? = null
    var userBean : UserItem? = null
    var isHide : Boolean = false

    constructor(type : Int){
        this.type = type
    }
    constructor(dynamicBean: DynamicDetailBean){
        this.dynamicBean = dynamicBean
        this.type = 1
    }
    constructor(circleBean: SearchCircleBean){
       this.type = 4
        this.circleBean = circleBean
    }
    constructor(userItem: UserItem){
        this.type = 7
        this.userBean = userItem
    }
    /**
     * Type 1 needs dynamicBean set, or the !! calls throw. Example: contentType 0, mediaType 1 and
     * three images gives 13; mediaType 2 gives 20; every other type-1 case gives 10.
     */
    override val itemType: Int get() {
       if (type == 1){
           if (dynamicBean!!.contentType == 1 || dynamicBean!!.contentType == 2){
               return 10
           }
           else {
               if (dynamicBean!!.mediaType == 1){
                   return 10 + dynamicBean!!.imageList.size
               }
               else if (dynamicBean!!.mediaType == 2){
                   return 20
               }
           }
           return 10
       }
        return type
    }

}
