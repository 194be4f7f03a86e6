/*
 * Callbacks, beyond IBaseView, for phone contacts as SimpleUserBean lists, a contact upload, and
 * follow or SMS-invite results, the last two tagged with a position.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.SimpleUserBean

interface MyContactsView:IBaseView{
    fun getPhoneContactSucceed(data:List<SimpleUserBean>)
    fun uploadUserPhoneContactSucceed()
    fun followUserSucceed(followType:Int,position:Int)
    fun sendInvitationSMSSucceed(position:Int)
}
