/*
 * Wraps one row of a dynamic's detail list for a multi-type adapter. itemType returns dynamicType.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class DynamicDetailAllBean : MultiItemEntity {

    var dynamicType: Int = 0

    var commentBean: CommentBean? = null

    var correlationDynamicBean: SimpleDynamicBean? = null

    /**
     * Related-dynamic rows always get type 4.
     */
    constructor(bean: SimpleDynamicBean) {
        this.dynamicType = 4
        this.correlationDynamicBean = bean
    }

    /**
     * Comment rows always get type 2.
     */
    constructor(bean: CommentBean) {
        this.dynamicType = 2
        this.commentBean = bean
    }

    /**
     * Rows built from a bare type carry no bean, so both beans stay null.
     */
    constructor(type: Int) {
        dynamicType = type
    }

    override val itemType: Int get() {
        return dynamicType
    }
}
