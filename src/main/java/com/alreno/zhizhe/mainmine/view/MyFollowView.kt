/*
 * Callbacks, beyond IBaseView, that deliver followed users and a follow result with its type and
 * position.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.SimpleUserBean

interface MyFollowView:IBaseView{
    fun getDataSucceed(data:List<SimpleUserBean>)
    fun followUserSucceed(followType:Int,position:Int)
}
