/*
 * Success callbacks MessageDetailPresenter forwards after stick-top, disturb and clean requests.
 */
package com.alreno.zhizhe.mainmessage.view

import com.alreno.zhizhe.base.IBaseView

interface MessageDetailView : IBaseView {
    fun setMessageDisturbSucceed()
    fun stickTopMessageSucceed()
    fun cleanMessageSucceed()
}
