/*
 * Drives the app's account screens under Robolectric, starting either from the launcher or from
 * one activity opened directly, then typing into fields and tapping views like a user. The test
 * moves between screens by taking the intent each screen started, checking its class, and building
 * that activity from the same intent. Screens that were started for a result get that result
 * handed back through returnResult. Each test then checks toasts, dialogs, view state, UserUtil's
 * stored login and the backend's own answers read over plain HTTP. Every activity built here is
 * recorded in started and destroyed newest first after the test, and the SIM number system
 * property is cleared at the same time.
 */
package com.alreno.zhizhe.mainmine

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.BackendRule
import com.alreno.zhizhe.R
import com.alreno.zhizhe.XIAOZHI
import com.alreno.zhizhe.adapter.HomePageAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestThirdPartyBean
import com.alreno.zhizhe.maincircle.fragment.HomePageFragment
import com.alreno.zhizhe.mainmine.activity.AccountSecurityActivity
import com.alreno.zhizhe.mainmine.activity.BaseLoginActivity
import com.alreno.zhizhe.mainmine.activity.ChangePhoneNumActivity
import com.alreno.zhizhe.mainmine.activity.ChannelCheckCodeAndLoginActivity
import com.alreno.zhizhe.mainmine.activity.ChannelRegisterBindPhoneActivity
import com.alreno.zhizhe.mainmine.activity.CheckCodeActivity
import com.alreno.zhizhe.mainmine.activity.CheckCodeAndLoginActivity
import com.alreno.zhizhe.mainmine.activity.ForgetPasswordActivity
import com.alreno.zhizhe.mainmine.activity.LoginActivity
import com.alreno.zhizhe.mainmine.activity.LoginByPasswordActivity
import com.alreno.zhizhe.mainmine.activity.SetNewPasswordActivity
import com.alreno.zhizhe.mainmine.activity.SettingActivity
import com.alreno.zhizhe.mainmine.fragment.HomeMyFragment
import com.alreno.zhizhe.utils.MD5Utils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** J03-J12: the account jobs from the app's start, through the real screens, against the backend and SDK stand-ins. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Every test reaches the backend through app.backend and waits for asynchronous work through
     * app.waitUntil, and both come from this rule.
     */
    @get:Rule val app = BackendRule()

    /**
     * Holds the controller of each activity this test built, in creation order, so
     * leaveNoScreenBehind can tear them all down.
     */
    private val started = mutableListOf<ActivityController<out Activity>>()

    @After
    fun leaveNoScreenBehind() {
        // System properties live for the whole JVM, so a SIM number set by one test would still
        // change the Mine tab's login entry in the next test unless it is cleared here.
        System.clearProperty("secverify.simNumber")
        // Children are destroyed before the screens that started them, and runCatching keeps one
        // failing lifecycle step from skipping the remaining controllers.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).also { started.add(it) }.setup().get()

    /** Starts the screen [from] just started, as Android would, and checks it is a [cls]. */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // The start can follow asynchronous work such as a network reply, so this waits. peek
        // leaves the intent queued, and the next line consumes it, so a later call to next on the
        // same parent sees the following start.
        app.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // The started intent must name an explicit component, and a mismatch fails with both class
        // names.
        assertEquals(cls.name, intent.component!!.className)
        // Reusing the started intent keeps its extras, so the new screen gets whatever the caller
        // put into them.
        return open(cls, intent)
    }

    /** Hands [child]'s result back to [parent], which started it for a result. */
    private fun returnResult(parent: Activity, child: Activity) {
        // The child is expected to call finish after setting its result, so isFinishing shows that
        // the result is ready to read.
        app.waitUntil { child.isFinishing }
        // receiveResult looks up the request code by matching this intent against what the parent
        // started for a result. A fresh intent naming the child's class is enough for that,
        // because the match ignores extras.
        shadowOf(parent).receiveResult(Intent(child, child.javaClass), shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** Taps a view guarded by ZhiZheUtils.isFastClick, whose last-tap time outlives a test. */
    private fun tap(v: View) {
        // performClick runs the listener even on a disabled view, so without this check a test
        // could do something no user can.
        assertTrue("tapped a disabled view", v.isEnabled)
        // The static lastClickTime is set back to 0, so isFastClick sees a long gap since the last
        // tap. Without this, a tap soon after an earlier one, from this test or from a previous
        // test, would be dropped.
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v.performClick()
        app.waitUntil { true }
    }

    /**
     * The cast fails if the id names anything other than an EditText.
     */
    private fun type(v: View, text: String) = (v as EditText).setText(text)

    /**
     * Child 1 of the vci_check_code group is the field the code is typed into. No tap follows in
     * any caller, so entering the code is the whole submission.
     */
    private fun typeCode(a: Activity, code: String) =
            type((a.findViewById<ViewGroup>(R.id.vci_check_code)).getChildAt(1), code)

    /**
     * Returns null when no toast has been shown since the last ShadowToast.reset().
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The launcher, followed to MainActivity, on its Mine tab. */
    private fun mine(): MainActivity {
        // Both settings are made before the splash opens, so it starts as it would for a returning
        // user. The splash is then expected to finish and start MainActivity.
        Utils.setIsFirstLaunchApp(false)
        ZhiZheUtils.setLastOpenAppTime()
        val splash = open(SplashActivity::class.java)
        app.waitUntil { splash.isFinishing }
        val main = next(splash, MainActivity::class.java)
        // The tab is clicked directly rather than through tap, so neither the enabled check nor
        // the fast-click reset applies here.
        main.findViewById<View>(R.id.home_tab_my).performClick()
        app.waitUntil { true }
        return main
    }

    /**
     * single() fails if no HomeMyFragment is attached or if several are, and requireView fails if
     * its view has not been created.
     */
    private fun mineView(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<HomeMyFragment>().single().requireView()

    /** Mine → 登录, as a logged-out user taps it. */
    private fun loginScreen(main: MainActivity = mine()): LoginActivity {
        // When no SIM number is set, this entry opens LoginActivity. When secverify.simNumber is
        // set, the same tap opens BaseLoginActivity instead, as both j03 tests show.
        tap(mineView(main).findViewById(R.id.tv_logout))
        return next(main, LoginActivity::class.java)
    }

    /** A new user with this phone, logged in on the device. */
    private fun logIn(phone: String): OAuthLoginBean =
            Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java).also { UserUtil.saveLoginData(it) }

    /** Mine → 设置 → 账户安全, with the security info loaded. */
    private fun accountSecurity(main: MainActivity = mine()): AccountSecurityActivity {
        tap(mineView(main).findViewById(R.id.view_settting))
        val setting = next(main, SettingActivity::class.java)
        tap(setting.findViewById(R.id.view_account_security))
        val security = next(setting, AccountSecurityActivity::class.java)
        // Every phone number used here starts with 1, so this waits until the security info reply
        // has filled the phone field.
        app.waitUntil { text(security, R.id.tv_user_phone).startsWith("1") }
        return security
    }

    /** A code screen after the SMS stand-in answered: asserts the answer reached the screen. */
    private fun <T : Activity> codeScreen(from: Activity, cls: Class<T>): T {
        val screen = next(from, cls)
        // Together, these checks show that the send succeeded, that the loading dialog is gone,
        // and that the countdown has started with the resend button disabled.
        app.waitUntil { toast() == "验证码发送成功" }
        assertEquals("验证码发送成功", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(text(screen, R.id.tv_send_code).endsWith("秒后重新发送"))
        assertFalse(screen.findViewById<View>(R.id.tv_send_code).isEnabled)
        return screen
    }

    /** Calls a backend path as the app would, with the user's token; returns the envelope. */
    private fun call(path: String, token: String?, vararg form: Pair<String, String>): JsonObject {
        // Each pair becomes one form field, in the order it was given.
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(app.backend.url() + path).post(body)
        // The token header is added only when a token is given. passwordWorks passes null because
        // it logs in without a user session.
        token?.let { request.header("token", it) }
        // execute() is synchronous on the test thread, and use closes the response. The body is
        // parsed as an envelope whose code and data fields the helpers below read.
        OkHttpClient().newCall(request.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * Returns the data object, whose fields (bandingPhoneNum, bandingQQ, bandingWeixin,
     * bandingWeibo, bandingQQName) the tests compare.
     */
    private fun securityInfo(token: String) = call("/user/getUserSecurityInfo", token)["data"].asJsonObject

    /**
     * The password is MD5-hashed just as the app sends it, so a code of 200 means the backend
     * accepts exactly what a user would type.
     */
    private fun passwordWorks(phone: String, password: String) =
            call("/auth/passwordLogin", null, "phoneNumber" to phone, "password" to MD5Utils.md5(password))["code"].asInt == 200

    // ---- the jobs ----

    @Test
    fun j03OneKeyLoginWithTheSimNumber() {
        // Each test uses its own phone number, so the accounts it creates on the backend are not
        // shared with other tests.
        val phone = "13912300003"
        System.setProperty("secverify.simNumber", phone)
        val main = mine()
        tap(mineView(main).findViewById(R.id.tv_logout))
        // With a SIM number present, the logged-out entry opens BaseLoginActivity, which is
        // expected to finish by itself once login completes.
        val oneKey = next(main, BaseLoginActivity::class.java)
        app.waitUntil { oneKey.isFinishing }
        assertEquals("登录成功", toast())
        assertTrue(UserUtil.isLogin())
        // The logged-in id must equal the id of the backend's account for that same phone.
        assertEquals(Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java).userDto.id, UserUtil.getUserId())
        // The name shows up only after the Mine tab refreshes, so this waits before asserting.
        app.waitUntil { mineView(main).findViewById<TextView>(R.id.tv_user_name).text.toString() == UserUtil.getUserName() }
        assertEquals(UserUtil.getUserName(), (mineView(main).findViewById<TextView>(R.id.tv_user_name)).text.toString())
    }

    @Test
    fun j04PhoneAndSmsCodeRegistersANewUser() {
        val phone = "13912300004"
        val main = mine()
        val login = loginScreen(main)
        type(login.findViewById(R.id.et_login_phone), phone)
        tap(login.findViewById(R.id.tv_login_send_code))
        val check = codeScreen(login, CheckCodeAndLoginActivity::class.java)
        assertEquals("验证码已发送至 $phone", text(check, R.id.tv_phone))
        // sendSmsCode gives the code the backend will accept for this phone, and typing it is the
        // only action taken on the check screen.
        typeCode(check, app.backend.sendSmsCode(phone))
        // LoginActivity started the check screen for a result, and it finishes itself on the
        // result it receives.
        returnResult(login, check)
        assertTrue(login.isFinishing)
        assertTrue(UserUtil.isLogin())
        val user = Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java).userDto
        assertEquals(user.id, UserUtil.getUserId())
        app.waitUntil { mineView(main).findViewById<TextView>(R.id.tv_user_name).text.toString() == user.name }
        assertEquals(user.name, mineView(main).findViewById<TextView>(R.id.tv_user_name).text.toString())
    }

    @Test
    fun j05PasswordLogin() {
        val login = loginScreen()
        tap(login.findViewById(R.id.tv_login_password))
        val byPassword = next(login, LoginByPasswordActivity::class.java)
        // LoginActivity finishes when password login opens, so it does not stay behind in the back
        // stack.
        assertTrue(login.isFinishing)
        // This phone and password belong to an account the backend already has, named 小智 with id
        // 1, as the assertions below expect.
        type(byPassword.findViewById(R.id.et_login_phone), "13800000001")
        type(byPassword.findViewById(R.id.et_login_password), "12345678")
        tap(byPassword.findViewById(R.id.tv_login))
        app.waitUntil { byPassword.isFinishing }
        assertEquals("“欢迎来到智者”", toast())
        assertEquals("小智", UserUtil.getUserName())
        assertEquals(1L, UserUtil.getUserId())
    }

    @Test
    fun j06ThirdPartyLoginGoesAsFarAsShareSdkLets() {
        val login = loginScreen()
        assertTrue(login.findViewById<View>(R.id.view_thirdparty).isShown)
        // Each triple holds the row to tap, the platform name the confirm dialog must show, and
        // the toast expected when that platform's client is missing, which is always the case
        // under Robolectric.
        for ((row, name, answer) in listOf(
                Triple(R.id.view_weixin, "微信", "请先安装微信客户端"),
                Triple(R.id.view_qq, "QQ", "QQ client is not installed"),
                Triple(R.id.view_weibo, "微博", "SinaWeibo client is not installed"))) {
            tap(login.findViewById(row))
            val popup = ShadowDialog.getLatestDialog()
            assertEquals("“智者”想要打开“$name”", (popup.findViewById<TextView>(R.id.tv_content)).text.toString())
            // The dialog button is clicked directly, so tap's enabled check and fast-click reset
            // are not applied to it.
            popup.findViewById<View>(R.id.tv_confirm).performClick()
            app.waitUntil { toast() == answer }
            assertEquals(answer, toast())
        }
        // None of the three platforms gets as far as a login, so the user stays logged out and on
        // the same screen.
        assertFalse(UserUtil.isLogin())
        assertFalse(login.isFinishing)
    }

    /** Where LoginActivity.channelLoginNeedRegister opens it: the platform's profile and channel type. */
    private fun bindPhoneScreen(uuid: String, channelType: Int) = open(ChannelRegisterBindPhoneActivity::class.java,
            Intent().putExtra("bean", RequestThirdPartyBean("", 2, "中国 浙江 杭州", "QQ用户$uuid", "", channelType, uuid))
                    .putExtra("channelType", channelType))

    @Test
    fun j07ThirdPartyAccountRegistersByBindingAPhone() {
        val phone = "13912300007"
        // channelType 1 leads to a QQ binding, as the bandingQQ and bandingWeixin checks below
        // show.
        val bind = bindPhoneScreen("qq-uuid-7", 1)
        type(bind.findViewById(R.id.et_phone), phone)
        tap(bind.findViewById(R.id.tv_send_code))
        val check = codeScreen(bind, ChannelCheckCodeAndLoginActivity::class.java)
        typeCode(check, app.backend.sendSmsCode(phone))
        returnResult(bind, check)
        assertTrue(bind.isFinishing)
        assertTrue(UserUtil.isLogin())
        // The binding is checked against the backend's record rather than against anything shown
        // on screen.
        val info = securityInfo(UserUtil.getUserToken())
        assertEquals(phone, info["bandingPhoneNum"].asString)
        assertTrue(info["bandingQQ"].asBoolean)
        assertEquals("QQ用户qq-uuid-7", info["bandingQQName"].asString)
        assertFalse(info["bandingWeixin"].asBoolean)
    }

    @Test
    fun j08ForgottenPasswordIsResetBySmsCode() {
        val phone = "13912300008"
        // Called only for its effect on the backend, so that this phone has an account before its
        // password is reset.
        app.backend.loginBean(phone)
        val login = loginScreen()
        tap(login.findViewById(R.id.tv_find_password))
        val forget = next(login, ForgetPasswordActivity::class.java)
        type(forget.findViewById(R.id.et_check_phone), phone)
        tap(forget.findViewById(R.id.tv_send_code))
        val check = codeScreen(forget, CheckCodeActivity::class.java)
        typeCode(check, app.backend.sendSmsCode(phone))
        // Once the code is accepted, ForgetPasswordActivity goes on to start
        // SetNewPasswordActivity.
        returnResult(forget, check)
        val setNew = next(forget, SetNewPasswordActivity::class.java)
        type(setNew.findViewById(R.id.et_login_password), "newpass88")
        tap(setNew.findViewById(R.id.tv_login))
        app.waitUntil { setNew.isFinishing }
        assertEquals("设置成功", toast())
        // The started intent is only read here, not opened. Saving a password through this path
        // leads to AccountSecurityActivity and leaves the user logged in.
        assertEquals(AccountSecurityActivity::class.java.name, shadowOf(setNew).nextStartedActivity.component!!.className)
        assertTrue(UserUtil.isLogin())
        // Proves the new password through a fresh password login against the backend.
        assertTrue(passwordWorks(phone, "newpass88"))
    }

    @Test
    fun j09ChangePasswordWhileLoggedIn() {
        val phone = "13912300009"
        logIn(phone)
        val security = accountSecurity()
        assertEquals(phone, text(security, R.id.tv_user_phone))
        tap(security.findViewById(R.id.view_update_pwd))
        val check = codeScreen(security, CheckCodeActivity::class.java)
        // The same CheckCodeActivity serves several flows, and here its title shows it was opened
        // for a password change.
        assertEquals("修改密码", text(check, R.id.tv_toolbar_title))
        typeCode(check, app.backend.sendSmsCode(phone))
        returnResult(security, check)
        val setNew = next(security, SetNewPasswordActivity::class.java)
        type(setNew.findViewById(R.id.et_login_password), "changed99")
        tap(setNew.findViewById(R.id.tv_login))
        app.waitUntil { setNew.isFinishing }
        assertEquals("设置成功", toast())
        assertTrue(passwordWorks(phone, "changed99"))
    }

    /**
     * The types 1, 2 and 3 match the QQ, WeChat and Weibo rows that j10 checks. The uuid joins the
     * type and the token, so for type 2 and token "abc" it is "u2abc", which differs for each user
     * and platform.
     */
    private fun bindAll(token: String) = listOf(1 to "我的QQ", 2 to "我的微信", 3 to "我的微博").forEach {
        call("/user/thirdPartyBinding", token, "thirdPartyType" to "${it.first}", "uuid" to "u${it.first}$token", "name" to it.second)
    }

    /** Taps a bound row and returns the dialog that asks to confirm the unbinding. */
    private fun unbindDialog(security: AccountSecurityActivity, row: Int): Dialog {
        tap(security.findViewById(row))
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun j10UnbindWeChatAndTheOthersStay() {
        val token = logIn("13912300010").accessToken
        bindAll(token)
        val security = accountSecurity()
        // The security screen reads all three bindings from the backend and shows each one under
        // the name it was bound with.
        assertEquals(listOf("我的QQ", "我的微信", "我的微博"), listOf(R.id.tv_qq, R.id.tv_wecha, R.id.tv_weibo).map { text(security, it) })
        val dialog = unbindDialog(security, R.id.view_wecha)
        // tv_enabled is the confirm button of the unbind dialog.
        tap(dialog.findViewById(R.id.tv_enabled))
        app.waitUntil { text(security, R.id.tv_wecha) == "未绑定" }
        assertEquals(listOf("我的QQ", "未绑定", "我的微博"), listOf(R.id.tv_qq, R.id.tv_wecha, R.id.tv_weibo).map { text(security, it) })
        val info = securityInfo(token)
        assertFalse(info["bandingWeixin"].asBoolean)
        // Only WeChat was removed on the backend, and both other bindings are still there.
        assertTrue(info["bandingQQ"].asBoolean && info["bandingWeibo"].asBoolean)

        // Binding it again goes as far as ShareSDK lets it: WeChat is not installed.
        tap(security.findViewById(R.id.view_wecha))
        // The bind confirmation opens with the WeChat row showing 未绑定 again, which matches the
        // state the assertions above established.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        app.waitUntil { toast() == "请先安装微信客户端" }
        assertEquals("请先安装微信客户端", toast())
    }

    @Test
    fun j11ChangeTheBoundPhone() {
        val old = "13912300011"
        val new = "13912300111"
        val token = logIn(old).accessToken
        val security = accountSecurity()
        tap(security.findViewById(R.id.view_update_phone))
        val check = codeScreen(security, CheckCodeActivity::class.java)
        typeCode(check, app.backend.sendSmsCode(old))
        returnResult(security, check)
        val change = next(security, ChangePhoneNumActivity::class.java)
        type(change.findViewById(R.id.et_input_phone), new)
        tap(change.findViewById(R.id.view_send_code))
        // ChangePhoneNumActivity changes step within one screen: after the code is sent, the phone
        // input section hides and the code section appears.
        app.waitUntil { change.findViewById<View>(R.id.view_code).isShown }
        assertEquals("验证码发送成功", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(change.findViewById<View>(R.id.view_phone).isShown)
        // The code for the new number is typed into this same screen's code field, and the screen
        // is expected to finish once the number is bound.
        typeCode(change, app.backend.sendSmsCode(new))
        app.waitUntil { change.isFinishing }
        assertEquals("绑定成功", toast())
        assertEquals(new, securityInfo(token)["bandingPhoneNum"].asString)
    }

    @Test
    fun j12LogOut() {
        logIn("13912300012")
        val main = mine()
        tap(mineView(main).findViewById(R.id.view_settting))
        val setting = next(main, SettingActivity::class.java)
        tap(setting.findViewById(R.id.view_logout))
        assertTrue(setting.isFinishing)
        assertFalse(UserUtil.isLogin())
        assertTrue(mineView(main).findViewById<View>(R.id.tv_logout).isShown)
        assertFalse(mineView(main).findViewById<View>(R.id.tv_user_name).isShown)
    }

    @Test
    fun j12LoggingOutEmptiesTheHomeBoard() {
        // XIAOZHI is a user whose home board fills with data, which gives the logout something to
        // empty.
        logIn(XIAOZHI)
        val main = mine()
        val board = main.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.rv_home_page).adapter as HomePageAdapter
        app.waitUntil { board.data.isNotEmpty() }
        tap(mineView(main).findViewById(R.id.view_settting))
        tap(next(main, SettingActivity::class.java).findViewById(R.id.view_logout))
        // There is no wait here, so the board has to be cleared during the logout tap itself.
        assertTrue(board.data.isEmpty())
    }

    // ---- mistakes the code checks, and the branches the jobs rest on ----

    @Test
    fun j03WithoutASimSmsLoginAndANumberTheServerCannotUseClosesThePage() {
        val main = mine()
        tap(mineView(main).findViewById(R.id.tv_logout))
        // With no SIM number set, the entry starts LoginActivity. That intent is consumed here but
        // never opened.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        System.setProperty("secverify.simNumber", "10086")
        // Pressed a second time, the same entry opens the one-key screen, because tap resets the
        // fast-click time.
        tap(mineView(main).findViewById(R.id.tv_logout))
        val oneKey = next(main, BaseLoginActivity::class.java)
        app.waitUntil { oneKey.isFinishing }
        assertEquals("一键登录失败，请使用验证码登录", toast())
        assertFalse(UserUtil.isLogin())
    }

    @Test
    fun j04PhoneMistakesAndWrongCodes() {
        val login = loginScreen()
        val send = login.findViewById<View>(R.id.tv_login_send_code)
        // Ten digits keep the send button disabled.
        type(login.findViewById(R.id.et_login_phone), "1391230000")
        assertFalse(send.isEnabled)
        // Eleven digits enable the button, but this number is still refused when tapped, and no
        // screen is started.
        type(login.findViewById(R.id.et_login_phone), "12912300004")
        tap(send)
        assertEquals("手机号错误", toast())
        assertEquals(null, shadowOf(login).nextStartedActivity)

        val phone = "13912300044"
        type(login.findViewById(R.id.et_login_phone), phone)
        tap(send)
        val check = codeScreen(login, CheckCodeAndLoginActivity::class.java)
        val code = app.backend.sendSmsCode(phone)
        // Picks whichever of two codes differs from the real one, so the entry is always wrong.
        val wrong = if (code == "0000") "1111" else "0000"
        // The first two wrong entries each give the retry toast, and the third says there have
        // been too many errors.
        for (answer in listOf("验证码错误，请重新输入", "验证码错误，请重新输入", "错误次数过多，请重新发送")) {
            typeCode(check, wrong)
            app.waitUntil { toast() == answer }
            assertEquals(answer, toast())
            // The same toast text comes twice in a row, so without this reset the next wait would
            // pass on the old toast.
            ShadowToast.reset()
        }
        assertFalse(UserUtil.isLogin())
        // The first send and two more after each countdown: a fourth is refused.
        repeat(3) {
            // Moves the main looper's clock forward 61 seconds, which is enough for the countdown
            // to end and the resend button to come back, as the next line checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            assertEquals("重新获取验证码", text(check, R.id.tv_send_code))
            tap(check.findViewById(R.id.tv_send_code))
        }
        // The last tap in the loop is the fourth send in total, and the backend refuses it.
        assertEquals("验证码发送过于频繁，请稍后重试", toast())
    }

    @Test
    fun j05ShortPasswordAndAccountsWithoutOne() {
        val byPassword = open(LoginByPasswordActivity::class.java)
        type(byPassword.findViewById(R.id.et_login_phone), "13800000002")
        // Seven characters keep login disabled, while eight characters enable it.
        type(byPassword.findViewById(R.id.et_login_password), "1234567")
        assertFalse(byPassword.findViewById<View>(R.id.tv_login).isEnabled)
        type(byPassword.findViewById(R.id.et_login_password), "12345678")
        tap(byPassword.findViewById(R.id.tv_login))
        // Waits for whichever toast comes first, so the assertion below reports what the backend
        // actually said.
        app.waitUntil { toast() != null }
        // 13800000002 is an account that exists but has no password set.
        assertEquals("该帐号未设置密码", toast())
        type(byPassword.findViewById(R.id.et_login_phone), "13800000001")
        type(byPassword.findViewById(R.id.et_login_password), "87654321")
        tap(byPassword.findViewById(R.id.tv_login))
        app.waitUntil { toast() == "密码错误" }
        assertEquals("密码错误", toast())
        assertFalse(UserUtil.isLogin())
    }

    @Test
    fun j07WrongNumbersAndAPhoneAlreadyBound() {
        val taken = "13912300077"
        // The taken phone is bound to all three platforms and then logged out, so the bind screen
        // runs for a user who is not logged in.
        bindAll(logIn(taken).accessToken)
        UserUtil.logout()
        val bind = bindPhoneScreen("qq-uuid-77", 1)
        type(bind.findViewById(R.id.et_phone), "12912300077")
        // The toast comes while typing, before any tap, and the send button stays off.
        assertEquals("手机号错误", toast())
        assertFalse(bind.findViewById<View>(R.id.tv_send_code).isEnabled)
        type(bind.findViewById(R.id.et_phone), taken)
        tap(bind.findViewById(R.id.tv_send_code))
        app.waitUntil { toast() == "该手机号已被绑定" }
        assertEquals("该手机号已被绑定", toast())
        // No code screen was started, because the backend refused the phone first.
        assertEquals(null, shadowOf(bind).nextStartedActivity)
    }

    @Test
    fun j08j09APasswordUnderEightCharactersKeepsSubmitOff() {
        val setNew = open(SetNewPasswordActivity::class.java, Intent().putExtra("key", "k").putExtra("phone", "13912300008"))
        // Six characters keep submit off, while eight turn it on, as on the password login screen.
        type(setNew.findViewById(R.id.et_login_password), "123456")
        assertFalse(setNew.findViewById<View>(R.id.tv_login).isEnabled)
        type(setNew.findViewById(R.id.et_login_password), "12345678")
        assertTrue(setNew.findViewById<View>(R.id.tv_login).isEnabled)
    }

    @Test
    fun j10EachUnbindDialogNamesItsPlatformAndCancelKeepsTheBinding() {
        val token = logIn("13912300100").accessToken
        bindAll(token)
        val security = accountSecurity()
        for ((row, name) in listOf(R.id.view_qq to "QQ", R.id.view_wecha to "微信", R.id.view_weibo to "微博")) {
            val dialog = unbindDialog(security, row)
            // Each dialog names its platform in the title.
            assertEquals("解绑后将无法使用${name}登录智者，确定解除绑定吗？", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
            tap(dialog.findViewById(R.id.tv_cancel))
            // Advances the main looper slightly, so a posted dismissal can run before isShowing is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            assertFalse(dialog.isShowing)
        }
        val info = securityInfo(token)
        // Cancelling left all three bindings in place on the backend.
        assertTrue(info["bandingQQ"].asBoolean && info["bandingWeixin"].asBoolean && info["bandingWeibo"].asBoolean)
        assertEquals("我的微博", text(security, R.id.tv_weibo))
    }

    @Test
    fun j11ANumberInUseIsRefused() {
        val token = logIn("13912300110").accessToken
        val change = open(ChangePhoneNumActivity::class.java, Intent().putExtra("key", "k"))
        // This number already belongs to another account, the one j05 finds has no password.
        type(change.findViewById(R.id.et_input_phone), "13800000002")
        tap(change.findViewById(R.id.view_send_code))
        app.waitUntil { toast() == "该手机号已被绑定" }
        assertEquals("该手机号已被绑定", toast())
        assertFalse(change.findViewById<View>(R.id.view_code).isShown)
        // The refused change leaves the user's bound phone on the backend as it was.
        assertEquals("13912300110", securityInfo(token)["bandingPhoneNum"].asString)
    }

    @Test
    fun j12LoggedOutSettingsOfferNoLogout() {
        val main = mine()
        tap(mineView(main).findViewById(R.id.view_settting))
        val setting = next(main, SettingActivity::class.java)
        // A logged-out user's settings screen hides the logout row.
        assertFalse(setting.findViewById<View>(R.id.view_logout).isShown)
    }
}
