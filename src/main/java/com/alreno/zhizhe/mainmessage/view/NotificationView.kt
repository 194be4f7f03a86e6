/*
 * Deprecated callbacks matching NotificationPresenter: board data, a post-notice list, and
 * argument-free success signals for deletion and invite handling.
 */
package com.alreno.zhizhe.mainmessage.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.bean.NoticeBoardBean

@Deprecated("已废弃")
interface NotificationView : IBaseView {
    fun getNoticeBoardSucceed(data: NoticeBoardBean)
    fun getPostNoticeSucceed(data: List<MessageListBean>)
    fun deleteNoticeSucceed()
    fun dealInviteAdminSucceed()
}
