/*
 * Walks the launcher's chain of screens one activity at a time. Each intent the previous screen
 * started is built with Robolectric and given three seconds of wall time to settle. show() then
 * prints the visible texts through texts() and draws the window with any showing dialogs into one
 * PNG. The loop stops when a screen starts nothing further; on the guide page it confirms every
 * showing dialog and taps start so the chain goes on.
 */
package com.alreno.zhizhe

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.alreno.zhizhe.base.GuidePageActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.google.gson.Gson
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app from its launcher activity against the backend stand-in, follows it to the screen it routes to, prints
 * that screen's visible texts and writes target/start-<Activity>.png. -Dstart=loggedIn starts logged in; otherwise it is
 * a first launch: the guide page, whose privacy dialog is agreed to and whose start button is tapped to go on.
 * Not a test: run it with -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    /**
     * BackendRule supplies app.backend and app.waitUntil for this run.
     */
    @get:Rule val app = BackendRule()

    @Test
    fun start() {
        if (System.getProperty("start") == "loggedIn") {
            // Stores the login data the backend issues for that phone number, as if the user had
            // logged in, before the splash starts.
            UserUtil.saveLoginData(Gson().fromJson(app.backend.loginBean("13800000001"), OAuthLoginBean::class.java))
            Utils.setIsFirstLaunchApp(false)
        }
        val launch = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // setup() takes the activity through create, start and resume, so it can start its next
        // screen.
        var a: Activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        while (true) {
            settle()
            // nextStartedActivity removes the intent from the queue; null means the current screen
            // started nothing, which ends the walk.
            val next = shadowOf(a).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val c = Class.forName(next.component!!.className) as Class<Activity>
            a = Robolectric.buildActivity(c, next).setup().get()
            settle()
            // Only screens reached from the splash are shown; the splash itself is never printed
            // or drawn.
            show(a)
            if (a is GuidePageActivity) {
                // Each showing dialog must have a tv_dialog_confirm view; if a dialog has no view,
                // the !! throws.
                dialogs(a).forEach { it.view!!.findViewById<View>(R.id.tv_dialog_confirm).performClick() }
                a.findViewById<View>(R.id.tv_start).performClick()
            }
        }
    }

    private fun settle() {
        // Waits three seconds whatever the screen does; waitUntil is used only so that queued work
        // keeps running while the clock runs out.
        val end = System.currentTimeMillis() + 3000
        app.waitUntil { System.currentTimeMillis() > end }
    }

    private fun dialogs(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<DialogFragment>().filter { it.dialog?.isShowing == true }

    private fun show(a: Activity) {
        val name = a.javaClass.simpleName
        // The activity's decor view comes first and is the one the bitmap is sized to; each
        // showing dialog's window is added after it.
        val roots = listOf(a.window.decorView) + dialogs(a).map { it.dialog!!.window!!.decorView }
        println("== $name" + dialogs(a).joinToString("") { " + " + it.javaClass.simpleName })
        roots.forEach { texts(it) }
        val d = roots[0]
        val bmp = Bitmap.createBitmap(d.width, d.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        roots.forEach {
            // A half-transparent black wash is drawn before each dialog, so the dialog is drawn
            // over a dimmed screen.
            if (it !== d) canvas.drawColor(0x80000000.toInt())
            canvas.save()
            // Centres a smaller dialog window on the screen; for the activity's own decor view the
            // offset is zero.
            canvas.translate((d.width - it.width) / 2f, (d.height - it.height) / 2f)
            it.draw(canvas)
            canvas.restore()
        }
        // The path is relative to the working directory the test runs in.
        val png = File("target/start-$name.png")
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    private fun texts(v: View) {
        // An invisible or off-screen view is skipped together with all its children.
        if (v.visibility != View.VISIBLE || !v.getGlobalVisibleRect(Rect())) return
        if (v is TextView && v.text.isNotBlank()) {
            // Only positive ids are looked up, and runCatching covers ids that have no resource
            // entry name.
            val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
            println("  ${v.javaClass.simpleName}${id?.let { "#$it" } ?: ""}: ${v.text.toString().replace('\n', ' ')}")
        }
        // Depth-first in child order, so the printed texts follow the layout's order.
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i))
    }
}
