/*
 * Shows TagBeans as checkboxes and reports each toggle through mOnCheckListener together with the
 * row's adapter position. getSelectTagData collects the items whose isSelect is true. Toggling a
 * box does not change isSelect here, so the listener has to update it for the collected list to
 * reflect taps. The adapter starts with no data and is filled later.
 */
package com.alreno.zhizhe.adapter

import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.TagBean

class SelectTagAdapter : BaseQuickAdapter<TagBean, BaseViewHolder>(R.layout.item_select_tag, null), LoadMoreModule {

    var mOnCheckListener: onCheckListener? = null

    interface onCheckListener {
        fun onCheck(isChecked: Boolean, position: Int)
    }

    override fun convert(helper: BaseViewHolder, item: TagBean) {
        val cbCheck: CheckBox = helper.getView(R.id.cb_check)
        cbCheck.text = item.title
        // The old listener is removed before isChecked is restored, so rebinding a recycled row
        // does not fire onCheck for the wrong item.
        cbCheck.setOnCheckedChangeListener(null)
        cbCheck.isChecked = item.isSelect
        cbCheck.setOnCheckedChangeListener { buttonView, isChecked ->
            mOnCheckListener?.onCheck(isChecked, helper.adapterPosition)
        }
    }

    fun getSelectTagData(): MutableList<TagBean> {
        val list = mutableListOf<TagBean>()
        if (data.size > 0) {
            data.forEach {
                if (it.isSelect) {
                    list.add(it)
                }
            }
        }
        return list
    }
}
