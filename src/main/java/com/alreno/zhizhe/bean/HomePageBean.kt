/*
 * Wraps only a list item type, exposed unchanged as itemType.
 */
package com.alreno.zhizhe.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class HomePageBean(type: Int) : MultiItemEntity {

    override val itemType = type
}
