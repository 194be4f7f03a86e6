package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleSimpleBean
import com.alreno.zhizhe.utils.ZhiZheUtils

/**
 * Lists circles to choose from. The listener decides the new selection; this adapter only reports
 * taps.
 */
class PublishSelectCircleAdapter(data: MutableList<CircleSimpleBean>) :
        BaseQuickAdapter<CircleSimpleBean, BaseViewHolder>(R.layout.item_select_tag, data), LoadMoreModule {
    private var mOnCheckListener: OnCheckListener? = null

    interface OnCheckListener {
        fun onCheck(isChecked: Boolean, position: Int)
    }

    fun setOnCheckListener(listener: OnCheckListener) {
        this.mOnCheckListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CircleSimpleBean) {
        val check = helper.getView<CheckBox>(R.id.cb_check)
        check.text = item.title
        check.isChecked = item.isSelect
        // The box fills the row (item_select_tag) and takes the tap itself, so the listener sits on it.
        check.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) return
                // The box has already toggled; its state from before the tap is passed on, with the
                // live adapterPosition, so the listener can flip item.isSelect and refresh the row.
                mOnCheckListener?.onCheck(!check.isChecked, helper.adapterPosition)
            }
        })
    }
}
