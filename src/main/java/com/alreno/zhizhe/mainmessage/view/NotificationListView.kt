/*
 * Result callbacks NotificationListPresenter forwards: delete success, invite handling echoed with
 * the same bean and type, list pages, and message-board data.
 */
package com.alreno.zhizhe.mainmessage.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.MessageBoardBean
import com.alreno.zhizhe.bean.MessageListBean

interface NotificationListView : IBaseView {
    fun deleteNoticeSucceed()
    fun dealInviteAdminSucceed(bean: MessageListBean, type: Int)
    fun getMessageListNoticeSucceed(data: List<MessageListBean>)
    fun getMessageBoardIncrementalSucceed(data: MessageBoardBean)
}
