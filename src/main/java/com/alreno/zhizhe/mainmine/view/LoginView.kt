/*
 * Callbacks, beyond IBaseView, for SMS-code, password, third-party and mobSecverify login
 * outcomes; successes deliver an OAuthLoginBean, while error and need-register cases carry
 * nothing.
 */
package com.alreno.zhizhe.mainmine.view

import com.alreno.zhizhe.base.IBaseView
import com.alreno.zhizhe.bean.OAuthLoginBean

interface LoginView:IBaseView {
    fun smsCodeLoginSuccess(bean: OAuthLoginBean)
    fun smsCodeLoginErr()
    fun passwordLoginSuccess(bean: OAuthLoginBean)
    /**
     * Receives a message string rather than a login bean.
     */
    fun firstTimeSetPwd(msg:String)
    fun thirdPartyLoginSuccess(bean: OAuthLoginBean)
    fun channelLoginNeedRegister()
    fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean)
    fun mobSecverifyLoginAndRegisteredError()
}
