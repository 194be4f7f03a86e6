/*
 * Callbacks from a circle member row that open a user's home page or run ban and manage actions on
 * a member bean.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.CircleMemberBean

interface CircleMemberClickListener {

    fun startToUserHomePage(userId: Long)

    fun onBanToClick(bean: CircleMemberBean)

    fun onManageClick(bean: CircleMemberBean)

}
