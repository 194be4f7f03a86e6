/*
 * Binds account bill entries with load-more paging, showing title, time, description and an amount
 * whose icon, colour and sign depend on the entry type. A divider separates rows and is hidden
 * under the last entry.
 */
package com.alreno.zhizhe.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.BillBean

class BillAdapter(data: MutableList<BillBean>) : BaseQuickAdapter<BillBean, BaseViewHolder>(R.layout.item_bill, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: BillBean) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_time, item.distanceTime)
        helper.setText(R.id.tv_des, item.description)
        val tvMoney = helper.getView<TextView>(R.id.tv_money)
        val ivType = helper.getView<ImageView>(R.id.iv_img)
        when (item.type) {
            0 -> {
                ivType.setImageResource(R.drawable.ic_bill0)
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_blue1))
                tvMoney.text = item.amount.toDouble().toString()
            }
            1 -> {
                ivType.setImageResource(R.drawable.ic_bill1)
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_black1))
                tvMoney.text = "+${item.amount.toDouble()}"
            }
            2 -> {
                ivType.setImageResource(R.drawable.ic_bill2)
                tvMoney.setTextColor(ContextCompat.getColor(context, R.color.color_black1))
                tvMoney.text = "-${item.amount.toDouble()}"
            }
        }
        // Hides the divider only on the row whose item sits at the final index of the data list.
        helper.setGone(R.id.view_line, data.size - 1 == data.indexOf(item))
    }
}
