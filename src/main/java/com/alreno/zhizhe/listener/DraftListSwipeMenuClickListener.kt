/*
 * Callbacks for a draft row's content tap and swipe-menu delete, each given the DraftBean.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.DraftBean

interface DraftListSwipeMenuClickListener {

    fun onContentClick(item: DraftBean)

    fun onDeleteClick(item: DraftBean)

}
