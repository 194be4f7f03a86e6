/*
 * Maps the chosen sort menu position to an order type on the activity: position 0 gives 0, and
 * every other position gives 1.
 */
package com.alreno.zhizhe.maincircle.activity

import com.lxj.xpopup.interfaces.OnSelectListener

internal class SortSelectListener(private val owner: SortClickListener) : OnSelectListener {

    override fun onSelect(position: Int, text: String?) {

        if (position == 0) {
            owner.activity.setOrderType(0) //默认排序
        } else {
            owner.activity.setOrderType(1) //只看最新
        }

    }

}
