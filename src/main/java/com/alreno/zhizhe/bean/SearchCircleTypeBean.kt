/*
 * Wraps circle search rows for a multi-item adapter, where itemType just returns the stored type
 * code.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

//圈子搜索
class SearchCircleTypeBean : MultiItemEntity {
    override val itemType: Int get() {
        return type
    }

    /**
     * Starts at 0, but every constructor overwrites it.
     */
    private var type: Int = 0
    var circleBean: SearchCircleBean? = null

    //标题
    constructor(type: Int) {
        // Header rows carry no circle, so circleBean stays null.
        this.type = type
    }

    //圈子
    constructor(circleBean: SearchCircleBean) {
        this.circleBean = circleBean
        // Plain circle rows use code 1, while the two-argument constructor lets callers choose
        // another code.
        this.type = 1
    }

    constructor(type: Int, circleBean: SearchCircleBean) {
        this.type = type
        this.circleBean = circleBean
    }


}
