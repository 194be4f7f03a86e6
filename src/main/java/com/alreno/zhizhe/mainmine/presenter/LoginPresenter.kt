/*
 * Drives the login screen across four routes: password, SMS code, third-party and mobSecverify. It
 * passes credentials to LoginModel and relays each route's outcome to LoginView. Results come back
 * through route-specific success methods. Special cases cover a third-party account that needs
 * registering, first-time password setup, an SMS login error and a mobSecverify error.
 */
package com.alreno.zhizhe.mainmine.presenter

import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.mainmine.model.LoginModel
import com.alreno.zhizhe.mainmine.view.LoginView
import com.alreno.zhizhe.mvpbase.BasePresenter
import com.alreno.zhizhe.mvpbase.IBasePresenter

class LoginPresenter(view: LoginView) : BasePresenter<LoginView>(),
    IBasePresenter {

    val mModel: LoginModel

    init {
        this.attachView(view)
        mModel = LoginModel(this)
    }

    fun thirdPartyLogin(bean: RequestThirdPartyBean){
        mModel.thirdPartyLogin(bean)
    }

    fun thirdPartyLoginSuccess(bean: OAuthLoginBean){
        mView?.thirdPartyLoginSuccess(bean)
    }

    fun passwordLoginSuccess(bean: OAuthLoginBean){
        mView?.passwordLoginSuccess(bean)
    }

    fun smsCodeLoginSuccess(bean: OAuthLoginBean) {
        mView?.smsCodeLoginSuccess(bean)
    }

    fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean){
        mView?.mobSecverifyLoginAndRegisteredSucceed(bean)
    }

    fun mobSecverifyLoginAndRegisteredError(){
        mView?.mobSecverifyLoginAndRegisteredError()
    }

    /**
     * This maps onto the view's channelLoginNeedRegister, so a search for
     * thirdPartyLoginNeedRegister in the view finds nothing.
     */
    fun thirdPartyLoginNeedRegister(){
        mView?.channelLoginNeedRegister()
    }

    /**
     * The message may be null; the view then gets an empty one.
     */
    fun firstTimeSetPwd(msg: String?) {
        mView?.firstTimeSetPwd(msg ?: "")
    }

    fun smsCodeLoginErr() {
        mView?.smsCodeLoginErr()
    }

    fun passwordLogin(phone: String, password: String){
        mModel.passwordLogin(phone, password)
    }

    /**
     * The name changes on the way down: smsCodeLogin calls the model's smsCodeLoginAndRegistered.
     */
    fun smsCodeLogin(phone: String, smsCode: String) {
        mModel.smsCodeLoginAndRegistered(phone, smsCode)
    }

    /**
     * The three tokens are passed to the model in the order they are received.
     */
    fun mobSecverifyLoginAndRegistered(opToken: String, operator: String, token: String) {
        mModel.mobSecverifyLoginAndRegistered(opToken, operator, token)
    }

    override fun requestDataFail(errorMessage: String?) {
        mView?.requestDataFail(errorMessage)
    }

    override fun showLoading() {
        mView?.showLoading()
    }

    override fun hideLoading() {
        mView?.hideLoading()
    }

    override fun startLogin() {
        mView?.startLogin()
    }

    override fun detachView() {
        mModel.onDestroy()
        super.detachView()
    }

}
