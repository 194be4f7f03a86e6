/*
 * Gives the Robolectric feed and search tests one base: a per-test backend rule, a reset EventBus,
 * and a record of every activity they start so each can be torn down after the test. Calls to the
 * backend go through api, which sends GET or form POST requests, checks that the envelope's code
 * is 200 and returns its data. UI work goes through tap, texts, screen and row, and each of them
 * lets queued work run through app.waitUntil. next takes the intent the previous screen fired and
 * starts it with start, so one screen leads into the next.
 */
package com.alreno.zhizhe.mainfind

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.BackendRule
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.RecommendCircleAdapter
import com.alreno.zhizhe.adapter.SearchAllAdapter
import com.alreno.zhizhe.adapter.SearchHistoryAdapter
import com.alreno.zhizhe.adapter.SearchUserAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestWeiXinPayBean
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.SearchAllCircleInsideActivity
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mainfind.activity.SearchAllActivity
import com.alreno.zhizhe.mainfind.fragment.SearchAllFragment
import com.alreno.zhizhe.mainfind.fragment.SearchUserFragment
import com.alreno.zhizhe.pay.SelectPayActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** What the feed and search tests share: the backend, a fresh bus, the screens they start, and the calls and taps they make. */
abstract class FindScreens {
    /**
     * The rule belongs to each test instance; app.backend supplies URLs, login beans and tokens,
     * and app.waitUntil is the settling step every helper calls.
     */
    @get:Rule val app = BackendRule()
    /**
     * Every controller start builds ends up here, in launch order, so destroyScreens can reach
     * screens that a test never closed itself.
     */
    protected val started = mutableListOf<ActivityController<*>>()

    /** Screens that other test classes left subscribed must not answer this test's events. */
    @Before fun freshBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

    /**
     * Screens are torn down in reverse launch order, so the most recently opened screen goes
     * first, as when stepping back through a stack.
     */
    @After fun destroyScreens() = started.reversed().forEach { it.pause().stop().destroy() }

    // ---- helpers ----
    protected fun logIn(phone: String = "13800000001") =
            Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java).also { UserUtil.saveLoginData(it) }

    /** Calls the stand-in as [token]'s user would (form fields for POST) and returns the envelope's data. */
    protected fun api(path: String, token: String? = UserUtil.getUserToken(), post: Boolean = false, vararg kv: Pair<String, Any>): JsonElement {
        // Only the values are URL-encoded, not the keys; for example "pageIndex" to 0, "pageSize"
        // to 10 gives "pageIndex=0&pageSize=10".
        val q = kv.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        // For GET the query goes after "?", and the "?" is added even when kv is empty; for POST
        // the URL is the bare path and the same string becomes the body.
        val c = URL(app.backend.url() + path + if (post) "" else "?$q").openConnection() as HttpURLConnection
        // The default token is read from UserUtil at call time; a null or empty token sends no
        // header, and an explicit token lets a test act as a user who is not logged in.
        if (!token.isNullOrEmpty()) c.setRequestProperty("token", token)
        if (post) {
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Headers and method must be set before this write, because the write opens the
            // connection; use closes the stream before the response is read.
            c.outputStream.use { it.write(q.toByteArray()) }
        }
        // The whole body is read and must parse as a JSON object, or the call throws.
        val env = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        // Any code other than 200 fails the test, and the failure message is the full envelope.
        assertEquals(env.toString(), 200, env["code"].asInt)
        // Only a missing "data" key becomes an empty object; the caller picks asJsonObject or
        // asJsonArray to suit the endpoint.
        return env["data"] ?: JsonObject()
    }

    protected fun tap(v: View) {
        // The static lastClickTime is set to 0 through reflection before every click, so a time
        // recorded by an earlier tap cannot affect this one.
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v.performClick()
        // A condition that is already true serves only as a settling step that lets work queued by
        // the click run.
        app.waitUntil { true }
    }

    protected fun texts(v: View): List<String> = when {
        // A view whose own visibility is INVISIBLE or GONE contributes nothing, and neither do its
        // children.
        v.visibility != View.VISIBLE -> emptyList()
        // The tree is walked depth-first in child order, so the texts come out in layout order; an
        // EditText counts as a TextView here.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Starting from the decor view collects the text of every visible view in the window, from all
     * fragments, in one list.
     */
    protected fun screen(a: Activity) = texts(a.window.decorView)

    /** The drawn row at [i], scrolled to and laid out. */
    protected fun row(rv: RecyclerView, i: Int): View {
        // Scrolling first makes the RecyclerView create and bind a holder for position i, which
        // may lie off screen.
        rv.scrollToPosition(i)
        // The wait ends once the holder for i exists, which is what makes the !! on the next line
        // hold.
        app.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The controller is added to started before setup() runs create, start and resume, so
     * destroyScreens still reaches it if setup throws.
     */
    protected fun <T : Activity> start(c: Class<T>, intent: Intent? = null): T =
            (if (intent == null) Robolectric.buildActivity(c) else Robolectric.buildActivity(c, intent)).also { started += it }.setup().get()

    protected fun <T : Activity> next(from: Activity, c: Class<T>): T {
        // nextStartedActivity takes the intent off the queue, so each launch can be followed only
        // once.
        val i = shadowOf(from).nextStartedActivity
        // A null intent yields a null class name, and the assertion then fails with the expected
        // class name.
        assertEquals(c.name, i?.component?.className)
        // The same intent is reused, so extras such as circleId or keyword reach the new screen.
        return start(c, i)
    }
}
