/*
 * Checks how a request's JSON envelope becomes presenter calls, using real AppClient requests
 * against a local MockWebServer. Each test queues one answer and sends one request through the
 * handleResult or handleBaseResult transformer and then io_main. It then polls until a callback or
 * a state change shows up. The recording presenter and the onNext overrides write into the shared
 * calls list, and the assertions compare that list. The tests expect code 200 to deliver data to
 * onNext, 401 to ask for login, 403 to clear the saved login without any presenter call, other
 * codes to report the server message, and an unreadable answer to report the network error string.
 */
package com.alreno.zhizhe.mvpbase

import android.os.Looper
import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.useThisTestsPreferences
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The envelope rule every request rests on: AppClient + BaseRxJava + BaseSubscriber/NullSubscriber. */
@RunWith(RobolectricTestRunner::class)
class ResponseRuleTest {
    private val server = MockWebServer()
    /**
     * Ordered log of outcomes, each one fail:<message>, login or next. JUnit builds a fresh
     * instance for each test, so the list starts empty every time.
     */
    private val calls = mutableListOf<String>()
    private val presenter = object : IBasePresenter {
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun requestDataFail(errorMessage: String?) { calls.add("fail:$errorMessage") }
        override fun startLogin() { calls.add("login") }
    }

    @Before
    fun setUp() {
        useThisTestsPreferences()
        server.start()
        AppClient.baseUrl = server.url("/").toString()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * MockResponse defaults to HTTP 200, so these answers differ only in the code and message
     * inside the JSON. Each queued answer serves one request.
     */
    private fun answer(body: String) = server.enqueue(MockResponse().setBody(body))

    /**
     * The default wait ends at the first recorded call. Pass done when the expected outcome
     * records nothing.
     */
    private fun refreshToken(done: () -> Boolean = { calls.isNotEmpty() }, onNext: (OAuthLoginBean) -> Unit = {}) {
        AppClient.getAPIService().refreshToken()
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(presenter) {
                    override fun onNext(data: OAuthLoginBean) {
                        onNext(data)
                        calls.add("next")
                    }
                })
        waitUntil(done)
    }

    private fun unbind() {
        AppClient.getAPIService().thirdPartyUnbinding(1)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(presenter) {
                    override fun onNext(data: Any) { calls.add("next") }
                })
        waitUntil { calls.isNotEmpty() }
    }

    /**
     * Idling the paused main looper runs the callbacks posted to the main thread, and the sleep
     * gives the request's background thread time to work. After 10 seconds the loop just returns,
     * and the assertions report the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun successfulEnvelopeReachesOnNextWithItsData() {
        answer("""{"code":200,"message":"","data":{"accessToken":"t1","userDto":{"id":7,"name":"Ann"}}}""")
        var bean: OAuthLoginBean? = null
        refreshToken(onNext = { bean = it })
        assertEquals(listOf("next"), calls)
        assertEquals("t1", bean!!.accessToken)
        assertEquals("Ann", bean!!.userDto.name)
    }

    @Test
    fun code401AsksThePresenterToLogIn() {
        answer("""{"code":401,"message":"not logged in"}""")
        unbind()
        assertEquals(listOf("login"), calls)
    }

    @Test
    fun code403LogsTheUserOut() {
        UserUtil.saveLoginData(OAuthLoginBean("token", null, UserDto(id = 7)))
        answer("""{"code":403,"message":"forbidden"}""")
        // A 403 is expected to call no presenter method. The wait therefore ends on the logout,
        // instead of timing out on an empty calls list.
        refreshToken(done = { !UserUtil.isLogin() })
        // takeRequest returns the recorded request, so this checks that the saved token was sent
        // in the token header.
        assertEquals("token", server.takeRequest().getHeader("token"))
        assertFalse(UserUtil.isLogin())
        assertTrue(calls.isEmpty())
    }

    @Test
    fun otherCodesReportTheServerMessage() {
        answer("""{"code":500,"message":"circle is full"}""")
        refreshToken()
        assertEquals(listOf("fail:circle is full"), calls)
    }

    @Test
    fun unreadableAnswerGivesTheNetworkError() {
        // A 502 with an empty body carries no envelope to read.
        server.enqueue(MockResponse().setResponseCode(502))
        refreshToken()
        assertEquals(listOf("fail:" + App.getContext().getString(R.string.network_error)), calls)
        assertTrue(calls.none { it == "next" })
    }
}
