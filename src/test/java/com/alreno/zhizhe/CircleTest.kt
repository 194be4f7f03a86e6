/*
 * Drives the app's circle screens under Robolectric as a signed-in user would, and checks each
 * result both on screen and through the backend that BackendRule serves. CircleScreens is the
 * shared harness. logIn stores a session, start and next build activities whose controllers are
 * destroyed newest first after each test, and the view helpers walk dialog and activity decor
 * views to find, read and tap visible text. api calls the same backend over HTTP as any seed user,
 * so a test can set up state before opening a screen and confirm it afterwards.
 */
package com.alreno.zhizhe

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.adapter.DynamicAdapter
import com.alreno.zhizhe.adapter.HomePageAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.maincircle.fragment.HomePageFragment
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.dialog.JoinCircleDialog
import com.alreno.zhizhe.maincircle.activity.CircleDataActivity
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.CircleMemberListActivity
import com.alreno.zhizhe.maincircle.activity.CreateCircleActivity
import com.alreno.zhizhe.maincircle.activity.InviteFriendsQRCodeActivity
import com.alreno.zhizhe.maincircle.activity.InviteUserHistoryActivity
import com.alreno.zhizhe.maincircle.activity.MyCircleActivity
import com.alreno.zhizhe.maincircle.activity.PrizeInvitedActivity
import com.alreno.zhizhe.maincircle.activity.SearchCircleMemberActivity
import com.alreno.zhizhe.maincircle.activity.SettingCircleActivity
import com.alreno.zhizhe.mainmessage.activity.NotificationListActivity
import com.alreno.zhizhe.mainmine.activity.LoginActivity
import com.alreno.zhizhe.pay.SelectPayActivity
import com.alreno.zhizhe.pay.zfb.ZFBEntryActivity
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Screens of the circle jobs driven as a user drives them, against the backend stand-in. Seed: 小智 (…01) owns
 * 摄影爱好者 (2, free; 阿青 admin, 老周, Mia) and is a member of 圈子学院 (1) and 投资笔记 (3, ¥99 a year, owner 老周);
 * 阿青 (…02) owns the private 私房菜 (4, Mia a member); Mia (…04) is in neither 1 nor 3.
 */
abstract class CircleScreens {
    @get:Rule val app = BackendRule()
    /**
     * Holds the controller of every activity built by start. The list only grows during a test, so
     * destroyScreens can reach each screen the test opened.
     */
    private val controllers = ArrayList<ActivityController<out Activity>>()

    @After fun destroyScreens() {
        // Destroys the screens in reverse start order, so a screen opened from another is torn
        // down first. runCatching lets the remaining screens still be destroyed when one destroy
        // throws.
        controllers.asReversed().forEach { runCatching { it.destroy() } }
    }

