/*
 * Lets the chat list adapter hand a row's delete and open taps back to its host.
 */
package com.alreno.zhizhe.im

interface IMSwipeMenuClickListener {
    fun onDeleteClick(bean: ChatMessageListBean)
    fun onContentClick(bean: ChatMessageListBean)
}
