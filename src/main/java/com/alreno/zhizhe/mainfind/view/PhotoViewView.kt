/*
 * Extends IBaseView with callbacks for one post's detail and its collect, like, reply, visit and
 * posting-ban checks, plus circle details with an outside-touch dismissal flag.
 */
package com.alreno.zhizhe.mainfind.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.DynamicDetailBean

interface PhotoViewView : IBaseView {

    fun getDynamicSucceed(bean: DynamicDetailBean)

    fun collectSucceed()

    fun likeSucceed()

    fun replySucceed()

    fun visitPostSucceed()

    fun checkIsBanToPostSucceed(isForbidPosts: Boolean)

    fun getCircleDetailsSucceed(circleDetailsBean: CircleBean, isDismissOnTouchOutside: Boolean)

}
