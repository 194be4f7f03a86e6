/*
 * Adds agree and reject actions on a MessageListBean to the link and user-name callbacks.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.MessageListBean

interface SelectManagerListener : SupperTextListener {

    fun onAgree(bean: MessageListBean)

    fun onReject(bean: MessageListBean)

}
