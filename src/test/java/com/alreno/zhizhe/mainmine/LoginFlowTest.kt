/*
 * Calls LoginPresenter and HomeMyFragmentPresenter directly, with no screens involved, through
 * anonymous views that only copy the callbacks they care about into three fields. Presenter
 * results arrive asynchronously, so each test polls those fields through app.waitUntil before
 * asserting. The profile check depends on the login bean being saved through UserUtil first, since
 * getMyInfo is then asked as that user.
 */
package com.alreno.zhizhe.mainmine

import com.alreno.zhizhe.BackendRule
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.mainmine.presenter.HomeMyFragmentPresenter
import com.alreno.zhizhe.mainmine.presenter.LoginPresenter
import com.alreno.zhizhe.mainmine.view.HomeMyFragmentView
import com.alreno.zhizhe.mainmine.view.LoginView
import com.alreno.zhizhe.utils.UserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Logging in by phone and SMS code through the app's presenter and model, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @get:Rule
    val app = BackendRule()

    /**
     * Stays null until smsCodeLoginSuccess delivers the backend's login answer.
     */
    private var loggedIn: OAuthLoginBean? = null
    private var codeRejected = false
    private var info: UserInfo? = null

    /**
     * Only the two SMS-login callbacks record anything, and every other callback is ignored.
     */
    private val loginView = object : LoginView {
        override fun smsCodeLoginSuccess(bean: OAuthLoginBean) { loggedIn = bean }
        override fun smsCodeLoginErr() { codeRejected = true }
        override fun passwordLoginSuccess(bean: OAuthLoginBean) {}
        override fun firstTimeSetPwd(msg: String) {}
        override fun thirdPartyLoginSuccess(bean: OAuthLoginBean) {}
        override fun channelLoginNeedRegister() {}
        override fun mobSecverifyLoginAndRegisteredSucceed(bean: OAuthLoginBean) {}
        override fun mobSecverifyLoginAndRegisteredError() {}
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun requestDataFail(msg: String?) {}
        override fun startLogin() {}
    }

    private val myView = object : HomeMyFragmentView {
        override fun getMyInfoSucceed(bean: UserInfo) { info = bean }
        override fun getUserCircleCountSucceed(count: Int) {}
        override fun getCircleByTitleSucceed(data: CircleBean) {}
        override fun joinCircleByFreeSucceed(circleId: Long) {}
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun requestDataFail(msg: String?) {}
        override fun startLogin() {}
    }

    @Test
    fun phoneAndCodeLogInAndTheProfileIsTheirs() {
        val phone = "13912345678"
        // sendSmsCode gives the code the backend accepts for this phone, so this login is expected
        // to succeed.
        LoginPresenter(loginView).smsCodeLogin(phone, app.backend.sendSmsCode(phone))
        app.waitUntil { loggedIn != null }
        assertEquals(phone, loggedIn!!.userDto.phone)

        // Saved so that getMyInfo below runs as the user who just logged in.
        UserUtil.saveLoginData(loggedIn!!)
        HomeMyFragmentPresenter(myView).getMyInfo()
        app.waitUntil { info != null }
        assertEquals(loggedIn!!.userDto.id, info!!.id)
        assertEquals(loggedIn!!.userDto.name, info!!.name)
    }

    @Test
    fun aWrongCodeTakesTheAppsWrongCodeBranch() {
        val phone = "13912345679"
        val code = app.backend.sendSmsCode(phone)
        // Whichever of the two codes differs from the real one is sent, so the code is always
        // wrong.
        LoginPresenter(loginView).smsCodeLogin(phone, if (code == "0000") "1111" else "0000")
        // Waits for either outcome, so a wrongly accepted code also ends the wait and then fails
        // the assertion.
        app.waitUntil { codeRejected || loggedIn != null }
        assertEquals(true, codeRejected)
        assertFalse(UserUtil.isLogin())
    }
}
