/*
 * Wraps one row of a multi-type list for the adapter library: each public constructor fills at
 * most one payload and sets type, which itemType returns to pick the row's view type.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class UserHomePageBean : MultiItemEntity {

    var type: Int = 0
    var isCloseAll: Boolean = false

    var titleText: String = ""   //头标题

    var footprintBean: FootprintBean? = null

    var circleBean: CircleBean? = null

    override val itemType: Int get() {
        return type
    }

    private constructor()

    constructor(type: Int, titleText: String) {
        this.type = type
        this.titleText = titleText
    }

    constructor(circleBean: CircleBean) {
        this.circleBean = circleBean
        type = 3
    }

    constructor(footprintBean: FootprintBean) {
        this.footprintBean = footprintBean
        // Footprint rows take the footprint's own item type plus 10, so for example a footprint
        // with itemType 1 gives 11.
        type = footprintBean.itemType + 10
    }

    constructor(closeAll: Boolean) {
        type = 5
        this.isCloseAll = closeAll
    }
}