    fun logIn(phone: String): OAuthLoginBean {
        Utils.setIsFirstLaunchApp(false)
        // Parses the backend's login JSON for this phone into the app's bean and saves it with
        // UserUtil before returning it. Screens started after this call find that session already
        // stored.
        return Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java).also { UserUtil.saveLoginData(it) }
    }

    /**
     * The controller is recorded before setup() runs, so even a screen whose create, start or
     * resume throws is destroyed after the test. setup() returns the screen already resumed.
     */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /** Builds the screen [from] started last, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        // nextStartedActivity removes the intent from the shadow's queue, so each start can be
        // followed only once. The class comes from the intent's component, so an intent without a
        // component fails on the !!.
        val i = shadowOf(from).nextStartedActivity ?: error("nothing started from ${from.javaClass.simpleName}")
        // The same intent is handed to the new screen, so extras such as circleId arrive as they
        // would on a device.
        return start(Class.forName(i.component!!.className) as Class<Activity>, i)
    }

    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val a = next(from)
        // Fails with a clear class mismatch before the unchecked cast, rather than later with a
        // ClassCastException at the caller.
        assertEquals(cls, a.javaClass)
        @Suppress("UNCHECKED_CAST") return a as T
    }

    /**
     * A bare Activity used only as a launch source. Being lazy, it is built on the first circle
     * call and then reused by later calls in the same test.
     */
    private val host by lazy { start(Activity::class.java) }

    /** A circle's page, opened by its own launch helper as every circle card and link does. */
    fun circle(id: Long, tag: String = ""): CircleDetailsActivity {
        // An empty tag selects the two-argument launchActivity; any other tag goes to the
        // three-argument overload.
        if (tag.isEmpty()) CircleDetailsActivity.launchActivity(host, id) else CircleDetailsActivity.launchActivity(host, id, tag)
        // Returns only once mCircleBean is set, which the tests treat as the page having loaded
        // its circle.
        return next(host, CircleDetailsActivity::class.java).also { a -> app.waitUntil { a.mCircleBean != null } }
    }

    fun main(): MainActivity = start(MainActivity::class.java)

    /** Taps a view guarded by ZhiZheUtils.isFastClick, whose last-tap time outlives a test. */
    fun tap(v: View) {
        // Passing null to setLong means lastClickTime is a static field. Resetting it to 0 makes
        // isFastClick accept every tap, including two taps in a row or the first tap after another
        // test.
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // performClick would fire a listener even on a hidden or disabled view, so this check
        // rejects taps a user could not make.
        assertTrue("not tappable: $v", v.isShown && v.isEnabled)
        v.performClick()
        app.waitUntil { true }
    }

    /**
     * ShadowDialog keeps every dialog shown so far, so only the ones still showing are kept.
     */
    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** Roots a user sees, the topmost first: shown dialogs, then the activity. */
    fun roots(a: Activity): List<View> = dialogs().reversed().map { it.window!!.decorView } + a.window.decorView

    /**
     * Walks depth-first, each parent before its children. Hidden views are included, so callers
     * filter on isShown themselves.
     */
    fun all(v: View): List<View> =
            if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else listOf(v)

    /**
     * Follows the order of roots, so dialog text comes before the activity's. The error messages
     * of tapText, row and waitText print this list.
     */
    fun texts(a: Activity): List<String> =
            roots(a).flatMap { all(it) }.filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /**
     * Matches the whole text exactly and returns the first shown match. Because roots puts the
     * topmost dialog first, a dialog's label wins over the same label on the page beneath it.
     */
    fun find(a: Activity, text: String): TextView? =
            roots(a).flatMap { all(it) }.firstOrNull { it is TextView && it.isShown && it.text.toString() == text } as TextView?

    /** Taps the text a user sees: the view itself or the row around it that takes the click. */
    fun tapText(a: Activity, text: String) {
        var v: View = find(a, text) ?: error("no \"$text\" on ${a.javaClass.simpleName}: ${texts(a)}")
        // Climbs from the text to the nearest ancestor that has a click listener. If none has one,
        // the loop stops at the decor view, whose parent is not a View, and that view is tapped.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        tap(v)
    }

    /** The list row that shows [text]. */
    fun row(a: Activity, text: String): View {
        var v: View = find(a, text) ?: error("no \"$text\" on ${a.javaClass.simpleName}: ${texts(a)}")
        // Climbs until the direct parent is a RecyclerView, so the result is the item view and
        // findViewById on it reaches the row's buttons. Text outside any list fails the cast once
        // the climb passes the decor view.
        while (v.parent !is androidx.recyclerview.widget.RecyclerView) v = v.parent as View
        return v
    }

    fun waitText(a: Activity, text: String) {
        app.waitUntil { find(a, text) != null }
        // The lookup is repeated after waiting, so a missing text fails here with the screen's
        // visible texts in the message.
        assertTrue("no \"$text\" in ${texts(a)}", find(a, text) != null)
    }

    /**
     * Returns only the most recent toast's text, or null when no toast has been shown in this
     * test.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitToast(text: String) {
        app.waitUntil { toast() == text }
        assertEquals(text, toast())
    }

    fun type(e: EditText, s: String) {
        // setText runs the field's input filters and text watchers in one step, as typing would.
        // j67 relies on this when it types "my-circle!" and reads back what the field kept.
        e.setText(s)
        app.waitUntil { true }
    }

    /** Asks the backend stand-in over HTTP, as the given user: its state, as the app would read it. */
    fun api(path: String, phone: String, form: Map<String, Any> = emptyMap(), post: Boolean = false): JsonElement? {
        // The form is URL-encoded once and goes either into the query string for a GET or into the
        // body for a POST. A GET with an empty form ends in a bare "?".
        val q = form.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value.toString(), "UTF-8") }
        val c = URL(app.backend.url() + path + if (post) "" else "?$q").openConnection() as HttpURLConnection
        // The token header comes from the backend's login for this phone, so each call acts as
        // that user whoever the app is logged in as.
        c.setRequestProperty("token", app.backend.login(phone))
        if (post) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(q.toByteArray()) }
        }
        val j = JsonParser.parseString(c.inputStream.bufferedReader().readText()).asJsonObject
        // Any answer whose code is not 200 fails the test, with the whole JSON as the message.
        // Only data is returned, and it may be null.
        assertEquals(j.toString(), 200, j["code"].asInt)
        return j["data"]
    }

    /**
     * Returns the circle as this user sees it, with per-user fields such as join and roleType that
     * the tests compare against the screen.
     */
    fun circleAs(id: Long, phone: String): JsonObject = api("/circle/get", phone, mapOf("circleId" to id))!!.asJsonObject

    /**
     * Takes each entry's name and falls back to title when name is absent. An entry with neither
     * throws.
     */
    fun names(list: JsonElement?) = list!!.asJsonArray.map { it.asJsonObject["name"]?.asString ?: it.asJsonObject["title"].asString }

    companion object {
        /**
         * The seed users' phones, used both for logIn and as the acting user of api calls.
         */
        const val XIAOZHI = "13800000001"
        const val AQING = "13800000002"
        const val LAOZHOU = "13800000003"
        const val MIA = "13800000004"
    }
}

