/*
 * Multi-type list adapter with load-more support that registers one layout for each item type 0
 * through 9. Each TempBean's item type picks the row layout the base adapter inflates.
 */
package com.alreno.zhizhe.test.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.TempBean

class TempAdapter(data: MutableList<TempBean>) : BaseMultiItemQuickAdapter<TempBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Keys run 0 to 9, so each type maps to the layout with the same suffix: an item of type 3
     * inflates item_dynamic_images_plaza_list_3. No layout is registered here for a type outside 0
     * to 9.
     */
    init {
        addItemType(1, R.layout.item_dynamic_images_plaza_list_1)
        addItemType(2, R.layout.item_dynamic_images_plaza_list_2)
        addItemType(3, R.layout.item_dynamic_images_plaza_list_3)
        addItemType(4, R.layout.item_dynamic_images_plaza_list_4)
        addItemType(5, R.layout.item_dynamic_images_plaza_list_5)
        addItemType(6, R.layout.item_dynamic_images_plaza_list_6)
        addItemType(7, R.layout.item_dynamic_images_plaza_list_7)
        addItemType(8, R.layout.item_dynamic_images_plaza_list_8)
        addItemType(9, R.layout.item_dynamic_images_plaza_list_9)
        addItemType(0, R.layout.item_dynamic_images_plaza_list_0)
    }

    override fun convert(helper: BaseViewHolder, item: TempBean) {

    }
}
