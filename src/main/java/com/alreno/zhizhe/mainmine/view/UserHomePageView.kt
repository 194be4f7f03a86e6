/*
 * Callbacks, beyond IBaseView, for a user's home page: user info, a circle list, a footprint list
 * with its own load-more error, a cover update, and per-footprint visit, like, collect, block and
 * delete results.
 */
package com.alreno.zhizhe.mainmine.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.UserInfo

interface UserHomePageView:IBaseView{
    fun getUserInfoSucceed(data:UserInfo)
    fun getCircleListSucceed(data:List<CircleBean>)
    fun followUserSucceed(followType:Int)
    fun getFootprintSucceed(data:List<FootprintBean>)
    fun getLoadMoreErr()
    fun updateUserInfoSucceed(cover:String)
    fun visitPostSucceed(postId:Long,circleViewsRemaining:Int)
    /**
     * Overloads followUserSucceed: this form takes a CheckBox, while the other reports an Int
     * follow type, and Kotlin picks the form by argument type.
     */
    fun followUserSucceed(cbFollow:CheckBox)
    fun likePostSucceed(cbView:CheckBox,cbNum:CheckBox)
    fun collectPostSucceed(cbView:CheckBox, cbNum:CheckBox)
    fun blockSucceed()
    fun deleteFootprintSucceed(footprintId:Long)
}
