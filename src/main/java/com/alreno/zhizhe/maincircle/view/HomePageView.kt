package com.alreno.zhizhe.maincircle.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.MessageBoardBean

/**
 * Callbacks for the message centre.
 */
interface HomePageView : IBaseView {

    /**
     * 消息中心
     *
     * @param data 返回结果
     */
    fun getMessageBoardFullSucceed(data: List<MessageBoardBean>)

    /**
     * 消息中心     增量包
     * @param data MessageBoardBean
     */
    fun getMessageBoardIncrementalSucceed(data: MessageBoardBean)

    /**
     * 将数据库的某条数据未读设置为已读
     *
     */
    fun setReadMessageSucceed()

    /**
     * 获取圈助手的消息条数
     *
     * @param data MessageBoardBean
     */
    fun getAMessageSucceed(data: MessageBoardBean)

    /**
     * 圈助手置空处理
     *
     */
    fun setReadCircleHelperMessageSucceed()

    /**
     * 全部标记已读
     *
     */
    fun getAllMessageSucceed()
}
