/*
 * Callbacks for a swipe-menu list row's content tap and delete, each identified by list position.
 */
package com.alreno.zhizhe.listener

interface SwipeMenuClickListener {

    fun onContentClick(position: Int)

    fun onDeleteClick(position: Int)

}
