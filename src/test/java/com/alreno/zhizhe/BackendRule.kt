package com.alreno.zhizhe

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.luck.picture.lib.tools.DoubleUtils
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubserver.Backend
import java.util.concurrent.TimeUnit

/**
 * SharedPreferencesUtil keeps the first application it saw; hand it this test's one, so no stored
 * state leaks from one test to the next.
 */
fun useThisTestsPreferences() {
    // A static field, so the receiver is null. isAccessible lets reflection write it whatever its
    // visibility.
    SharedPreferencesUtil::class.java.getDeclaredField("sContext").apply { isAccessible = true }
            .set(null, RuntimeEnvironment.getApplication())
}

/** Starts the backend stand-in on a free loopback port and points the app's client at it. */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        // Port 0 takes any free port, so parallel runs do not clash.
        backend = Backend.start(0)
        // Retrofit base URLs must end in a slash.
        AppClient.baseUrl = backend.url() + "/"
        useThisTestsPreferences()
        // The picture picker drops a start within 800 ms of its last one, kept in a static across tests.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
    }

    /**
     * The server stops after every test.
     */
    override fun after() = backend.stop()

    /** Runs the main looper until [done] holds, while the app's requests run on their io threads. */
    fun waitUntil(done: () -> Boolean) {
        // Counted polls of 10 ms, slept through TimeUnit: Robolectric rewrites this class's own clock and sleep calls.
        var polls = 0
        // Gives up after 1000 polls, about 10 seconds, then idles once more and returns. The
        // caller's asserts report a timeout.
        while (!done() && polls++ < 1000) {
            // Runs posted main-thread work, such as the callbacks of finished requests.
            shadowOf(Looper.getMainLooper()).idle()
            TimeUnit.MILLISECONDS.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
