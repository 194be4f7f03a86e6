/*
 * Runs four login requests (carrier one-tap, password, SMS code and third-party) and reports each
 * outcome to the LoginPresenter set in the constructor. Each request goes through the API service,
 * has its response unwrapped by BaseRxJava.handleResult and is moved between threads by io_main
 * before a subscriber calls the presenter. Every request stores its Disposable in the shared
 * mDisposable field, so that field refers only to the latest request. The password, SMS and
 * third-party error handlers read a numeric code from the first three characters of the error
 * message and use it to pick a presenter callback.
 */
package com.alreno.zhizhe.mainmine.model

import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.mainmine.presenter.LoginPresenter
import com.alreno.zhizhe.mvpbase.BaseModel
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.MD5Utils

/**
 *
 *    desc   : 登录
 */
class LoginModel(present: LoginPresenter) : BaseModel<LoginPresenter>() {

    /**
     * The presenter must be set here, before any request, because each subscriber is built with
     * mPresenter and every result callback goes through it.
     */
    init {
        mPresenter = present
    }

    /**
     * 用于本机号码登录
     *
     * @param opToken  运营商  必填
     * @param operator 运营商  必填
     * @param token    运营商  必填
     */
    fun mobSecverifyLoginAndRegistered(opToken: String, operator: String, token: String) {
        mDisposable = AppClient.getAPIService()
                .mobSecverifyLoginAndRegistered(opToken, operator, token)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(mPresenter) {
                    override fun onNext(data: OAuthLoginBean) {
                        mPresenter?.mobSecverifyLoginAndRegisteredSucceed(data)
                    }

                    // The base subscriber's error handling runs first and the one-tap failure
                    // callback runs after it, so both happen.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        mPresenter?.mobSecverifyLoginAndRegisteredError()
                    }
                })
    }

    /**
     * 用于密码登录
     *
     * @param phone    手机号码  必填
     * @param password 密码  必填
     */
    fun passwordLogin(phone: String, password: String) {
        // The password is not sent as typed; MD5Utils hashes it before the request is built.
        mDisposable = AppClient.getAPIService()
                .passwordLogin(phone, MD5Utils.md5(password))
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(mPresenter) {
                    override fun onNext(data: OAuthLoginBean) {
                        mPresenter?.passwordLoginSuccess(data)
                    }

                    override fun onError(t: Throwable) {
                        // The message is read as a three-digit code followed by text to show. For
                        // example, "710Please set a password" gives code 710 and the text "Please
                        // set a password".
                        if (t.message != null) {
                            try {
                                // substring(0, 3) throws on a message shorter than three
                                // characters, and toInt throws on non-digits. Both cases land in
                                // the catch below, which shows the generic network error string.
                                val sub = t.message?.substring(0, 3)
                                val code = sub!!.toInt()
                                val substring = t.message?.substring(3)
                                t.printStackTrace()
                                LogCat.d(t.message)
                                // Code 710 sends the user to first-time password setup with the
                                // server's text; any other code shows that text as a plain
                                // failure.
                                if (710 == code) {
                                    mPresenter?.firstTimeSetPwd(substring)
                                } else {
                                    mPresenter?.requestDataFail(substring)
                                }
                            } catch (e: Exception) {
                                LogCat.e(t.message, t)
                                mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
                            }
                        } else {
                            // Without a message there is no code to read, so the generic network
                            // error string is shown.
                            mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
                        }
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 用于验证码登录
     *
     * @param phone   手机号码  必填
     * @param smsCode 验证码  必填
     */
    fun smsCodeLoginAndRegistered(phone: String, smsCode: String) {
        mDisposable = AppClient.getAPIService()
                .smsCodeLoginAndRegistered(phone, smsCode)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(mPresenter) {
                    override fun onNext(data: OAuthLoginBean) {
                        mPresenter?.smsCodeLoginSuccess(data)
                    }

                    override fun onError(t: Throwable) {
                        if (t.message != null) {
                            // take(3) does not throw on a short message, so a short or non-numeric
                            // prefix fails only at toInt and then falls back to the base
                            // subscriber's error handling.
                            val sub = t.message?.take(3)
                            try {
                                val code = sub!!.toInt()
                                t.printStackTrace()
                                // Only code 700 gets the dedicated SMS-login error callback. For
                                // example, "700..." calls smsCodeLoginErr, while "500..." goes to
                                // the default handling.
                                if (700 == code) {
                                    mPresenter?.smsCodeLoginErr()
                                } else {
                                    super.onError(t)
                                }
                            } catch (e: Exception) {
                                //发生错误时提示报错信息
                                super.onError(t)
                            }
                        } else {
                            super.onError(t)
                        }
                    }
                })
        addSubscription(mDisposable)
    }

    fun thirdPartyLogin(bean: RequestThirdPartyBean) {
        mDisposable = AppClient.getAPIService()
                .thirdPartyLogin(bean)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(mPresenter) {
                    override fun onNext(data: OAuthLoginBean) {
                        mPresenter?.thirdPartyLoginSuccess(data)
                    }

                    override fun onError(t: Throwable) {
                        // In this handler a null message calls no presenter method.
                        if (t.message != null) {
                            val sub = t.message?.take(3)
                            try {
                                val code = sub!!.toInt()
                                val substring = t.message?.substring(3)
                                t.printStackTrace()
                                LogCat.d(t.message)
                                // Codes 406 and 700 both send the presenter to the registration
                                // path. Any other code shows the server's text that follows the
                                // three-digit code.
                                if (406 == code || 700 == code) {
                                    mPresenter?.thirdPartyLoginNeedRegister()
                                } else {
                                    mPresenter?.requestDataFail(substring)
                                }
                            } catch (e: Exception) {
                                LogCat.e("解析接口返回的数据错误:" + t.message, t)
                                mPresenter?.requestDataFail(App.getContext().getString(R.string.network_error))
                            }
                        }
                    }
                })
        addSubscription(mDisposable)
    }

}
