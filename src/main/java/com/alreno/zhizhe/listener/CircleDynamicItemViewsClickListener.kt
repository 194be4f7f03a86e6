/*
 * Extends the dynamic item callbacks with circle actions for banning and replying to a post.
 */
package com.alreno.zhizhe.listener

interface CircleDynamicItemViewsClickListener : DynamicItemViewsClickListener {

    fun banToPost()

    fun replyPost(name: String, postId: Long)

}
