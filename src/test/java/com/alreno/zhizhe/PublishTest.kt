/*
 * Exercises the publish flow opened by the centre "+", starting each time from SplashActivity just
 * as the launcher would and going on to MainActivity. Unlike ProfileTest it does not extend
 * LauncherScreens: the backend comes from BackendRule used as a JUnit rule, and every screen step
 * goes through a PostScreens built lazily over that rule. Each test chooses a circle in
 * PublishActivity, opens an editor, fakes the picker with PictureSelector.putIntentResult, and
 * checks the result by reading the author's posts back from the backend. Where an editor has to
 * load its circle before a pick means anything, the tests read its private mCircleBean field by
 * reflection and wait for it to be set. Screens, and any upload service that was started, are torn
 * down after every test.
 */
package com.alreno.zhizhe

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.base.PublishActivity
import com.alreno.zhizhe.base.SplashActivity
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.maincircle.activity.PublishDynamicActivity
import com.alreno.zhizhe.maincircle.activity.PublishDynamicPicturePreviewActivity
import com.alreno.zhizhe.maincircle.activity.PublishDynamicVideoPreviewActivity
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.dialog.PublishInCircleDialog
import org.yczbj.ycvideoplayerlib.player.VideoPlayer
import com.alreno.zhizhe.maincircle.activity.PublishLinkActivity
import com.alreno.zhizhe.maincircle.activity.PublishQuestionActivity
import com.alreno.zhizhe.maincircle.activity.PublishShareLinkActivity
import com.alreno.zhizhe.service.UploadFileBackgroundProcessService
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.URL

