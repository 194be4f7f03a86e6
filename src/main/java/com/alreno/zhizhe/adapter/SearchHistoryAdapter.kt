/*
 * Shows each saved search string as one item_search_history row with the text in tv_history;
 * LoadMoreModule lets the screen append more entries.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R

class SearchHistoryAdapter(
    data: MutableList<String>
) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_search_history,data), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_history, item)
    }
}