/** J57–J67, J85–J87, J89: circle pages, joining and leaving, members, admins, creating, invitations, my circles. */
@RunWith(RobolectricTestRunner::class)
class CircleTest : CircleScreens() {

    private fun homeBoard(m: MainActivity) = texts(m)

    /**
     * OffMainThreadImageView is installed for this test only. It lets the last assertion check
     * which ImageViews received a bitmap from another thread.
     */
    @Test @Config(shadows = [OffMainThreadImageView::class])
    fun j57HomeBoardCardOpensTheCirclePageWithItsPosts() {
        logIn(XIAOZHI)
        val m = main()
        waitText(m, "投资笔记")
        // Tapping the card's title climbs to its clickable row. next then builds the page that the
        // card started.
        tapText(m, "投资笔记")
        val page = next(m, CircleDetailsActivity::class.java)
        waitText(page, "投资笔记")
        // Posts arrive after the header, so the test waits for a post's text before checking the
        // count and the post list.
        app.waitUntil { texts(page).any { it.contains("聪明的投资者") } }
        // The member line starts with "成员 2" because 投资笔记 has two members in the seed, 小智 and its
        // owner 老周.
        assertTrue(texts(page).any { it.startsWith("成员 2") })
        assertTrue(texts(page).any { it.contains("聪明的投资者") })
        assertTrue(page.findViewById<View>(R.id.iv_search).isShown)
        // A member sees the search icon and no public join bar.
        assertFalse(page.findViewById<View>(R.id.view_public_join_circle).isShown)
        app.waitUntil { page.findViewById<android.widget.ImageView>(R.id.iv_bg).drawable != null }
        assertTrue(page.findViewById<android.widget.ImageView>(R.id.iv_bg).drawable != null)
        // the cover's blurred title, built on a worker thread, is set by the main thread
        val titleBg = page.findViewById<ImageView>(R.id.iv_title_bg)
        app.waitUntil { titleBg.drawable != null }
        assertTrue((titleBg.drawable as android.graphics.drawable.BitmapDrawable).bitmap != null)
        // offMain lives in a companion, so it is shared by every ImageView shadow. The title's id
        // must not be in it, meaning its bitmap was set on the main thread.
        assertFalse(R.id.iv_title_bg in OffMainThreadImageView.offMain)
    }