/** J51, J53–J56: the centre "+" and the editors it opens, started from MainActivity as the user starts them. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    @get:Rule val app = BackendRule()
    /**
     * Built the first time a test uses it, which is after the rule has been applied to that test.
     */
    private val s by lazy { PostScreens(app) }
    /**
     * Stays null unless a test starts the upload service, so the teardown only destroys what was
     * created.
     */
    private var service: ServiceController<UploadFileBackgroundProcessService>? = null

    @After fun closeScreens() {
        // The screens are closed first, then the service, if one was started.
        s.close()
        service?.destroy()
    }

    /** Starts the app from its launcher, logged in as [phone], with storage granted. */
    private fun main(phone: String): MainActivity {
        s.logIn(phone)
        ZhiZheUtils.setLastOpenAppTime()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The splash starts with an empty intent and leads on to MainActivity once it finishes.
        val splash = s.start(Intent(), SplashActivity::class.java)
        s.until { splash.isFinishing }
        return s.next(splash, MainActivity::class.java)
    }

    /** The centre "+", with the circle list loaded. */
    private fun plus(main: MainActivity): PublishActivity {
        s.tap(main.findViewById(R.id.view_center))
        val publish = s.next(main, PublishActivity::class.java)
        // choose searches the circle list, so the list must already hold data before the editor
        // buttons are used.
        s.until { (publish.findViewById<RecyclerView>(R.id.rv_circle).adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() }
        return publish
    }

    /** Ticks a circle in the publish entry: its box fills the row. */
    private fun choose(publish: PublishActivity, title: String) {
        // find gives null when no row shows the title; error turns that into a failure that names
        // the missing circle.
        s.tap(s.find(publish.findViewById(R.id.rv_circle), title) ?: error("no circle $title"))
    }

    private fun <T : Activity> type(publish: PublishActivity, button: Int, cls: Class<T>): T {
        s.tap(publish.findViewById(button))
        // The button may show a refusal toast instead of opening an editor (see the banned case),
        // so the wait is for a start request before next takes it.
        s.until { shadowOf(publish).peekNextStartedActivity() != null }
        return s.next(publish, cls)
    }

    /** Opens the picture picker, whose double-start guard keeps its last time across tests. */
    private fun tapPicker(v: View) {
        // lastClickTime is a static field, so a tap in an earlier test can still count as recent
        // and block this one; setting it to 0 lets this tap through.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        s.tap(v)
    }

    /** Answers the picture picker the editor [from] opened, with these files. */
    private fun pick(from: Activity, vararg media: LocalMedia) {
        // Pops the picker request the editor started, so the result is delivered to the same
        // request.
        val request = shadowOf(from).nextStartedActivity
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(*media)))
    }

    /**
     * path and realPath are the same, and the mime type defaults to a JPEG picture unless a video
     * type is passed.
     */
    private fun media(path: String, mime: String = "image/jpeg") = LocalMedia().apply { this.path = path; realPath = path; mimeType = mime }

    /**
     * With a page size of 1 on page 0 this is the author's most recent post; [0] fails if the
     * author has none.
     */
    private fun newest(phone: String) = s.call(phone, "/post/getMinePost", "pageIndex" to 0, "pageSize" to 1)!!.asJsonArray[0].asJsonObject

    @Test
    fun j51TheCentrePlusOpensTheEditorForTheChosenCircle() {
        val publish = plus(main(AQING))
        val circles = (publish.findViewById<RecyclerView>(R.id.rv_circle).adapter as BaseQuickAdapter<*, *>).data
        // The seeded 阿青 belongs to three circles.
        assertEquals(3, circles.size)
        choose(publish, "摄影爱好者")
        // Choosing a circle remembers its id as the last one published to.
        assertEquals(PHOTO_CIRCLE, SharedPreferencesUtil.getLong("lastPublishDynamicCircleId", 0))
        val editor = type(publish, R.id.view_publish_dynamic, PublishDynamicActivity::class.java)
        // The chosen circle reaches the editor in the circleId extra.
        assertEquals(PHOTO_CIRCLE, editor.intent.getLongExtra("circleId", 0))
        assertEquals("今天有什么新想法？", editor.findViewById<EditText>(R.id.et_content).hint.toString())
    }

    @Test
    fun j53PublishAVideoThroughTheBackgroundUpload() {
        // The service controller is kept in the field so the teardown can destroy this exact
        // instance.
        val binder = Robolectric.buildService(UploadFileBackgroundProcessService::class.java).also { service = it }.create()
        val app0 = RuntimeEnvironment.getApplication()
        // Binding to this component returns the binder of the service created above, so the
        // editor's upload runs in that service.
        shadowOf(app0).setComponentNameAndServiceForBindService(ComponentName(app0, UploadFileBackgroundProcessService::class.java), binder.get().onBind(Intent()))
        val main = main(AQING)
        val publish = plus(main)
        choose(publish, "摄影爱好者")
        val editor = type(publish, R.id.view_publish_dynamic, PublishDynamicActivity::class.java)
        val circle = PublishDynamicActivity::class.java.getDeclaredField("mCircleBean").apply { isAccessible = true }
        // A video pick is checked against the circle's settings (see
        // aCircleWithoutVideosRefusesAPickedVideo), so the pick waits until the editor has loaded
        // its circle.
        s.until { circle.get(editor) != null }
        tapPicker(editor.findViewById(R.id.view_add_image))
        // 4096 bytes of known content let the end of the test confirm that the whole clip reached
        // the backend.
        val clip = File.createTempFile("sunset", ".mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }); deleteOnExit() }
        pick(editor, media(clip.path, "video/mp4"))
        assertTrue(editor.findViewById<View>(R.id.iv_video).isShown)
        editor.findViewById<EditText>(R.id.et_content).setText("湖边延时")
        s.tap(editor.findViewById(R.id.view_publish))
        s.until { s.toast() == "发布成功" }
        assertTrue(editor.isFinishing && publish.isFinishing)
        val post = newest(AQING)
        assertEquals("湖边延时", post["description"].asString)
        // mediaType 2 marks a video post, and vodVideoId names the upload that the backend keeps
        // under /vod/.
        assertEquals(2, post["mediaType"].asInt)
        val video = post["vodVideoId"].asString
        assertEquals(4096, URL(app.backend.url() + "/vod/" + video).readBytes().size)
    }

    @Test
    fun j54AskTheOwnerAQuestion() {
        val publish = plus(main(AQING))
        choose(publish, "摄影爱好者")
        val ask = type(publish, R.id.view_question, PublishQuestionActivity::class.java)
        assertEquals("提问", ask.findViewById<android.widget.TextView>(R.id.view_publish).text.toString())
        ask.findViewById<EditText>(R.id.et_content).setText("这支镜头值得买吗？")
        s.tap(ask.findViewById(R.id.view_publish))
        s.until { s.toast() == "发布成功" }
        assertTrue(ask.isFinishing)
        // The owner reads the circle's posts with listType 4; the question is found by its text,
        // not by its position.
        val asked = s.call(XIAOZHI, "/post/getCirclePost", "circleId" to PHOTO_CIRCLE, "listType" to 4, "orderType" to 1, "pageIndex" to 0, "pageSize" to 10)!!.asJsonArray
                .map { it.asJsonObject }.first { it["description"].asString == "这支镜头值得买吗？" }
        // type 3 marks a question, which keeps 阿青 as its author.
        assertEquals(3, asked["type"].asInt)
        assertEquals("阿青", asked["authorName"].asString)
    }

    @Test
    fun j55ShareALinkIntoACircle() {
        val publish = plus(main(AQING))
        choose(publish, "摄影爱好者")
        val link = type(publish, R.id.view_link, PublishLinkActivity::class.java)
        // The link sits inside other text, so the editor has to pick the URL out of it.
        link.findViewById<EditText>(R.id.et_link).setText("看这个 https://example.com/lens")
        s.tap(link.findViewById(R.id.tv_enable))
        s.until { shadowOf(link).peekNextStartedActivity() != null }
        val share = s.next(link, PublishShareLinkActivity::class.java)
        // The share screen shows the link without its scheme, while the saved referenceURL keeps
        // it.
        assertEquals("example.com/lens", share.findViewById<android.widget.TextView>(R.id.tv_link_content).text.toString())
        // Sharing stays disabled until a description is typed.
        assertFalse(share.findViewById<View>(R.id.view_enable).isEnabled)
        share.findViewById<EditText>(R.id.et_content).setText("讲镜头的好文")
        s.tap(share.findViewById(R.id.view_enable))
        s.until { s.toast() == "分享成功" }
        assertTrue(share.isFinishing && link.isFinishing)
        val post = newest(AQING)
        // type 2 marks a link post.
        assertEquals(2, post["type"].asInt)
        assertEquals("https://example.com/lens", post["referenceURL"].asString)
        assertEquals("讲镜头的好文", post["description"].asString)
    }

    @Test
    fun j56RemoveAPictureInThePreviewAndReturnToTheSameEditor() {
        val publish = plus(main(AQING))
        choose(publish, "摄影爱好者")
        val editor = type(publish, R.id.view_publish_dynamic, PublishDynamicActivity::class.java)
        tapPicker(editor.findViewById(R.id.view_add_image))
        pick(editor, media("/sdcard/DCIM/a.jpg"), media("/sdcard/DCIM/b.jpg"), media("/sdcard/DCIM/c.jpg"))
        val grid = editor.findViewById<RecyclerView>(R.id.view_dynamic_images)
        // Row 1 is b.jpg, the second of the three picks.
        s.tapRow(grid, 1)
        val preview = s.next(editor, PublishDynamicPicturePreviewActivity::class.java)
        // Gives the preview time to lay out its list before a row inside it is tapped.
        s.idle(1000)
        s.tapRow(preview.findViewById(R.id.view_dynamic_images), 1)
        // Removing the selected picture and completing must close the preview and start the editor
        // again, not return a result.
        s.tap(preview.findViewById(R.id.tv_toolbar_right))
        s.tap(preview.findViewById(R.id.tv_complete))
        assertTrue(preview.isFinishing)
        val back = shadowOf(preview).nextStartedActivity
        val info = editor.packageManager.getActivityInfo(back.component!!, 0)
        // A singleTask launch mode means the running editor gets the intent through onNewIntent,
        // which the next line delivers by hand.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode)
        s.controllerOf(editor).newIntent(back)
        val paths = (grid.adapter as BaseQuickAdapter<*, *>).data.map { (it as PlazaImagesBean).imageUrl }
        // b.jpg is gone and the order of the others is kept.
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), paths)
        // Two pictures are left, so publishing stays possible.
        assertTrue(editor.findViewById<View>(R.id.view_publish).isEnabled)
    }

    @Test
    fun j56RemoveTheVideoInItsPreview() {
        val publish = plus(main(AQING))
        choose(publish, "摄影爱好者")
        val editor = type(publish, R.id.view_publish_dynamic, PublishDynamicActivity::class.java)
        val circle = PublishDynamicActivity::class.java.getDeclaredField("mCircleBean").apply { isAccessible = true }
        s.until { circle.get(editor) != null }
        tapPicker(editor.findViewById(R.id.view_add_image))
        pick(editor, media("/sdcard/DCIM/clip.mp4", "video/mp4"))
        s.tap(editor.findViewById(R.id.iv_video))
        val preview = s.next(editor, PublishDynamicVideoPreviewActivity::class.java)
        // The preview plays the picked path itself.
        assertEquals("/sdcard/DCIM/clip.mp4", preview.findViewById<VideoPlayer>(R.id.video_player).url)
        s.tap(preview.findViewById(R.id.tv_toolbar_right))
        assertTrue(preview.isFinishing)
        // As with pictures, the preview returns by starting the editor again, and the intent is
        // delivered as a new intent.
        s.controllerOf(editor).newIntent(shadowOf(preview).nextStartedActivity)
        assertFalse(editor.findViewById<View>(R.id.iv_video).isShown)
        assertTrue(editor.findViewById<View>(R.id.view_add_image).isShown)
        // With the video removed the editor holds nothing to publish, so the button turns off and
        // the add cell is back.
        assertFalse(editor.findViewById<View>(R.id.view_publish).isEnabled)
    }

    /** J51 inside a circle: a member's floating button offers the three choices with the circle fixed; the owner can't ask. */
    @Test
    fun j51InsideACircleTheFloatingButtonOpensTheChoices() {
        // Logs in as phone, opens the circle and taps its floating button, returning once the
        // choice dialog is attached.
        fun fab(phone: String): CircleDetailsActivity {
            s.logIn(phone)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val host = s.host()
            CircleDetailsActivity.launchActivity(host, PHOTO_CIRCLE)
            val circle = s.next(host, CircleDetailsActivity::class.java)
            // The floating button is the private mChatView; it only becomes visible after the
            // circle has loaded, hence the wait that follows.
            val button = CircleDetailsActivity::class.java.getDeclaredField("mChatView").apply { isAccessible = true }.get(circle) as View
            s.until { button.isShown }
            s.tap(button)
            s.until { circle.supportFragmentManager.fragments.any { it is PublishInCircleDialog } }
            return circle
        }
        val owner = fab(XIAOZHI)
        val dialog = owner.supportFragmentManager.fragments.filterIsInstance<PublishInCircleDialog>().single()
        s.tap(dialog.requireView().findViewById(R.id.tv_publish_question))
        assertEquals("圈主暂时无法发起提问", s.toast())
        // Closing the screens before logging in again keeps the owner's screens out of the
        // member's run.
        s.close()

        val member = fab(AQING)
        s.tap(member.supportFragmentManager.fragments.filterIsInstance<PublishInCircleDialog>().single().requireView().findViewById(R.id.tv_publish_link))
        // The link editor opened from inside the circle receives that circle's id without any
        // choice being made.
        assertEquals(PHOTO_CIRCLE, s.next(member, PublishLinkActivity::class.java).intent.getLongExtra("circleId", 0))
    }

    /** J53 mistake: a video picked in a circle that forbids videos is refused. */
    @Test
    fun aCircleWithoutVideosRefusesAPickedVideo() {
        // As the owner, switching setting type 7 off forbids videos in the circle.
        s.call(XIAOZHI, "/circle/setCircleSetting", "circleId" to PHOTO_CIRCLE, "settingType" to 7, "settingSwitch" to false)
        val publish = plus(main(AQING))
        choose(publish, "摄影爱好者")
        val editor = type(publish, R.id.view_publish_dynamic, PublishDynamicActivity::class.java)
        val circle = PublishDynamicActivity::class.java.getDeclaredField("mCircleBean").apply { isAccessible = true }
        s.until { circle.get(editor) != null }
        tapPicker(editor.findViewById(R.id.view_add_image))
        pick(editor, media("/sdcard/DCIM/clip.mp4", "video/mp4"))
        assertEquals("本圈子不允许发布视频", s.toast())
        assertFalse(editor.findViewById<View>(R.id.iv_video).isShown)
        // The refused video leaves no preview and no way to publish.
        assertFalse(editor.findViewById<View>(R.id.view_publish).isEnabled)
    }

    /** J51 refusals: the owner can't ask in their own circle (the job's mistake), a banned member can't publish, and no circle means no editor. */
    @Test
    fun thePublishEntryRefusesTheOwnerTheBannedAndTheCircleless() {
        // As user 1, the owner, bans user 3 from posting in circle 2.
        s.call(XIAOZHI, "/circle/banToPost", json = """{"circleId":2,"targetUserId":3,"type":1,"userId":1}""")
        val owner = plus(main(XIAOZHI))
        choose(owner, "摄影爱好者")
        s.tap(owner.findViewById(R.id.view_question))
        assertEquals("圈主暂时无法发起提问", s.toast())
        // The refusal shows only a toast; no editor is started.
        assertNull(shadowOf(owner).peekNextStartedActivity())
        s.close()

        val banned = plus(main(LAOZHOU))
        choose(banned, "摄影爱好者")
        s.tap(banned.findViewById(R.id.view_publish_dynamic))
        s.until { s.toast() == "你已被禁言" }
        assertNull(shadowOf(banned).peekNextStartedActivity())
        s.close()

        // This account is expected to belong to no circle, so the entry has nothing to choose.
        val main = main("13800009999")
        s.tap(main.findViewById(R.id.view_center))
        val none = s.next(main, PublishActivity::class.java)
        s.until { true }
        s.tap(none.findViewById(R.id.view_publish_dynamic))
        s.until { true }
        assertNull(shadowOf(none).peekNextStartedActivity())
    }

    /** J54 mistake: a picture without text can't be asked; J55 mistake: "abc" is not a link; J56: both editors reuse their screen. */
    @Test
    fun aPictureAloneIsNoQuestionAndAbcIsNoLink() {
        val publish = plus(main(AQING))
        choose(publish, "摄影爱好者")
        val ask = type(publish, R.id.view_question, PublishQuestionActivity::class.java)
        tapPicker(ask.findViewById(R.id.view_add_image))
        pick(ask, media("/sdcard/DCIM/a.jpg"))
        // A question with a picture but no text cannot be sent.
        assertFalse(ask.findViewById<View>(R.id.view_publish).isEnabled)
        // The question editor is singleTask, like the dynamic editor, so coming back reuses the
        // same screen.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ask.packageManager.getActivityInfo(ask.componentName, 0).launchMode)

        val link = type(publish, R.id.view_link, PublishLinkActivity::class.java)
        // The link button starts disabled while the field is empty.
        assertFalse(link.findViewById<View>(R.id.tv_enable).isEnabled)
        link.findViewById<EditText>(R.id.et_link).setText("abc")
        s.tap(link.findViewById(R.id.tv_enable))
        // Text that is not a link is refused with a toast, and the share screen is not started.
        assertEquals("请输入有效链接", s.toast())
        assertNull(shadowOf(link).peekNextStartedActivity())
    }
}
