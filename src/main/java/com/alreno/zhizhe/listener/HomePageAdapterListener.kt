/*
 * Callbacks from a home page message board item, each passing the MessageBoardBean to open a
 * circle, dynamic or circle helper screen.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.MessageBoardBean

interface HomePageAdapterListener {

    fun startToCircleDetailActivity(bean: MessageBoardBean)

    fun startToDynamicDetailActivity(dynamicId: Long, bean: MessageBoardBean)

    fun startToCircleHelperActivity(bean: MessageBoardBean)

}
