/*
 * Holds unread notice counts per category and sums them into one total.
 */
package com.alreno.zhizhe.bean

data class NoticeBoardBean(
        val accountNoticeUnreadCount: Int = 0,
        val circleNoticeUnreadCount: Int = 0,
        val collectNoticeUnreadCount: Int = 0,
        val likeNoticeUnreadCount: Int = 0,
        val postNoticeUnreadCount: Int = 0,
        val pushNoticeUnreadCount: Int = 0,
        val shareNoticeUnreadCount: Int = 0,
        val systemNoticeUnreadCount: Int = 0
) {
    /**
     * Adds all eight counts with plain Int addition; for example, 2 likes and 3 system notices
     * with the rest at 0 gives 5.
     */
    fun getMessageTotalNum(): Int {
        return accountNoticeUnreadCount + circleNoticeUnreadCount +
                collectNoticeUnreadCount + likeNoticeUnreadCount +
                postNoticeUnreadCount + pushNoticeUnreadCount +
                shareNoticeUnreadCount + systemNoticeUnreadCount
    }
}
