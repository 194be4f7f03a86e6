/*
 * Robolectric tests that run the app's screens against the backend held by BackendRule and check
 * that pictures reach both the screen and the server. Each test saves a seed login, opens
 * activities through open, and waits with app.waitUntil before it asserts. open records every
 * controller so that destroyOpened can tear them down, newest first. One test publishes a post
 * with two local pictures, then checks that the feed card's ImageViews finish their Glide requests
 * and that the server returns the same bytes. The other tests read the invite posters, the default
 * covers and the circle avatars from their adapters and fetch each one directly.
 */
package com.alreno.zhizhe

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alreno.zhizhe.adapter.ChooseCircleAvatarAdapter
import com.alreno.zhizhe.adapter.ChooseCoverAdapter
import com.alreno.zhizhe.adapter.InviteFriendsPhotosViewAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.PublishActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.maincircle.activity.CreateCircleActivity
import com.alreno.zhizhe.maincircle.activity.InviteFriendsQRCodeActivity
import com.alreno.zhizhe.maincircle.activity.PublishDynamicActivity
import com.alreno.zhizhe.mainmine.activity.ChooseCoverActivity
import com.alreno.zhizhe.service.UploadFileBackgroundProcessService
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.bumptech.glide.request.Request
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** J52, J84: pictures the app uploads, and the default and seed pictures, load from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ImagesTest {
    /**
     * A per-test JUnit rule that supplies backend (url, loginBean) and waitUntil, which the tests
     * poll while the app's asynchronous work settles.
     */
    @get:Rule val app = BackendRule()
    /**
     * The application context, used for the cache directory and for the permission and
     * service-binding shadows.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Every controller that open builds, in build order, so teardown can walk the list backwards.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Screens that earlier test classes left open stay subscribed to the default bus: start on a fresh one. */
    @Before fun freshBus() = EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)

    /**
     * Destroys the newest screen first, so a screen started from another is gone before the screen
     * that started it.
     */
    @After fun destroyOpened() = opened.asReversed().forEach { it.destroy() }

    /**
     * setup() takes the activity through create, start, resume and visible, so its layout exists
     * when it is returned; a null intent lets Robolectric build a default intent for the class.
     */
    private fun <T : Activity> open(c: Class<T>, intent: Intent?): T =
            Robolectric.buildActivity(c, intent).also { opened += it }.setup().get()

    /** Seed user 小智: owns 摄影爱好者, member of 圈子学院 and 投资笔记. */
    private fun logIn() = Gson().fromJson(app.backend.loginBean("13800000001"), OAuthLoginBean::class.java)
            .also { UserUtil.saveLoginData(it); Utils.setIsFirstLaunchApp(false) }

    /**
     * Resets the static lastClickTime to 0 through reflection, so the app's fast-click guard does
     * not swallow taps that a test makes a few milliseconds apart.
     */
    private fun tap(v: View) {
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v.performClick()
    }

    /**
     * A depth-first list of the view followed by every descendant, hidden ones included; callers
     * filter on isShown where visibility matters.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** Status and bytes of a GET from the stand-in. */
    private fun get(url: String): Pair<Int, ByteArray> = (URL(url).openConnection() as HttpURLConnection).run {
        // The body is read only on 200, because HttpURLConnection throws from inputStream on an
        // error status; any other status yields an empty array, so callers can compare without
        // catching.
        responseCode to (if (responseCode == 200) inputStream.readBytes() else ByteArray(0))
    }

    /** Glide has put the picture it was asked for into this view. */
    private fun loaded(v: ImageView) = (v.getTag(R.id.glide_custom_view_target_tag) as Request?)?.isComplete == true

    /**
     * Copies the resource PNG named by shape into the cache directory under name, so the file name
     * and the image are independent; the !! fails the test if the resource is missing.
     */
    private fun pictureFile(name: String, shape: String) = File(ctx.cacheDir, name).apply {
        writeBytes(ImagesTest::class.java.getResourceAsStream("/stubserver/images/$shape.png")!!.readBytes())
    }

    /**
     * Publishes through the real flow (centre tab, circle choice, editor, picker result), then
     * checks the feed card and the server copies of both pictures.
     */
    @Test
    fun j52PostWithTwoPicturesLoadsBothInTheFeedCard() {
        logIn()
        // The picture picker and the editor need storage permissions, which are granted up front
        // so no prompt interrupts the flow.
        shadowOf(ctx).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Makes bindService on the upload service return the binder of a service built here, so
        // publishing can hand the upload to it.
        shadowOf(ctx).setComponentNameAndServiceForBindService(ComponentName(ctx, UploadFileBackgroundProcessService::class.java),
                Robolectric.buildService(UploadFileBackgroundProcessService::class.java).create().get().onBind(Intent()))
        val main = open(MainActivity::class.java, null)
        tap(main.findViewById(R.id.view_center))
        // The publish screen is built from the intent that MainActivity queued when the centre
        // view was tapped.
        val publish = open(PublishActivity::class.java, shadowOf(main).nextStartedActivity)
        // The circle rows arrive after a backend call, so the test waits until a checkbox shows
        // the owned circle.
        app.waitUntil { views(publish.window.decorView).any { it is CheckBox && it.text == "摄影爱好者" } }
        // Picks the whole view_circle_item row that contains that checkbox, because the row is the
        // view that gets tapped.
        val row = views(publish.window.decorView).first { it.id == R.id.view_circle_item && views(it).any { c -> c is CheckBox && c.text == "摄影爱好者" } }
        tap(row)
        tap(publish.findViewById(R.id.view_publish_dynamic))
        // The editor is started asynchronously; peek leaves the intent in the queue for
        // nextStartedActivity on the next line.
        app.waitUntil { shadowOf(publish).peekNextStartedActivity() != null }
        val editor = open(PublishDynamicActivity::class.java, shadowOf(publish).nextStartedActivity)
        // The chosen circle must reach the editor as circleId 2; 0 is what getLongExtra returns
        // when the extra is missing.
        assertEquals(2L, editor.intent.getLongExtra("circleId", 0))

        // The picker is never run: its for-result intent is answered with a PictureSelector result
        // that lists two LocalMedia pointing at the cache files.
        tap(editor.findViewById(R.id.view_add_image))
        val picker = shadowOf(editor).nextStartedActivityForResult.intent
        val files = listOf(pictureFile("lake.png", "circle"), pictureFile("hill.png", "triangle"))
        val media = files.map { LocalMedia().apply { path = it.path; realPath = it.path; mimeType = "image/png" } }
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(ArrayList(media)))
        editor.findViewById<EditText>(R.id.et_content).setText("湖边和山上各一张")
        editor.findViewById<View>(R.id.view_publish).performClick()
        // Publishing uploads the pictures and then posts, both asynchronously, so the success
        // toast marks the end.
        app.waitUntil { ShadowToast.getTextOfLatestToast() == "发布成功" }
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())

        tap(main.findViewById(R.id.home_tab_find))
        // A lambda, so every call re-reads the rows that rv_base has bound: shown direct children
        // that contain the post's text.
        val cards = { views(main.window.decorView).filter { it.parent is RecyclerView && (it.parent as View).id == R.id.rv_base && it.isShown }
                .filter { views(it).any { t -> t is TextView && t.text.toString() == "湖边和山上各一张" } } }
        app.waitUntil { cards().isNotEmpty() }
        // single also fails if the post appears twice in the feed.
        val card = cards().single()
        val images = listOf(R.id.iv_image1, R.id.iv_image2).map { card.findViewById<ImageView>(it) }
        // loaded reads the Glide request stored in the view's tag, so this waits until both
        // requests complete.
        app.waitUntil { images.all { loaded(it) } }
        images.forEach { assertTrue(loaded(it)) }

        // Asks for a feed page of size 1, which holds the post just published only if the feed
        // lists the newest post first.
        val post = Gson().fromJson(get(app.backend.url() + "/rec/getSquareFeed?pageIndex=0&pageSize=1").second.decodeToString(), Map::class.java)
        val urls = ((((post["data"] as List<*>)[0] as Map<*, *>)["postItem"] as Map<*, *>)["imageList"] as List<*>).map { it as String }
        assertEquals(2, urls.size)
        // Pairs the returned URLs with the files in upload order: each URL must sit under
        // /app-images/image/, and the server must return the file's exact bytes.
        urls.zip(files).forEach { (url, file) ->
            assertTrue(url, url.startsWith(app.backend.url() + "/app-images/image/"))
            assertArrayEquals(file.readBytes(), get(url).second)
        }
    }

    /** Opens the invite-poster screen for 圈子学院 (a member's seed circle) and returns the posters it drew. */
    private fun invitePosters(): List<String> {
        // Writing the posters to storage needs this permission.
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A bare Activity serves only as the host that launchActivity starts from.
        val host = open(Activity::class.java, null)
        InviteFriendsQRCodeActivity.launchActivity(host, 1L)
        val pager = open(InviteFriendsQRCodeActivity::class.java, shadowOf(host).nextStartedActivity).findViewById<ViewPager>(R.id.view_pager)
        // The adapter is set once the posters have been drawn, asynchronously.
        app.waitUntil { pager.adapter != null }
        return (pager.adapter as InviteFriendsPhotosViewAdapter).getmImageList()
    }

    /**
     * With a normal login, the poster screen yields three files, each with some content.
     */
    @Test
    fun j84InvitePosterDrawsItsThreePostersFromTheSeed() {
        logIn()
        val posters = invitePosters()
        assertEquals(3, posters.size)
        posters.forEach { assertTrue(it, File(it).length() > 0) }
    }

    /**
     * The avatar URL points to a picture the server lacks; the screen must still finish, with the
     * first poster an empty file and the other two non-empty.
     */
    @Test
    fun j84APosterThatCannotDrawStaysAnEmptyPageInsteadOfEndingTheApp() {
        val me = Gson().fromJson(app.backend.loginBean("13800000001"), OAuthLoginBean::class.java)
        me.userDto.avatar = app.backend.url() + "/app-images/avatar/gone.png"
        UserUtil.saveLoginData(me)
        val posters = invitePosters()
        // Index 0 maps to its length, to be compared with 0L, and the rest map to length > 0, to
        // be compared with true.
        assertEquals(listOf(0L, true, true), posters.mapIndexed { i, p -> if (i == 0) File(p).length() else File(p).length() > 0 })
    }

    /**
     * Checks that every offered cover and circle avatar URL is on the backend and answers 200, and
     * that the create-circle icon loads.
     */
    @Test
    fun defaultCoversAndCircleAvatarsTheAppOffersLoadFromTheStandIn() {
        logIn()
        val host = open(Activity::class.java, null)
        ChooseCoverActivity.launchActivity(host, 7)
        val choose = open(ChooseCoverActivity::class.java, shadowOf(host).nextStartedActivity)
        val covers = (choose.findViewById<RecyclerView>(R.id.rv_base).adapter as ChooseCoverAdapter).data
        // The cover screen offers exactly 12 URLs.
        assertEquals(12, covers.size)
        covers.forEach { assertTrue(it, it.startsWith(app.backend.url() + "/") && get(it).first == 200) }
        val icon = open(CreateCircleActivity::class.java, Intent(ctx, CreateCircleActivity::class.java)).findViewById<ImageView>(R.id.iv_icon)
        app.waitUntil { loaded(icon) }
        assertTrue(loaded(icon))
        // Tapping the icon shows a dialog; its avatar list is read with the adapter's first entry
        // left out, and 10 must remain.
        tap(icon)
        val avatars = (ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_avatar).adapter as ChooseCircleAvatarAdapter).data.drop(1)
        assertEquals(10, avatars.size)
        avatars.forEach { assertTrue(it, it.startsWith(app.backend.url() + "/") && get(it).first == 200) }
    }
}
