/*
 * Binds each activity record to a list row with load-more paging, loading its cover image and
 * labelling whether the activity is still running or over.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.ActivityCenterBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class ActivityCenterAdapter : BaseQuickAdapter<ActivityCenterBean, BaseViewHolder>(R.layout.item_activity_center), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ActivityCenterBean) {
        ImageLoadUtils.loadImage(item.cover, helper.getView(R.id.iv_img))
        // The running-or-ended label comes from the record's own checkActivityGoing check at bind
        // time, so it is only refreshed when the row is rebound.
        helper.setText(R.id.tv_activity_state, if (item.checkActivityGoing()) "进行中" else "已结束")
    }
}