    @Test
    fun j57NonMemberSeesPriceOwnerAndAdminsAndCannotSwitchTabs() {
        logIn(MIA)
        val page = circle(3)
        waitText(page, "¥ 99")
        // Mia is outside circle 3, so the page shows its price, its owner 老周 and the join button.
        assertTrue(texts(page).containsAll(listOf("老周", "立即加入")))
        val tabs = page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_circle)
        // As a non-member, selecting another tab is undone, and the selection stays at position 0.
        tabs.getTabAt(1)!!.select()
        assertEquals(0, tabs.selectedTabPosition)
    }

    /**
     * A tall screen lets the header and the owner's posts below it be laid out together, so the
     * post rows exist as child views.
     */
    @Test @Config(qualifiers = "h1600dp") // the owner's posts below the circle's header
    fun j57TheOwnerTabBadgesOnlyTheFeaturedPosts() {
        logIn(XIAOZHI)
        // Both changes are made on the backend before the page opens, so the page's first load
        // already includes them.
        api("/circle/setCircleSetting", XIAOZHI, mapOf("circleId" to 2, "settingType" to 5, "settingSwitch" to true), post = true)
        api("/post/pick", XIAOZHI, mapOf("postId" to 2, "type" to 1), post = true)
        val page = circle(2)
        page.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tl_circle).getTabAt(2)!!.select()
        val rv = page.findViewById<RecyclerView>(R.id.rv_circle_data)
        val owners = rv.adapter as DynamicAdapter
        // Waits until both posts are present and more than two children are laid out. Only
        // children at adapter positions 0 and 1 are read afterwards, and each position indexes
        // data directly.
        app.waitUntil { owners.data.size == 2 && rv.childCount > 2 }
        val badged = (0 until rv.childCount).map { rv.getChildAt(it) }.filter { rv.getChildAdapterPosition(it) < 2 }
                .associate { owners.data[rv.getChildAdapterPosition(it)].id to it.findViewById<View>(R.id.tv_jinghua).isShown }
        // Only post 2 was picked above, so only its row shows tv_jinghua. Post 10, the other post
        // in the list, does not.
        assertEquals(mapOf(2L to true, 10L to false), badged)
    }

    @Test
    fun j58JoinAFreeCircleAndTheHomeBoardGainsIt() {
        logIn(MIA)
        val m = main()
        // Before joining, Mia's board lists her circle 私房菜 and not 圈子学院, so the later check shows
        // the board changed.
        app.waitUntil { texts(m).contains("私房菜") }
        assertFalse(texts(m).contains("圈子学院"))
        val page = circle(1)
        tapText(page, "立即加入")
        waitToast("加入成功")
        // The server must agree on the join before the screens are checked.
        assertTrue(circleAs(1, MIA)["join"].asBoolean)
        // Waits for both the page's bean and the main screen's board, which picks up the new
        // circle without being reopened.
        app.waitUntil { page.mCircleBean!!.join && texts(m).contains("圈子学院") }
        assertFalse(page.findViewById<View>(R.id.view_privacy_join_circle).isShown)
        assertTrue(homeBoard(m).contains("圈子学院"))
    }

    @Test
    fun j58LoggedOutJoinAsksForLogin() {
        // No logIn here: only the first-launch flag is cleared, so the page runs with no session.
        Utils.setIsFirstLaunchApp(false)
        val page = circle(3)
        tap(page.findViewById(R.id.tv_join_circle_now))
        // Only the intent the page started is read; LoginActivity itself is never built.
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun j59JoinDuringTheLimitFreePeriod() {
        // 老周, owner of circle 3, enables the limit-free period before Mia opens the page, so the
        // join button reads 限免加入 instead of showing the price.
        api("/circle/setCircleLimitFreeSetting", LAOZHOU, mapOf("circleId" to 3, "limitCount" to 5, "limitMonth" to 1, "type" to 1), post = true)
        logIn(MIA)
        val page = circle(3)
        waitText(page, "限免加入")
        tapText(page, "限免加入")
        waitToast("加入成功")
        assertTrue(circleAs(3, MIA)["join"].asBoolean)
        app.waitUntil { page.mCircleBean!!.join }
        assertFalse(page.findViewById<View>(R.id.view_public_join_circle).isShown)
    }

    /** Opens SelectPayActivity from the circle page and taps 支付宝支付: the order the server made, in the Alipay screen's intent. */
    private fun payFor(page: CircleDetailsActivity): Intent {
        tapText(page, "立即加入")
        val pay = next(page, SelectPayActivity::class.java)
        assertTrue(texts(pay).containsAll(listOf("投资笔记", "¥ 99")))
        // The Alipay screen's intent appears only after the server answers with an order.
        // peekNextStartedActivity waits for it without taking it off the queue.
        tap(pay.findViewById(R.id.tv_pay))
        app.waitUntil { shadowOf(pay).peekNextStartedActivity() != null }
        // nextStartedActivity then takes the intent, and the caller receives it with the ZFBBean
        // extra.
        return shadowOf(pay).nextStartedActivity
    }

    @Test
    fun j60PayToJoinTheAlipayAnswerAndTheServiceNoticeMakeAMember() {
        logIn(MIA)
        val page = circle(3)
        val order = payFor(page)
        // The order id is the digit run after out_trade_no= in the order string that the server
        // placed in the bean extra.
        val orderId = Regex("out_trade_no=(\\d+)").find((order.getSerializableExtra("bean") as ZFBBean).orderString)!!.groupValues[1].toLong()
        // The order is marked paid on the backend before the Alipay screen runs, so the server
        // already lists Mia as a member when the app asks.
        app.backend.paid(orderId)
        // The next PayTask call answers "9000".
        PayTask.answerNextWith("9000")
        // Starting ZFBEntryActivity with the order's intent runs the payment. The circle page,
        // still open behind it, then learns of the membership.
        start(ZFBEntryActivity::class.java, order)
        app.waitUntil { page.mCircleBean!!.join }
        assertEquals("支付成功", toast())
        assertTrue(page.mCircleBean!!.join)
        assertTrue(circleAs(3, MIA)["join"].asBoolean)
    }

    @Test
    fun j60UnpaidAlipayAnswerLeavesTheUserOutside() {
        logIn(MIA)
        val page = circle(3)
        // Here the order is neither marked paid nor given an answer. The Alipay screen finishes,
        // and Mia stays outside both on the page and on the server.
        val alipay = start(ZFBEntryActivity::class.java, payFor(page))
        app.waitUntil { alipay.isFinishing }
        assertEquals("支付未完成", toast())
        assertFalse(circleAs(3, MIA)["join"].asBoolean)
        assertFalse(page.mCircleBean!!.join)
    }

    private fun applyDialog(page: CircleDetailsActivity): JoinCircleDialog {
        tapText(page, "申请加入")
        // The dialog is looked up by its fragment tag, so the tap must have added it by the time
        // tapText returns.
        return page.supportFragmentManager.findFragmentByTag("joinCircleDialog") as JoinCircleDialog
    }

    /**
     * Returns the join applications of circle 4, read as its owner 阿青.
     */
    private fun applications() = api("/circle/getJoinCircleApproval", AQING, mapOf("circleId" to 4, "pageIndex" to 0, "pageSize" to 10))!!.asJsonArray

    @Test
    fun j61ApplyToJoinAPrivateCircle() {
        logIn(LAOZHOU)
        val page = circle(4)
        val dialog = applyDialog(page)
        // The note typed here is what the owner later reads as the application's message.
        type(dialog.requireView().findViewById(R.id.et_note), "想学做家常菜")
        tap(dialog.requireView().findViewById(R.id.tv_confirm))
        waitToast("申请已提交")
        assertEquals("想学做家常菜", applications().single().asJsonObject["message"].asString)
    }

    @Test
    fun j61ABlankReasonIsDroppedAndAReasonIsCappedAt15() {
        logIn(LAOZHOU)
        val page = circle(4)
        var dialog = applyDialog(page)
        // Confirming with an empty note sends no application and shows no toast.
        tap(dialog.requireView().findViewById(R.id.tv_confirm))
        assertTrue(applications().size() == 0)
        assertNull(toast())
        dialog = applyDialog(page)
        val note = dialog.requireView().findViewById<EditText>(R.id.et_note)
        // Eighteen characters are typed, and the field keeps 15, so an input filter caps the
        // length.
        type(note, "一二三四五六七八九十一二三四五六七八")
        assertEquals(15, note.text.length)
    }

    private fun moreMenu(page: CircleDetailsActivity, item: String) {
        tap(page.findViewById(R.id.iv_more))
        // Items are searched in dialogs before the page, so the menu's entry is found over any
        // page text with the same label.
        tapText(page, item)
    }

    @Test
    fun j62ExitACircleAndTheHomeBoardDropsIt() {
        logIn(XIAOZHI)
        val m = main()
        // The board must list the circle before leaving, so its later absence reflects the exit.
        app.waitUntil { texts(m).contains("投资笔记") }
        val page = circle(3)
        moreMenu(page, "退出圈子")
        // The confirmation's notice must be on screen before 退出 is tapped.
        assertTrue(texts(page).contains("入圈不足3天，相关费用将原路退回"))
        tapText(page, "退出")
        waitToast("退圈成功")
        // The page finishes itself after a successful exit.
        assertTrue(page.isFinishing)
        assertFalse(circleAs(3, XIAOZHI)["join"].asBoolean)
        app.waitUntil { !texts(m).contains("投资笔记") }
        assertFalse(texts(m).contains("投资笔记"))
    }

    @Test
    fun j62StayingInTheExitDialogKeepsTheMembership() {
        logIn(XIAOZHI)
        val page = circle(3)
        moreMenu(page, "退出圈子")
        tapText(page, "留下")
        assertFalse(page.isFinishing)
        // After 留下 the page stays open, and the server still lists 小智 as joined.
        assertTrue(circleAs(3, XIAOZHI)["join"].asBoolean)
    }

    @Test
    fun j63CircleInfoFromTheMoreMenu() {
        logIn(XIAOZHI)
        val page = circle(3)
        moreMenu(page, "圈子信息")
        val info = next(page, CircleDataActivity::class.java)
        // The info screen shows the circle's title and its owner.
        assertTrue(texts(info).containsAll(listOf("投资笔记", "老周")))
    }

    @Test @Config(qualifiers = "h1600dp") // the whole member list on one screen
    fun j64MembersAndMemberSearch() {
        logIn(XIAOZHI)
        val page = circle(2)
        moreMenu(page, "成员列表")
        val list = next(page, CircleMemberListActivity::class.java)
        waitText(list, "Mia")
        // All four members of circle 2 are listed on the tall screen.
        assertTrue(texts(list).containsAll(listOf("小智", "阿青", "老周", "Mia")))
        // The toolbar's right icon opens member search.
        tap(list.findViewById(R.id.iv_toolbar_right))
        val search = next(list, SearchCircleMemberActivity::class.java)
        // The search history is read from Room as the screen opens; its answer puts the history list back.
        val history = search.findViewById<RecyclerView>(R.id.rv_search).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        val empty = history.data
        val end = System.currentTimeMillis() + 3000
        // The check is by identity, so the loop ends when the adapter gets a new data list, or
        // after 3 s of wall time.
        while (history.data === empty && System.currentTimeMillis() < end) app.waitUntil { true }
        val input = search.findViewById<EditText>(R.id.et_input_search)
        // Searching with an empty field only shows the 搜索内容不能为空 toast.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        assertEquals("搜索内容不能为空", toast())
        type(input, "老")
        // 老 matches 老周 and not Mia.
        waitText(search, "老周")
        assertFalse(texts(search).contains("Mia"))
        // Searching for the typed text asks once more, so 老周 is still listed once.
        val members = search.findViewById<RecyclerView>(R.id.rv_search).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        // Pumps for about half a second in total (25 × 20 ms), so a late or second answer would
        // land before the count is read.
        repeat(25) { Thread.sleep(20); app.waitUntil { true } }
        assertEquals(1, members.data.size)
        // Typed on before the first answer lands: only the newer search fills the list.
        input.setText("老周"); input.setText("老")
        repeat(25) { Thread.sleep(20); app.waitUntil { true } }
        // Only the search for the last text, 老, fills the list, so it again holds one member.
        assertEquals(1, members.data.size)
    }

    /**
     * Reads roleType from the server, as this user sees the circle.
     */
    private fun role(circle: Long, phone: String) = circleAs(circle, phone)["roleType"].asInt

    @Test @Config(qualifiers = "h1600dp") // the whole member list on one screen
    fun j65AppointAndDismissAdmins() {
        logIn(XIAOZHI)
        val page = circle(2)
        moreMenu(page, "成员列表")
        val list = next(page, CircleMemberListActivity::class.java)
        waitText(list, "Mia")
        // 阿青 is an admin in the seed, so the first tap on her tv_manage1 dismisses her and her
        // roleType drops to 0.
        tap(row(list, "阿青").findViewById(R.id.tv_manage1))
        waitToast("已解除")
        assertEquals(0, role(2, AQING))
        // Waits for her row to rebind without 解除管理员 before tapping the same button again, which
        // now invites her.
        app.waitUntil { !texts(list).contains("解除管理员") }
        tap(row(list, "阿青").findViewById(R.id.tv_manage1))
        waitToast("已邀请")
        val invited = api("/notice/getCircleHelperNotice", AQING, mapOf("circleId" to 2, "pageIndex" to 0, "pageSize" to 10))!!.asJsonArray
        // The invitation does not change her role. It adds a circle-helper notice for 阿青 with
        // actionType 8.
        assertTrue(invited.any { it.asJsonObject["actionType"].asInt == 8 })
    }

    private fun inviteNotices(phone: String): NotificationListActivity {
        // 小智 invites user 3 to be an admin of circle 2 through the API. The app then logs in as
        // the given phone.
        api("/circle/inviteAdmin", XIAOZHI, mapOf("circleId" to 2, "userId" to 3), post = true)
        logIn(phone)
        val m = main()
        // Waits until the home board shows the circle, so the main screen has loaded before the
        // notice list is launched from it.
        app.waitUntil { find(m, "摄影爱好者") != null }
        NotificationListActivity.launchActivity(m, 4, 2)
        // Returns once the invitation notice is shown.
        return next(m, NotificationListActivity::class.java).also { waitText(it, "邀请你成为圈子管理员") }
    }

    @Test
    fun j66AcceptAnAdminInvitationAndRefuseGoesOff() {
        val list = inviteNotices(LAOZHOU)
        tap(list.findViewById(R.id.view_agree))
        waitToast("你已同意邀请")
        assertEquals(1, role(2, LAOZHOU))
        // After agreeing, both buttons are disabled, so the invitation cannot be answered twice.
        app.waitUntil { !list.findViewById<View>(R.id.tv_no).isEnabled }
        assertFalse(list.findViewById<View>(R.id.tv_no).isEnabled)
        assertFalse(list.findViewById<View>(R.id.view_agree).isEnabled)
    }

    @Test
    fun j66DeclineAnAdminInvitation() {
        val list = inviteNotices(LAOZHOU)
        tap(list.findViewById(R.id.tv_no))
        waitToast("你已拒绝邀请")
        // Declining leaves 老周's roleType at 0.
        assertEquals(0, role(2, LAOZHOU))
    }

    private fun mine(phone: String): MainActivity {
        logIn(phone)
        val m = main()
        // The Mine tab's views belong to the same activity, so later findViewById calls on m reach
        // them.
        tap(m.findViewById(R.id.home_tab_my))
        return m
    }

    @Test
    fun j67CreateACircleFromMine() {
        val m = mine(MIA)
        tap(m.findViewById(R.id.view_circle))
        app.waitUntil { shadowOf(m).peekNextStartedActivity() != null }
        val create = next(m, CreateCircleActivity::class.java)
        val name = create.findViewById<EditText>(R.id.et_input_cicle_name)
        type(name, "my-circle!")
        // setText passes through the name field's filters, and none of "my-circle!" is kept.
        assertEquals("", name.text.toString())
        type(name, "手冲咖啡")
        // A valid name alone is not enough: next stays disabled until the agreement is ticked.
        assertFalse(create.findViewById<View>(R.id.view_next).isEnabled)
        tap(create.findViewById(R.id.view_agreement))
        tap(create.findViewById(R.id.view_next))
        app.waitUntil { shadowOf(create).peekNextStartedActivity() != null }
        val price = next(create, SettingCircleActivity::class.java)
        tap(price.findViewById(R.id.view_agreement))
        // The price screen completes without a price being set. It shows 创建成功 and starts the new
        // circle's page.
        tap(price.findViewById(R.id.view_complete))
        waitToast("创建成功")
        val page = next(price, CircleDetailsActivity::class.java)
        app.waitUntil { page.mCircleBean != null }
        assertEquals("手冲咖啡", page.mCircleBean!!.title)
        // The creator's roleType is 2.
        assertEquals(2, page.mCircleBean!!.roleType)
        // The server's list for Mia holds only the new circle.
        assertEquals(listOf("手冲咖啡"), names(api("/circle/getCircleListByUserId", MIA, mapOf("userId" to 0, "orderType" to 2, "pageIndex" to 0, "pageSize" to 10))))
        // The home board behind the Mine tab gained the new circle's card.
        val board = m.supportFragmentManager.fragments.filterIsInstance<HomePageFragment>().single()
                .requireView().findViewById<RecyclerView>(R.id.rv_home_page).adapter as HomePageAdapter
        // The wait ensures the board's update arrives while the Mine tab is showing.
        app.waitUntil { board.data.any { it.circleMessageBoardDto.title == "手冲咖啡" } }
        assertTrue(board.data.any { it.circleMessageBoardDto.title == "手冲咖啡" })
    }

    @Test
    fun j67ATakenNameIsRefusedByTheServer() {
        val m = mine(MIA)
        tap(m.findViewById(R.id.view_circle))
        app.waitUntil { shadowOf(m).peekNextStartedActivity() != null }
        val create = next(m, CreateCircleActivity::class.java)
        type(create.findViewById(R.id.et_input_cicle_name), "私房菜")
        tap(create.findViewById(R.id.view_agreement))
        tap(create.findViewById(R.id.view_next))
        // The refusal may appear as text on the screen or as a toast, and either is accepted.
        app.waitUntil { texts(create).contains("该圈子名称已存在") || toast() == "该圈子名称已存在" }
        assertTrue(texts(create).contains("该圈子名称已存在") || toast() == "该圈子名称已存在")
        // Nothing was started, so creation did not move on to the price screen.
        assertNull(shadowOf(create).peekNextStartedActivity())
    }

    /** Paid circles 摄影爱好者 and 投资笔记 (小智 in both) and 私房菜 (not) offer invitation rewards; Mia joined 投资笔记 by 小智's code. */
    private fun rewardCircles() {
        // Circle 2 gets a price of 10 before its reward is set, making all three reward circles
        // paid.
        api("/circle/update", XIAOZHI, mapOf("id" to 2, "price" to 10))
        for ((id, owner, fee) in listOf(Triple(2, XIAOZHI, 10), Triple(3, LAOZHOU, 80), Triple(4, AQING, 20))) {
            // Circle 4 is priced by its owner 阿青 inside the loop, right before its reward.
            if (id == 4) api("/circle/update", AQING, mapOf("id" to 4, "price" to 20))
            // Each owner sets the invitee reward to the fee and the inviter reward to a quarter of
            // it, using integer division: 10 gives 2, 80 gives 20, 20 gives 5.
            api("/circle/setCircleAwardInvitation", owner, mapOf("circleId" to id, "inviteesRewards" to fee, "inviterRewards" to fee / 4, "type" to 1), post = true)
        }
        val key = api("/circle/getCircleAwardInvitation", XIAOZHI, mapOf("circleId" to 3))!!.asJsonObject["inviteKey"].asString
        // 小智's invite key for circle 3 goes into Mia's order as discountedTag. j86 later finds Mia
        // in 小智's invitation records.
        val order = api("/circle/joinCircleByAliPayGetOrder", MIA, mapOf("circleId" to 3, "discountedTag" to key), post = true)!!.asJsonObject
        // Marking the order paid completes Mia's join with no screen involved.
        app.backend.paid(order["orderId"].asLong)
    }

    private fun prizeInvited(): PrizeInvitedActivity {
        rewardCircles()
        val m = mine(XIAOZHI)
        tap(m.findViewById(R.id.view_invate))
        // Returns once 私房菜 is shown, the circle 小智 has not joined.
        return next(m, PrizeInvitedActivity::class.java).also { waitText(it, "私房菜") }
    }

    @Test
    fun j85RewardCirclesFromMineJoinedAndNot() {
        val prize = prizeInvited()
        assertTrue(texts(prize).containsAll(listOf("摄影爱好者", "投资笔记", "私房菜")))
        // A non-zero height means the not-joined list was laid out with content.
        assertTrue(prize.findViewById<View>(R.id.rv_nojoin_circle).height > 0)
        tapText(prize, "私房菜")
        app.waitUntil { shadowOf(prize).peekNextStartedActivity() != null }
        // Tapping a circle 小智 has not joined starts the QR invitation screen; only its intent is
        // checked.
        assertEquals(InviteFriendsQRCodeActivity::class.java.name, shadowOf(prize).nextStartedActivity.component!!.className)
    }

    @Test
    fun j86MyInvitationRecords() {
        val prize = prizeInvited()
        tap(prize.findViewById(R.id.tv_toolbar_right))
        val records = next(prize, InviteUserHistoryActivity::class.java)
        waitText(records, "Mia")
        // Mia's record shows the circle as "投资笔记 · " followed by its two status labels.
        assertTrue(texts(records).containsAll(listOf("投资笔记 · ", "已加入", "待到账")))
    }

    @Test
    fun j87MyCirclesFromTheWebPagesLink() {
        logIn(XIAOZHI)
        val host = start(Activity::class.java)
        // The HOME_CIRCLE_JOIN page type starts MainActivity, which itself starts
        // MyCircleActivity, so two next calls follow.
        JumpUtils.jumpToMainTargetPage(host, MainActivity.PageType.HOME_CIRCLE_JOIN)
        val m = next(host, MainActivity::class.java)
        val mine = next(m, MyCircleActivity::class.java)
        waitText(mine, "投资笔记")
        // 小智 is in all three circles.
        assertTrue(texts(mine).containsAll(listOf("摄影爱好者", "圈子学院", "投资笔记")))
        val list = mine.findViewById<RecyclerView>(R.id.rv_base).adapter as com.alreno.zhizhe.adapter.HomeMyCircleAdapter
        tap(mine.findViewById(R.id.iv_sort))
        tapText(mine, "我创建的")
        // Choosing 我创建的 from the sort menu leaves only circles 小智 owns, which is just 摄影爱好者.
        app.waitUntil { list.data.size == 1 }
        assertEquals(listOf("摄影爱好者"), list.data.map { it.title })
        tapText(mine, "摄影爱好者")
        // The card opens circle 2 by passing 2 as the circleId extra.
        assertEquals(2L, next(mine, CircleDetailsActivity::class.java).intent.getLongExtra("circleId", 0))
    }

    @Test
    fun j89HelpJoinsTheHelpCircle() {
        val m = mine(MIA)
        tap(m.findViewById(R.id.view_help))
        app.waitUntil { shadowOf(m).peekNextStartedActivity() != null }
        // The help entry opens a circle page directly from the Mine tab.
        val page = next(m, CircleDetailsActivity::class.java)
        app.waitUntil { page.mCircleBean != null }
        assertEquals("圈子学院", page.mCircleBean!!.title)
        assertTrue(page.mCircleBean!!.join)
        // Opening 圈子学院 through help also joins Mia to it on the server.
        assertTrue(circleAs(1, MIA)["join"].asBoolean)
    }
}

/** Notes the id of each ImageView whose setImageBitmap runs off the main thread; the view's own method still runs. */
@Implements(ImageView::class)
class OffMainThreadImageView : ShadowView() {
    @Implementation
    protected fun setImageBitmap(bm: Bitmap?) {
        // Records the view id when the call comes from any thread other than the main looper's.
        // The list is synchronized because worker threads append to it.
        if (!Looper.getMainLooper().isCurrentThread) offMain += realView.id
        // reflector with @Direct calls ImageView's real setImageBitmap and bypasses this shadow,
        // so the bitmap is still set.
        reflector(Original::class.java, realView).setImageBitmap(bm)
    }

    @ForType(ImageView::class)
    interface Original { @Direct fun setImageBitmap(bm: Bitmap?) }

    /**
     * Kept in the companion, so every shadow instance writes to one list, and the test reads it
     * after the fact.
     */
    companion object { val offMain: MutableList<Int> = java.util.Collections.synchronizedList(mutableListOf()) }
}
