/*
 * Callbacks, beyond IBaseView, that deliver blacklisted users and a data-free unblock signal.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.SimpleUserBean

interface MyBlacklistView :IBaseView{
    fun getBlacklistSucceed(data:List<SimpleUserBean>)
    fun unblockSucceed()
}
