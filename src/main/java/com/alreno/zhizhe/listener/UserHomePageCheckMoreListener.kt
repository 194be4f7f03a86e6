/*
 * Single callback that passes the isCloseAll flag when its control is clicked.
 */
package com.alreno.zhizhe.listener

interface UserHomePageCheckMoreListener {
    fun onClickListener(isCloseAll: Boolean)
}
