/*
 * Callbacks, beyond IBaseView, that hand a screen user info, a circle count, a circle found by
 * title, and a joined circle's id.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.UserInfo

interface HomeMyFragmentView:IBaseView{
    fun getMyInfoSucceed(bean:UserInfo)
    fun getUserCircleCountSucceed(count:Int)
    fun getCircleByTitleSucceed(data:CircleBean)
    fun joinCircleByFreeSucceed(circleId:Long)
}
