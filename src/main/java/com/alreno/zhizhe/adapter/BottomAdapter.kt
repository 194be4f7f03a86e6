/*
 * Lists the text options of a bottom dialog and highlights one chosen entry in blue, the rest in
 * black. The selection lives only in mSelectPosition, which setSelectPosition changes and convert
 * reads back during rebinding.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R

class BottomAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_dialog, data), LoadMoreModule {

    /**
     * -1 means nothing is highlighted yet.
     */
    private var mSelectPosition = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_title, item)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        if (mSelectPosition > -1 && data.indexOf(item) == mSelectPosition)
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
        else
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_black1))

    }

    /**
     * Out-of-range or empty-list calls are ignored. The old row is redrawn after the field moves,
     * so it rebinds black, then the new row rebinds blue; e.g. moving from 2 to 5 refreshes rows 2
     * and 5.
     */
    fun setSelectPosition(position: Int) {
        if (data.isNullOrEmpty() || position >= data.size)
            return
        if (mSelectPosition > -1) {
            val lastPosition = mSelectPosition
            mSelectPosition = position
            notifyItemChanged(lastPosition)
        } else {
            mSelectPosition = position
        }
        notifyItemChanged(mSelectPosition)
    }
}
