/*
 * Callback contract for a circle's post list screen. It reports loaded posts and the outcome of
 * delete, stick-top, pick, reply, collect and like actions.
 */
package com.alreno.zhizhe.maincircle.view

import android.widget.CheckBox

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.DynamicDetailBean

interface CircleDynamicView : IBaseView {

    fun getCirclePostSucceed(data: List<DynamicDetailBean>)

    /**
     * 删除帖子成功
     */
    fun  deleteDynamicSucceed()

    /**
     * 帖子置顶成功
     */
    fun stickTopDynamicSucceed(type: Int)

    /**
     * 帖子精选成功
     */
    fun pickDynamicSucceed(type: Int)

    fun replySucceed()

    /**
     * The CheckBoxes are nullable here, so implementations must cope with a missing widget.
     */
    fun collectPostSucceed(cbView: CheckBox?, cbNum: CheckBox?)

    fun likePostSucceed(cbView: CheckBox?, cbNum: CheckBox?)
}
