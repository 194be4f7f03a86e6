/*
 * Wraps an optional SimpleUserBean, and the list row type comes from the mutable type field.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MyFollowTypeBean : MultiItemEntity {
    /**
     * Starts at 0, and neither constructor sets it.
     */
    var type = 0
    override val itemType: Int get() = type
    var bean: SimpleUserBean? = null

    constructor(){}
    constructor(bean: SimpleUserBean) {
        this.bean = bean
    }
}
