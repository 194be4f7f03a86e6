/*
 * Drives the app under Robolectric from the splash screen onward and checks where it routes and
 * what each bottom tab shows, with BackendRule answering server calls and waitUntil letting
 * asynchronous work settle. Helpers chain together: launch runs SplashActivity until it finishes
 * and reads the intent it started, main asserts that intent targets MainActivity and builds it,
 * shown picks the visible fragment in the home content container, and screen flattens visible text
 * for assertions. Each test seeds stored state such as login data, the first-launch flag, the
 * last-open time or the latest version before calling main, because the splash reads that state
 * during setup.
 */
package com.alreno.zhizhe

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.alreno.zhizhe.base.GuidePageActivity
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.dialog.UpdateAppDialog
import com.alreno.zhizhe.maincircle.fragment.HomePageFragment
import com.alreno.zhizhe.maincirclerank.fragment.HomeCircleRankFragment
import com.alreno.zhizhe.mainfind.fragment.HomeFindFragment
import com.alreno.zhizhe.mainmine.activity.LoginActivity
import com.alreno.zhizhe.mainmine.fragment.HomeMyFragment
import com.alreno.zhizhe.utils.AppUtils
import com.alreno.zhizhe.utils.JumpUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J01, J02, J13, J14, J28, J91: the app started from its launcher, and its tabs, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartAndTabsTest {
    @get:Rule val app = BackendRule()

    /**
     * Collects text depth-first, so a hidden ViewGroup drops its whole subtree and text from
     * hidden tabs never reaches the assertions.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Starts from the activity's decor view, so views in a dialog's own window are not part of
     * this list.
     */
    private fun screen(a: MainActivity) = texts(a.window.decorView)

    /** Seed user 小智: owns 摄影爱好者, member of 圈子学院 and 投资笔记. */
    private fun logIn() = Gson().fromJson(app.backend.loginBean("13800000001"), OAuthLoginBean::class.java)
            .also { UserUtil.saveLoginData(it) }

    /** Taps a view guarded by ZhiZheUtils.isFastClick, whose last-tap time outlives a test. */
    private fun tap(v: View) {
        // The field is static, so the receiver is null; zeroing it makes the guard see a long gap
        // since the last tap, otherwise a tap soon after an earlier test's tap in the same JVM
        // could be ignored.
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v.performClick()
    }

    /** Runs SplashActivity as the launcher and returns the intent it routes to. */
    private fun launch(): Intent {
        // setup runs create, start and resume, but the splash picks its route later, so the
        // started intent is read only after it finishes.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        app.waitUntil { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity
    }

    private fun main(next: Intent = launch()): MainActivity {
        // Fails with a null pointer if the route used an intent without an explicit component.
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /**
     * single also proves that switching tabs hides the previous fragment, since two visible
     * fragments in the container throw.
     */
    private fun shown(a: MainActivity) =
            a.supportFragmentManager.fragments.single { it.id == R.id.home_fragment_content && !it.isHidden }

    private fun tab(a: MainActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        app.waitUntil { true }
    }

    @Test
    fun j01FirstLaunchGoesThroughTheGuideToMain() {
        val next = launch()
        assertEquals(GuidePageActivity::class.java.name, next.component!!.className)
        val guide = Robolectric.buildActivity(GuidePageActivity::class.java, next).setup().get()
        val privacy = guide.supportFragmentManager.findFragmentByTag("privacy") as DialogFragment
        tap(privacy.requireView().findViewById(R.id.tv_dialog_confirm))
        // Confirming the privacy dialog is what clears the first-launch flag.
        assertFalse(Utils.getIsFirstLaunchApp())
        guide.findViewById<View>(R.id.tv_start).performClick()
        val main = main(shadowOf(guide).nextStartedActivity)
        assertTrue(shown(main) is HomeFindFragment)
    }

    @Test
    fun j01LoggedInLaunchGoesStraightToMain() {
        val token = logIn().accessToken
        Utils.setIsFirstLaunchApp(false)
        // Recording the open time as now keeps the splash from taking its token-refresh path.
        ZhiZheUtils.setLastOpenAppTime()
        val main = main()
        assertEquals(token, UserUtil.getUserToken())
        assertTrue(shown(main) is HomePageFragment)
    }

    @Test
    fun j01AfterThreeDaysTheSplashRefreshesTheToken() {
        val token = logIn().accessToken
        Utils.setIsFirstLaunchApp(false)
        // Four days back is 4 × 24 × 3,600,000 = 345,600,000 ms, past the three-day threshold this
        // test is named for.
        SharedPreferencesUtil.saveData("lastOpenAppTime", System.currentTimeMillis() - 4 * 24 * 3600_000L)
        main()
        assertTrue(UserUtil.isLogin())
        assertNotEquals(token, UserUtil.getUserToken())
    }

    private fun versionCheck(version: String): MainActivity {
        app.backend.setLatestVersion(version, 0)
        Utils.setIsFirstLaunchApp(false)
        // Waits for the key to exist whatever its value, so both the update and no-update cases
        // finish the check before asserting.
        return main().also { app.waitUntil { SharedPreferencesUtil.hasKey("needUpdateApp") } }
    }

    @Test
    fun j02ANewerVersionOffersTheUpdateDialog() {
        // Relies on 99.0.0 comparing newer than the built version name.
        val main = versionCheck("99.0.0")
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<UpdateAppDialog>().single()
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun j02TheSameVersionOffersNone() {
        val main = versionCheck(AppUtils.getVersionName(RuntimeEnvironment.getApplication())!!)
        // The default of true means a missing key would fail, so the check must have stored false.
        assertFalse(SharedPreferencesUtil.getBoolean("needUpdateApp", true))
        assertTrue(main.supportFragmentManager.fragments.none { it is UpdateAppDialog })
    }

    @Test
    fun j13HomeTabShowsTheJoinedCirclesBoards() {
        logIn()
        Utils.setIsFirstLaunchApp(false)
        val main = main()
        tab(main, R.id.home_tab_home_page)
        assertTrue(shown(main) is HomePageFragment)
        app.waitUntil { screen(main).containsAll(listOf("摄影爱好者", "投资笔记")) }
        // The wait covers only the circle names; the board line is asserted once they have
        // appeared.
        assertTrue(screen(main).containsAll(listOf("摄影爱好者", "投资笔记", "[动态] 下周六组织外拍活动，有兴趣的报名。")))
    }

    @Test
    fun j14PlazaFeedShowsTheServersPosts() {
        Utils.setIsFirstLaunchApp(false)
        val main = main()
        tab(main, R.id.home_tab_find)
        assertTrue(shown(main) is HomeFindFragment)
        val newest = listOf("下周六组织外拍活动，有兴趣的报名。", "重读《聪明的投资者》，安全边际永远是第一位。")
        app.waitUntil { screen(main).containsAll(newest) }
        // The names come from the posts' author fields, checked after the post bodies have loaded.
        assertTrue(screen(main).containsAll(newest + listOf("小智", "老周")))
    }

    @Test
    fun j28RankTabShowsTheDashboardAndRecommendedCircles() {
        logIn()
        Utils.setIsFirstLaunchApp(false)
        val main = main()
        tab(main, R.id.home_tab_rank_list)
        val rank = shown(main)
        assertTrue(rank is HomeCircleRankFragment)
        app.waitUntil { screen(main).contains("私房菜") }
        assertTrue(screen(main).containsAll(listOf("推荐圈子", "私房菜", "好吃不贵", "阿青")))
        // isShown is true only when the view and every ancestor are visible.
        assertTrue(rank.requireView().findViewById<View>(R.id.iv_rank1).isShown)
        // The rank link (search's "more circles" row, the web page's circleRight) opens a main screen on this tab.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        JumpUtils.jumpToMainTargetPage(host, MainActivity.PageType.HOME_CIRCLE_RANK)
        assertTrue(shown(main(shadowOf(host).nextStartedActivity)) is HomeCircleRankFragment)
    }

    @Test
    fun j91MineTabShowsTheUsersName() {
        val name = logIn().userDto.name
        Utils.setIsFirstLaunchApp(false)
        val main = main()
        tab(main, R.id.home_tab_my)
        val mine = shown(main).requireView()
        assertTrue(shown(main) is HomeMyFragment)
        app.waitUntil { screen(main).contains(name) }
        assertEquals(name, mine.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // With a logged-in user the login prompt row stays hidden.
        assertFalse(mine.findViewById<View>(R.id.tv_logout).isShown)
    }

    @Test
    fun j91MineTabAsksForLoginWhenLoggedOut() {
        Utils.setIsFirstLaunchApp(false)
        val main = main()
        tab(main, R.id.home_tab_my)
        val mine = shown(main).requireView()
        assertTrue(shown(main) is HomeMyFragment)
        assertFalse(mine.findViewById<View>(R.id.tv_user_name).isShown)
        assertTrue(mine.findViewById<View>(R.id.tv_logout).isShown)
        // Uses tap because this row sits behind the fast-click guard.
        tap(mine.findViewById(R.id.tv_logout))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
