/*
 * Wraps either a ranking bundle or a search result as a multi-type list item; each constructor
 * sets type, and itemType returns it directly.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class CircleRankListTypeBean:MultiItemEntity {
    var type=0
    var circleRankListBean:CircleRankListBean? = null
    var searchCircleBean:SearchCircleBean? = null
     constructor(circleRankListBean: CircleRankListBean){
        this.circleRankListBean=circleRankListBean
        type=0
    }
     constructor(searchCircleBean: SearchCircleBean){
        this.searchCircleBean=searchCircleBean
        type=1
    }
    /**
     * Sets only type and leaves both beans null.
     */
    constructor(type:Int){
        this.type=type
    }

    override val itemType get() =type
}
