/*
 * Callback contract for a screen that receives a list of ActivityCenterBean entries.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.ActivityCenterBean

interface ActivityCenterView : IBaseView {
    fun getActivityListSucceed(data: List<ActivityCenterBean>)
}
