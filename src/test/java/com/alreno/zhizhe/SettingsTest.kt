/*
 * Drives the settings screens reached from the mine tab and checks what each one shows, then what
 * the backend or SharedPreferences holds after a tap. updateOffered writes a temporary APK and
 * registers it with the backend as the latest version. It then goes from SplashActivity to
 * MainActivity and returns the UpdateAppDialog that MainActivity adds. downloadToTheInstaller
 * continues from that dialog: it runs the DownloadService the dialog starts, then checks the
 * install intent and the downloaded bytes against apkBytes. settings() opens SettingActivity for
 * the J111–J115 tests, while J116 and J117 start from mine() directly.
 */
package com.alreno.zhizhe

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.dialog.UpdateAppDialog
import com.alreno.zhizhe.maincircle.activity.SettingPushActivity
import com.alreno.zhizhe.mainmine.activity.AboutUsActivity
import com.alreno.zhizhe.mainmine.activity.ActivityCenterActivity
import com.alreno.zhizhe.mainmine.activity.BlacklistActivity
import com.alreno.zhizhe.mainmine.activity.GeneralSettingActivity
import com.alreno.zhizhe.mainmine.activity.PrivacySettingActivity
import com.alreno.zhizhe.mainmine.activity.SettingActivity
import com.alreno.zhizhe.service.DownloadService
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J02's download, and J111–J117: push, privacy and general settings, the cache, about us, rating and the activity centre. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : LauncherScreens() {
    /**
     * A getter rather than a stored value, so every read returns the application of the test that
     * is running now.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /** The launcher's splash → MainActivity, whose version check offers the update. */
    private fun updateOffered(updateType: Int): UpdateAppDialog {
        // 300,000 bytes of the repeating pattern 0..250, so a truncated or reordered download
        // fails the byte comparison in downloadToTheInstaller; deleteOnExit removes the file only
        // when the JVM exits.
        val apk = File.createTempFile("zhizhe-2.0.0", ".apk").apply { writeBytes(ByteArray(300_000) { (it % 251).toByte() }); deleteOnExit() }
        // The tests pass 1 for the forced update, whose dialog hides its back button, and 0 for
        // the optional one.
        app.backend.setLatestVersion("2.0.0", updateType, apk.toPath())
        // Kept so that downloadToTheInstaller can compare the downloaded file with exactly what
        // the backend serves.
        apkBytes = apk.readBytes()
        // Marks the app as launched before, so the splash is expected to go on to MainActivity,
        // which next() then asserts.
        Utils.setIsFirstLaunchApp(false)
        val splash = open(SplashActivity::class.java)
        // Waiting until the splash is finishing gives it time to start its next screen before
        // next() looks for that intent.
        app.waitUntil { splash.isFinishing }
        val main = next(splash, MainActivity::class.java)
        // The dialog appears only after MainActivity's version check answers, so the fragment list
        // is polled; single() fails the test if more than one update dialog was added.
        app.waitUntil { main.supportFragmentManager.fragments.any { it is UpdateAppDialog } }
        return main.supportFragmentManager.fragments.filterIsInstance<UpdateAppDialog>().single()
    }

    /**
     * Empty until updateOffered fills it; only the download tests read it.
     */
    private var apkBytes = ByteArray(0)

    /** Taps the update picture and runs the DownloadService it starts until the installer opens on the downloaded APK. */
    private fun downloadToTheInstaller(dialog: UpdateAppDialog) {
        // FileProvider keeps each authority's roots in a static, and each test has its own files folder.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        tap(dialog.requireView().findViewById(R.id.iv_update))
        // nextStartedService removes the intent from the queue, so it can be read once; if no
        // service was started, the component!! on the next line fails.
        val start = shadowOf(context).nextStartedService
        assertEquals(DownloadService::class.java.name, start.component!!.className)
        // The service is built from the dialog's own intent, so any extras the dialog put in reach
        // onStartCommand.
        val service = Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)
        // peek leaves the install intent in the queue for the next line to take.
        app.waitUntil { shadowOf(context).peekNextStartedActivity() != null }
        val install = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.alreno.zhizhe.fileprovider", install.data!!.authority)
        // The content URI path is the provider's root name plus the file name; the byte check
        // below reads the real file in the app's external Downloads folder.
        assertEquals("/download/zhizhe.apk", install.data!!.path)
        assertArrayEquals(apkBytes, File(context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "zhizhe.apk").readBytes())
        // Ends the service's lifecycle inside this test.
        service.destroy()
    }

    @Test
    fun j02AForcedUpdateDownloadsWithProgressAndOpensTheInstaller() {
        val dialog = updateOffered(1)
        val view = dialog.requireView()
        // The forced update hides the back button, so the dialog offers no way to dismiss it.
        assertEquals(View.GONE, view.findViewById<View>(R.id.iv_back).visibility)
        downloadToTheInstaller(dialog)
        val bar = view.findViewById<ProgressBar>(R.id.progress_bar)
        // After the download the bar is determinate and full, and the forced dialog is still
        // showing.
        assertFalse(bar.isIndeterminate)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(100, bar.progress)
    }

    @Test
    fun j02AnOptionalUpdateDownloadsWithTheDialogClosedAndOpensTheInstaller() {
        val dialog = updateOffered(0)
        downloadToTheInstaller(dialog)
        // For the optional update the dialog has been removed by the time the installer opens.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun j02AnOptionalUpdateCanBeClosed() {
        val dialog = updateOffered(0)
        val back = dialog.requireView().findViewById<View>(R.id.iv_back)
        assertTrue(back.isShown)
        tap(back)
        // Passes whether the tap removed the dialog or only hid it.
        assertFalse(dialog.isAdded && dialog.dialog?.isShowing == true)
        // Closing must not have started a download.
        assertEquals(null, shadowOf(context).nextStartedService)
    }

    /**
     * The mine tab's settings entry, opened from the MainActivity that mine() returns.
     */
    private fun settings(): SettingActivity {
        val main = mine()
        tap(main.findViewById(R.id.view_settting))
        return next(main, SettingActivity::class.java)
    }

    @Test
    fun j111EachPushRowNamesItsKindAndSwitches() {
        val settings = settings()
        tap(settings.findViewById(R.id.view_3))
        val push = next(settings, SettingPushActivity::class.java)
        see(push, "评论", "回复", "点赞", "关注", "收藏", "申请圈子管理员", "加入圈子", "退出圈子", "通知邀请入圈")
        // The switches load asynchronously, so the test waits for the third one to show its stored
        // on state.
        app.waitUntil { push.findViewById<CheckBox>(R.id.cb_open_3).isChecked }
        assertTrue(push.findViewById<CheckBox>(R.id.cb_open_3).isChecked)
        tap(push.findViewById(R.id.view_3))
        app.waitUntil { !push.findViewById<CheckBox>(R.id.cb_open_3).isChecked }
        val stored = api("/notice/getPushSetting").asJsonArray.map { it.asJsonObject["settingSwitch"].asBoolean }
        // Of the nine stored settings, only the third (the row just tapped) is off; the list
        // follows the order in which the backend returns the settings.
        assertEquals(listOf(true, true, false, true, true, true, true, true, true), stored)
    }

    @Test
    fun j112PrivacyRowsNameWhatTheySwitch() {
        val settings = settings()
        tap(settings.findViewById(R.id.view_2))
        val privacy = next(settings, PrivacySettingActivity::class.java)
        see(privacy, "公开我的主页", "接受私信", "黑名单管理", "查找通讯录好友")
        // The privacy switches also load asynchronously.
        app.waitUntil { privacy.findViewById<CheckBox>(R.id.cb_open_2).isChecked }
        tap(privacy.findViewById(R.id.view_2))
        app.waitUntil { !privacy.findViewById<CheckBox>(R.id.cb_open_2).isChecked }
        // The second row's switch is stored as openMessage on user 1, read here through a
        // different user's session.
        assertFalse(api("/user/get", "userId=1", `as` = app.backend.login("13800000002")).asJsonObject["openMessage"].asBoolean)
        assertTrue(privacy.findViewById<CheckBox>(R.id.cb_open_1).isChecked)
        tap(privacy.findViewById(R.id.view_blacklist_manage))
        // Only the started intent is checked; BlacklistActivity itself is not built.
        assertEquals(BlacklistActivity::class.java.name, shadowOf(privacy).nextStartedActivity.component!!.className)
    }

    @Test
    fun j113WifiOnlySwitchesAreKept() {
        val settings = settings()
        tap(settings.findViewById(R.id.view_general_setting))
        val general = next(settings, GeneralSettingActivity::class.java)
        tap(general.findViewById(R.id.view_2))
        // The Wi-Fi switch is written at once, with no wait, and only cb_2 changes.
        assertTrue(general.findViewById<CheckBox>(R.id.cb_2).isChecked)
        assertFalse(general.findViewById<CheckBox>(R.id.cb_1).isChecked)
        assertTrue(SharedPreferencesUtil.getBoolean("only_wifi_play_video", false))
        tap(general.findViewById(R.id.view_2))
        // The two reads use opposite defaults, so each assert holds only if the stored value was
        // really written.
        assertFalse(SharedPreferencesUtil.getBoolean("only_wifi_play_video", true))
    }

    @Test
    fun j114ClearingTheCacheEmptiesIt() {
        // 4 KB in a subfolder plus 1 KB at the top level, so the size shown is in KB and clearing
        // has to go into subfolders.
        File(context.cacheDir, "glide").apply { mkdirs() }.resolve("a.bin").writeBytes(ByteArray(4096))
        File(context.cacheDir, "b.bin").writeBytes(ByteArray(1024))
        val settings = settings()
        val size = settings.findViewById<TextView>(R.id.tv_cache)
        assertTrue(size.text.toString().endsWith("KB"))
        tap(settings.findViewById(R.id.view_clean_cache))
        // After clearing, the label shows exactly "0K", and cacheDir has nothing left in it,
        // subfolder included.
        assertEquals("0K", size.text.toString())
        assertTrue(context.cacheDir.listFiles()!!.isEmpty())
    }

    @Test
    fun j115AboutUsShowsTheNewVersionDotAndOpensTheAgreements() {
        // No APK is given here; only the newer version number matters for the dot.
        app.backend.setLatestVersion("2.0.0", 0)
        val settings = settings()
        tap(settings.findViewById(R.id.view_about_us))
        val about = next(settings, AboutUsActivity::class.java)
        app.waitUntil { about.findViewById<View>(R.id.view_point).isShown }
        assertTrue(about.findViewById<View>(R.id.view_point).isShown)
        tap(about.findViewById(R.id.view_agreement2))
        val web = shadowOf(about).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("隐私协议", web.getStringExtra("title"))
        assertTrue(web.getStringExtra("url")!!.startsWith("https://mw.company.example"))
        tap(about.findViewById(R.id.view_check_version))
        assertEquals("market://details?id=com.alreno.zhizhe", shadowOf(about).nextStartedActivity.dataString)
        // The check-version tap also writes gotoAppRate, and the test pins the value stored there.
        assertEquals(16, SharedPreferencesUtil.getInt("gotoAppRate", 0))
    }

    @Test
    fun j116RatingOpensTheStorePage() {
        val main = mine()
        tap(main.findViewById(R.id.view_good))
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.alreno.zhizhe", store.dataString)
    }

    @Test
    fun j117AnActivityOpensItsPageWithMyTokenAndCountsTheVisit() {
        val main = mine()
        tap(main.findViewById(R.id.view_activity))
        val centre = next(main, ActivityCenterActivity::class.java)
        see(centre, "进行中", "已结束")
        // Taps the first drawn row; the assertions below expect it to be activity 1.
        tap(centre.findViewById<RecyclerView>(R.id.rv_base).getChildAt(0))
        val web = shadowOf(centre).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("新人创建圈子有礼", web.getStringExtra("title"))
        // The URL is the backend address, the activity path, the logged-in token and the id, in
        // that order.
        assertEquals(app.backend.url() + "/h5/activity/1?token=$token&id=1", web.getStringExtra("url"))
        // The visit is counted by a separate request, so the test waits until the detail carries a
        // visits field before asserting it is 1.
        app.waitUntil { api("/activity/getDetail", "activityId=1").asJsonObject.has("visits") }
        assertEquals(1, api("/activity/getDetail", "activityId=1").asJsonObject["visits"].asInt)
    }
}
