/*
 * Lists complaint reasons as checkboxes whose checked state and label come from each bean's
 * isSelect and title.
 */
package com.alreno.zhizhe.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.ComplainBean

class ComplainAdapter(data: MutableList<ComplainBean>)
    : BaseQuickAdapter<ComplainBean, BaseViewHolder>(R.layout.item_complain, data), LoadMoreModule{

    override fun convert(helper: BaseViewHolder, item: ComplainBean) {
        val checkBox = helper.getView<CheckBox>(R.id.cb_complain)
        checkBox.isChecked = item.isSelect
        checkBox.text = item.title
    }

    /**
     * Makes the choice single-select: each bean equal to the given one is marked, all others are
     * cleared, then every row rebinds. A bean that is not in the list leaves every box unchecked.
     */
    fun setSelect(bean: ComplainBean) {
        for (complain in data) {
            complain.isSelect = bean == complain
        }
        notifyDataSetChanged()
    }

}
