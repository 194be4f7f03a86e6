package com.alreno.zhizhe

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/**
 * Shared by the message, profile, settings and wallet tests: the app started from its launcher as seed user 小智 (id 1), the screens it opens
 * built from the intents it started, the views tapped and the texts on screen and in open dialogs read back.
 */
@Config(qualifiers = "h1600dp")
abstract class LauncherScreens {
    @get:Rule val app = BackendRule()

    /**
     * Every screen built, in order, so teardown can reach them all.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    lateinit var token: String

    @After fun destroyScreens() {
        // Reverse order; runCatching keeps one screen that fails to pause or stop from leaving the
        // rest undestroyed.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Any screen still registered on the default bus is unregistered, so later tests' events
        // never reach destroyed screens.
        EventBus.getDefault().let { bus -> opened.forEach { c -> if (bus.isRegistered(c.get())) bus.unregister(c.get()) } }
    }

    /** Logs in as a seed user (小智 by default), as the login screen would leave it. */
    fun logIn(phone: String = "13800000001") = Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java)
            .also { UserUtil.saveLoginData(it); token = it.accessToken }

    /**
     * With no intent given, an explicit intent for c is built.
     */
    fun <T : Activity> open(c: Class<T>, i: Intent? = null): T =
            Robolectric.buildActivity(c, i ?: Intent(org.robolectric.RuntimeEnvironment.getApplication(), c)).also { opened += it }.setup().get()
                    .also { app.waitUntil { true } }

    /** The screen [from] started last, which must be a [c]; built and shown as Android would. */
    fun <T : Activity> next(from: Activity, c: Class<T>): T {
        val i = shadowOf(from).nextStartedActivity
        // Fails with expected and actual class names if the last started screen is another one, or
        // null if none was started.
        assertEquals(c.name, i?.component?.className)
        return open(c, i)
    }

    /** Logged in, the launcher's splash routes to MainActivity; the Mine tab is shown. Returns MainActivity. */
    fun mine(): MainActivity {
        logIn()
        // Set before the splash opens, so its routing sees a returning, logged-in user.
        Utils.setIsFirstLaunchApp(false)
        ZhiZheUtils.setLastOpenAppTime()
        val splash = open(SplashActivity::class.java)
        // The splash finishes once it has routed; its last started screen is then checked to be
        // MainActivity.
        app.waitUntil { splash.isFinishing }
        val main = next(splash, MainActivity::class.java)
        tap(main.findViewById(R.id.home_tab_my))
        // The Mine tab counts as ready when the user's name is on screen.
        app.waitUntil { texts(main).contains("小智") }
        return main
    }

    /** Taps a view guarded by ZhiZheUtils.isFastClick, whose last-tap time outlives a tap. */
    fun tap(v: View?) {
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v!!.performClick()
        app.waitUntil { true }
    }

    /**
     * Subtrees that are not VISIBLE, including INVISIBLE ones, give no text; the order is depth
     * first.
     */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    fun texts(a: Activity) = texts(a.window.decorView) + dialogTexts()

    /**
     * Dialogs already dismissed are skipped through isShowing.
     */
    fun dialogTexts() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }

    private fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the text [text] on [a] or in a dialog over it: the nearest view around it that takes clicks. */
    fun tapText(a: Activity, text: String) {
        // The newest dialog is searched first and the activity last, so text in a dialog wins over
        // the same text behind it.
        val roots = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }.reversed() + a.window.decorView
        var v: View = roots.firstNotNullOfOrNull { find(it, text) } ?: throw AssertionError("no \"$text\" in ${texts(a)}")
        // Climbs to the nearest ancestor with a click listener; with none, the cast fails at the
        // window root.
        while (!v.hasOnClickListeners()) v = v.parent as View
        tap(v)
    }

    /** The view [id] in the list row (a RecyclerView's child) that shows [text]. */
    fun <V : View> inRow(a: Activity, text: String, id: Int): V {
        var v: View = find(a.window.decorView, text) ?: throw AssertionError("no \"$text\" in ${texts(a)}")
        // Climbs to the row, the direct child of the RecyclerView, so [id] is looked up only in
        // that row.
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        return v.findViewById(id)
    }

    /** Waits for [text] on [a] (or over it) and asserts it is there. */
    fun see(a: Activity, vararg text: String) {
        app.waitUntil { texts(a).containsAll(text.toList()) }
        val shown = texts(a)
        // The message lists only the texts still missing.
        assertTrue("${text.filter { it !in shown }} not in $shown", shown.containsAll(text.toList()))
    }

    private val http = OkHttpClient()

    /** Asks the backend stand-in directly, as [as] (a token), for the state a job left: GET with a query, or POST a form/JSON. */
    fun api(path: String, query: String = "", form: Map<String, Any>? = null, json: String? = null, `as`: String = token): JsonElement {
        val b = Request.Builder().url(app.backend.url() + path + if (query.isEmpty()) "" else "?$query").header("token", `as`)
        // If both form and json are given, the later post() replaces the form body.
        if (form != null) b.post(FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v.toString()) } }.build())
        if (json != null) b.post(RequestBody.create(MediaType.parse("application/json"), json))
        // Returns "data" when present, otherwise the whole answer, so an error body can be read
        // too.
        http.newCall(b.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject.let { j -> j.get("data") ?: j } }
    }
}
