/*
 * Callback contract for the circle settings screen. It receives circle details, switch settings
 * and the result of an update.
 */
package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean

interface CircleSettingView : IBaseView {


    fun getCircleDetailsSucceed(bean: CircleBean)

    fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>)

    /**
     * The updated image comes back as one string named avatar.
     */
    fun updateCircleSucceed(avatar: String)
}
