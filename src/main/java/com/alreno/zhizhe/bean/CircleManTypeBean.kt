/*
 * Multi-type list row: itemType returns type, set only by the first constructor.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class CircleManTypeBean : MultiItemEntity {
    var type: Int = 0
    var data: CircleMemberBean? = null

    constructor(type: Int) {
        this.type = type
    }

    /**
     * Data rows keep type 0.
     */
    constructor(data: CircleMemberBean) {
        this.data = data
    }

    override val itemType: Int get() {
        return type
    }
}
