/*
 * Callbacks, beyond IBaseView, for a footprint list and actions on its entries: visits, a follow
 * result, like and collect results that return CheckBox widgets, and a post's tags.
 */
package com.alreno.zhizhe.mainmine.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.FootprintBean
import com.alreno.zhizhe.bean.TagBean

interface MyFootprintView:IBaseView{
    fun getFootprintSucceed(data:List<FootprintBean>)
    fun visitPostSucceed(postId:Long,circleViewsRemaining:Int)
    fun followUserSucceed(cbFollow: CheckBox)
    fun likePostSucceed(cbView:CheckBox,cbNum:CheckBox)
    fun collectPostSucceed(cbView:CheckBox, cbNum:CheckBox)
    fun getTabByPostIdSucceed(data:List<TagBean>)
    /**
     * These five moderation callbacks take no arguments.
     */
    fun setNoRecUserSucceed()
    fun dislikeSucceed()
    fun shieldUserSucceed()
    fun blockSucceed()
    fun complaintSucceed()
    /**
     * Deletion reports the footprint id.
     */
    fun deleteFootprintSucceed(footprintId:Long)
}
