/*
 * Checks the state the app keeps in preferences across a simulated restart, namely the saved login
 * and the first-launch flag. It also covers the login gate, the splash screen's choice of next
 * screen, and version comparison. Each test starts from useThisTestsPreferences and calls restart
 * after a write, so the assertions see what was stored.
 */
package com.alreno.zhizhe.utils

import android.app.Activity
import com.alreno.zhizhe.base.GuidePageActivity
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.mainmine.activity.BaseLoginActivity
import com.alreno.zhizhe.mainmine.activity.LoginActivity
import com.alreno.zhizhe.useThisTestsPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContextImpl

/** The state the app keeps across launches (login, first launch) and the update check. */
@RunWith(RobolectricTestRunner::class)
class AppStateTest {
    @Before
    fun setUp() = useThisTestsPreferences()

    /** As after the process dies: preferences are read again from their file. */
    private fun restart() = ShadowContextImpl.reset()

    /**
     * Creates the activity under Robolectric and returns the class name of the first activity it
     * started, or null if it started none.
     */
    private fun <T : Activity> nextScreen(cls: Class<T>): String? =
            shadowOf(Robolectric.buildActivity(cls).create().get()).nextStartedActivity?.component?.className

    @Test
    fun loginSurvivesARestartAndLogoutClearsIt() {
        UserUtil.saveLoginData(OAuthLoginBean("token", null, UserDto(id = 7)))
        restart()
        assertTrue(UserUtil.isLogin())
        assertEquals(7L, UserUtil.getUserId())

        UserUtil.logout()
        restart()
        assertFalse(UserUtil.isLogin())
        assertEquals(0L, UserUtil.getUserId())
    }

    @Test
    fun checkAndDoLoginSendsOnlyTheLoggedOutToTheLoginScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // While logged out, checkAndDoLogin returns false and starts a login screen; either login
        // class is accepted.
        assertFalse(UserUtil.checkAndDoLogin(activity))
        val started = shadowOf(activity).nextStartedActivity.component!!.className
        assertTrue(started in listOf(LoginActivity::class.java.name, BaseLoginActivity::class.java.name))

        UserUtil.saveLoginData(OAuthLoginBean("token", null, UserDto(id = 7)))
        // Robolectric's nextStartedActivity removes the intent it returns. The earlier call
        // already took the login intent, so null here means nothing new was started.
        assertTrue(UserUtil.checkAndDoLogin(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun splashShowsTheGuideUntilTheFirstLaunchIsDone() {
        assertEquals(GuidePageActivity::class.java.name, nextScreen(SplashActivity::class.java))
        Utils.setIsFirstLaunchApp(false)
        restart()
        assertEquals(MainActivity::class.java.name, nextScreen(SplashActivity::class.java))
    }

    @Test
    fun onlyANewerServerVersionIsAnUpdate() {
        // Segments compare as numbers. In the first case 10 beats 9 in the second place, even
        // though 1.10.0 sorts below 1.9.9 as text. A missing segment counts as 0, so 2.1 equals
        // 2.1.0. In the last case 2.0.9 loses to 2.1 because its second segment is 0 against 1.
        assertTrue(Utils.compareVersion("1.10.0", "1.9.9") > 0)
        assertEquals(0, Utils.compareVersion("2.1", "2.1.0"))
        assertTrue(Utils.compareVersion("2.0.9", "2.1") < 0)
    }
}
