/*
 * Callbacks, beyond IBaseView, for DynamicDetailBean posts and per-post results: visits with
 * remaining circle views, and deletions by post id.
 */
package com.alreno.zhizhe.mainmine.view

import android.widget.CheckBox
import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.DynamicDetailBean

interface MyDynamicView:IBaseView{
    fun getDataSucceed(data:List<DynamicDetailBean>)
    fun visitPostSucceed(postId: Long, circleViewsRemaining: Int)
    /**
     * Like and collect results hand back the CheckBox widgets themselves rather than data.
     */
    fun likePostSucceed(cbView:CheckBox,cbNum:CheckBox)
    fun collectPostSucceed(cbView:CheckBox, cbNum:CheckBox)
    fun deleteDynamicSucceed(postId: Long)
    fun deleteViewPostSucceed(postId: Long)
}
