/*
 * Drives the post detail, gallery, comment and moderation screens under Robolectric as seed users,
 * checking the results on screen and through the backend that BackendRule serves. PostScreens is
 * the harness. logIn saves a session, call posts form or JSON data as any user, start and next
 * build activities through recorded controllers, until and idle pump the main looper, and the view
 * helpers find, read and tap visible text. PostTest builds PostScreens lazily from its rule and
 * closes every screen after each test.
 */
package com.alreno.zhizhe

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.TextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.alreno.zhizhe.adapter.DynamicDetailAdapter
import com.alreno.zhizhe.dialog.CommentDialog
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.maincircle.activity.SearchAtUserActivity
import com.alreno.zhizhe.maincircle.activity.SelectAtUserActivity
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity
import com.alreno.zhizhe.mainfind.activity.DynamicPhotosViewActivity
import com.alreno.zhizhe.mainfind.activity.PhotosViewActivity
import com.alreno.zhizhe.utils.Constants
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.yczbj.ycvideoplayerlib.player.VideoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** Seed users: 小智 (owner of 摄影爱好者, circle 2), 阿青 (its admin), 老周 and Mia (members), 智者助手 (follows no one). */
const val XIAOZHI = "13800000001"
const val AQING = "13800000002"
const val LAOZHOU = "13800000003"
/**
 * 智者助手, the seed user who follows nobody.
 */
const val HELPER = "13800000005"
/**
 * The photo circle's id. newPost creates posts in it, and the mention picker is expected to
 * receive it as circleId.
 */
const val PHOTO_CIRCLE = 2L

/** Screens of the post and publish jobs, driven as a user drives them, against the backend stand-in of [app]. */
class PostScreens(private val app: BackendRule) {
    /**
     * Controllers in start order, so close can stop them newest first and controllerOf can find
     * one by its activity.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /** Logs the app in as the seed user with this phone and returns the token. */
    fun logIn(phone: String): String {
        Utils.setIsFirstLaunchApp(false)
        val bean = Gson().fromJson(app.backend.loginBean(phone), OAuthLoginBean::class.java)
        UserUtil.saveLoginData(bean)
        return bean.accessToken
    }

    /** Calls the backend stand-in directly, as another user would through their app; returns "data" or throws. */
    fun call(phone: String, path: String, vararg form: Pair<String, Any>, json: String? = null): JsonElement? {
        // Every request is a POST. The form pairs are URL-encoded into the body unless json is
        // given, in which case json is sent unchanged with a JSON content type.
        val c = URL(app.backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The token is the backend's own login for this phone, independent of the app's stored
        // session.
        c.setRequestProperty("token", app.backend.login(phone))
        c.setRequestProperty("Content-Type", if (json != null) "application/json" else "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write((json ?: form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }).toByteArray())
        }
        val answer = JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
        // A code other than 200 throws IllegalStateException with the path and the whole answer.
        check(answer["code"].asInt == 200) { "$path: $answer" }
        return answer["data"]
    }

    /**
     * commentId 0 gives the post's comments, as j40 and j45 read them. A comment's id gives that
     * comment's replies, as j42 reads them. One page of 50 is fetched.
     */
    fun replies(phone: String, postId: Long, commentId: Long = 0): JsonArray =
            call(phone, "/post/getReplyList", "postId" to postId, "commentId" to commentId, "pageIndex" to 0, "pageSize" to 50)!!.asJsonArray

    fun post(phone: String, postId: Long) = call(phone, "/post/get", "postId" to postId)!!.asJsonObject

    /** Makes a post in the photo circle as [phone]; returns its id (the newest post of the author). */
    fun newPost(phone: String, text: String, images: List<String> = listOf(), videoId: String = ""): Long {
        // The post goes to circle 2 with the given pictures. An empty videoId is sent for a post
        // without video.
        call(phone, "/post/create", json = Gson().toJson(mapOf("circleId" to PHOTO_CIRCLE, "type" to 0, "description" to text,
                "imageList" to images, "videoId" to videoId)))
        // The id is read back as the first entry of a one-item page of the author's own posts.
        return call(phone, "/post/getMinePost", "pageIndex" to 0, "pageSize" to 1)!!.asJsonArray[0].asJsonObject["id"].asLong
    }

    /** A host screen whose own launch helper the test calls, as the app's screens do. */
    fun host(): Activity = start(Intent(), Activity::class.java)

    /**
     * setup() creates, starts and resumes the screen. The controller is stored so close can later
     * destroy it.
     */
    fun <T : Activity> start(intent: Intent, cls: Class<T>): T =
            Robolectric.buildActivity(cls, intent).also { controllers += it }.setup().get()

    /** Starts the screen [from] last asked for, checking it is a [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        // nextStartedActivity takes the intent off the queue. A different class fails the check,
        // which reports the component that was started.
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == cls.name) { "started ${intent.component}" }
        return start(intent, cls)
    }

    /**
     * Matches by activity identity, and throws NoSuchElementException for a screen this harness
     * did not start.
     */
    fun <T : Activity> controllerOf(a: T): ActivityController<T> =
            @Suppress("UNCHECKED_CAST") (controllers.first { it.get() === a } as ActivityController<T>)

    /** Destroys every screen the test started, so none stays subscribed to the bus. */
    fun close() {
        // Newest first, each screen goes through pause, stop and destroy. runCatching lets the
        // rest still close when one throws.
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // Clearing the list lets close run again without touching screens already destroyed.
        controllers.clear()
    }

    /** Runs the main looper until [done] holds (at most about 10 s of wall time), while requests run on their threads. */
    fun until(done: () -> Boolean) {
        // Counts down 1000 rounds of idle plus a 10 ms sleep, about 10 s. When done() already
        // holds, no round runs at all.
        var left = 1000
        while (!done() && left-- > 0) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A last idle runs after success or timeout, so work posted with the final answer is
        // processed. until never fails by itself, so callers check afterwards.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * idleFor advances the main looper's clock by ms and runs the delayed tasks that come due,
     * which idle() would leave waiting.
     */
    fun idle(ms: Long = 20) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Taps a view guarded by ZhiZheUtils.isFastClick, whose last-tap time outlives a tap. */
    fun tap(v: View) {
        // Passing null means lastClickTime is static. Resetting it to 0 makes isFastClick accept
        // the next tap, however soon it follows the last.
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        v.performClick()
        // The 20 ms idle lets the click's posted and short-delayed work run.
        idle()
    }

    fun texts(v: View): List<String> = when {
        // A view is read only if it and every ancestor on the walk are VISIBLE, so text inside
        // gone or invisible containers is skipped.
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Applies the same visibility rule as texts. The first exact match in depth-first order wins.
     */
    fun find(v: View, text: String): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the list row (or, outside lists, the view) that shows [text]. */
    fun tapText(root: View, text: String) {
        var v: View = find(root, text) ?: error("no \"$text\" in ${texts(root)}")
        var p: ViewParent? = v.parent
        // Looks for a RecyclerView among the text's ancestors.
        while (p is View && p !is RecyclerView) { p = (p as View).parent }
        // When a list is found, climbs to the list's direct child, the row. Otherwise the text
        // view itself is tapped.
        if (p is RecyclerView) while (v.parent !== p) v = v.parent as View
        tap(v)
    }

    /** Taps row [i] of a list, after scrolling it into view. */
    fun tapRow(rv: RecyclerView, i: Int) {
        rv.scrollToPosition(i)
        // The idle lets the requested layout run, so a view holder exists for position i; without
        // one, the !! throws.
        idle()
        tap(rv.findViewHolderForAdapterPosition(i)!!.itemView)
    }

    /** The content of the newest dialog window (XPopup menus and confirmations). */
    fun latestDialog(): View = (ShadowDialog.getLatestDialog() as Dialog).window!!.decorView

    fun toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
}

/**
 * J38–J50: a post's detail, its video and pictures, comments and replies, and moderation from the post's menus,
 * each started through the screen's own launch helper, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PostTest {
    @get:Rule val app = BackendRule()
    /**
     * Being lazy, PostScreens is first built inside the test, after the rule has set up its
     * backend.
     */
    private val s by lazy { PostScreens(app) }

    /**
     * Closes every screen after each test, passed or failed.
     */
    @After fun closeScreens() = s.close()

    private fun adapter(d: DynamicDetailActivity) = d.findViewById<RecyclerView>(R.id.rv_dynamic_detail).adapter as DynamicDetailAdapter

    /** Opens a post's detail as a post card does, and waits for its comments. */
    private fun detail(postId: Long): DynamicDetailActivity {
        // Each call makes a fresh host, so every detail is launched from its own source.
        val host = s.host()
        DynamicDetailActivity.launchActivity(host, postId)
        val d = s.next(host, DynamicDetailActivity::class.java)
        // Waits for the post bean and at least one adapter item before returning.
        s.until { d.mBean != null && adapter(d).data.isNotEmpty() }
        return d
    }

    private fun commentRow(d: DynamicDetailActivity, content: String): View {
        // Finds the comment's index in the detail adapter, then scrolls there so its row is laid
        // out and the item view can be returned.
        val i = adapter(d).data.indexOfFirst { it.commentBean?.content == content }
        assertTrue("no comment \"$content\"", i >= 0)
        val rv = d.findViewById<RecyclerView>(R.id.rv_dynamic_detail)
        rv.scrollToPosition(i)
        s.idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Gives the comment texts in adapter order, skipping items with no commentBean.
     */
    private fun comments(d: DynamicDetailActivity) = adapter(d).data.mapNotNull { it.commentBean?.content }

    /** Opens the comment box from the bar under the post and returns its view. */
    private fun commentBox(d: DynamicDetailActivity, bar: View = d.findViewById(R.id.view_comment_main)): View {
        s.tap(bar)
        // The CommentDialog's view exists only after its fragment transaction runs, so the test
        // waits for it.
        s.until { d.mCommentDialog?.view != null }
        return d.mCommentDialog!!.requireView()
    }

    /** The post menu (iv_more) item with this title. */
    private fun menu(d: DynamicDetailActivity, title: String) {
        s.tap(d.findViewById(R.id.iv_more))
        // last() takes the newest ShareAndMoreDialog when an earlier one is still attached.
        val more = d.supportFragmentManager.fragments.filterIsInstance<ShareAndMoreDialog>().last()
        s.tapText(more.requireView(), title)
    }

    /**
     * Replies as another user through the API. replyId 0 replies to the post, and a comment's id
     * replies under that comment, as j42 uses it.
     */
    private fun reply(phone: String, postId: Long, content: String, replyId: Long = 0, images: List<String> = listOf()) =
            s.call(phone, "/post/reply", json = Gson().toJson(mapOf("postId" to postId, "replyId" to replyId, "content" to content, "imageList" to images)))

    /**
     * Compares the resource id that Robolectric recorded for the drawable with the selected or the
     * normal dot.
     */
    private fun isDot(v: View, selected: Boolean) = shadowOf((v as ImageView).drawable).createdFromResId ==
            if (selected) R.drawable.dot_selected_page else R.drawable.dot_normal_page

    @Test
    fun j38DetailShowsThePostItsCommentsAndRelatedPosts() {
        s.logIn(AQING)
        val d = detail(2)
        // Waits for an item of itemType 4 before reading the screen and the related posts.
        s.until { adapter(d).data.any { it.itemType == 4 } }
        val screen = s.texts(d.window.decorView)
        assertTrue(screen.toString(), screen.containsAll(listOf("今天在湖边拍日落，分享一下参数：f/8，1/250s，ISO100。", "小智", "摄影爱好者")))
        assertEquals(listOf("颜色好漂亮！"), comments(d))
        val related = adapter(d).data.mapNotNull { it.correlationDynamicBean?.contentText }
        assertTrue(related.toString(), related.containsAll(listOf("下周六组织外拍活动，有兴趣的报名。", "入门相机怎么选？预算五千以内。")))
        val viewed = s.call(AQING, "/post/getViewPost", "pageIndex" to 0, "pageSize" to 10)!!.asJsonArray
        // Opening the detail records a view, so post 2 heads 阿青's viewed posts.
        assertEquals(2L, viewed[0].asJsonObject["id"].asLong)
    }

    @Test
    fun j39AVideoPostPlaysItsVodAddress() {
        // Asks the backend for upload credentials and keeps their videoId for the new post.
        val video = s.call(XIAOZHI, "/vod/getVODUploadCredentials", "filename" to "sunset.mp4")!!.asJsonObject["videoId"].asString
        val id = s.newPost(XIAOZHI, "湖边日落延时", videoId = video)
        s.logIn(AQING)
        val player = detail(id).findViewById<VideoPlayer>(R.id.video_player)
        s.until { player.url.orEmpty().isNotEmpty() }
        assertTrue(player.isShown)
        // The player gets the backend's /vod/ address for that id, and playerType 222 is checked
        // as given.
        assertEquals(app.backend.url() + "/vod/" + video, player.url)
        assertEquals(222, player.playerType)
    }

    @Test
    fun j40PicturesFullScreenSwipeLikeCollectAndComment() {
        val pictures = (1..3).map { app.backend.url() + "/pic/$it.png" }
        val id = s.newPost(XIAOZHI, "三张日落", pictures)
        s.logIn(AQING)
        val d = detail(id)
        // Row 1 of the picture grid is the second picture, so the gallery opens with the second of
        // three dots selected.
        s.tapRow(d.findViewById(R.id.view_dynamic_images), 1)
        val photos = s.next(d, DynamicPhotosViewActivity::class.java)
        val dots = photos.findViewById<LinearLayout>(R.id.ll_container)
        s.until { dots.childCount == 3 }
        assertTrue(isDot(dots.getChildAt(1), true) && isDot(dots.getChildAt(0), false))
        // Setting the pager's item moves mCurrentPostion and the selected dot to picture 0.
        photos.findViewById<ViewPager>(R.id.viewpager).currentItem = 0
        assertEquals(0, photos.mCurrentPostion)
        assertTrue(isDot(dots.getChildAt(0), true) && isDot(dots.getChildAt(1), false))

        s.tap(photos.findViewById(R.id.view_like))
        // Each tap waits for its checkbox to be checked before the next one, and the server is
        // asked only after both.
        s.until { photos.findViewById<CheckBox>(R.id.cb_like).isChecked }
        s.tap(photos.findViewById(R.id.view_collect))
        s.until { photos.findViewById<CheckBox>(R.id.cb_collect).isChecked }
        val post = s.post(AQING, id)
        assertTrue(post["like"].asBoolean && post["collect"].asBoolean)

        s.tap(photos.findViewById(R.id.view_comment))
        s.until { photos.mCommentDialog?.view != null }
        val box = photos.mCommentDialog!!.requireView()
        box.findViewById<EditText>(R.id.et_input_content).setText("第一张最好看")
        s.tap(box.findViewById(R.id.view_publish))
        s.until { s.toast() == "发布成功" }
        // The gallery's comment goes to the same post and is the first reply the server lists.
        assertEquals("第一张最好看", s.replies(AQING, id)[0].asJsonObject["content"].asString)
    }

    @Test
    fun j41CommentWithEmojiAMentionAndAnonymously() {
        s.logIn(AQING)
        val d = detail(2)
        val box = commentBox(d)
        val input = box.findViewById<EditText>(R.id.et_input_content)
        // Tapping the first emoji inserts it. The expected string is built from EMOJI_DATA[0] read
        // as a hex code point.
        s.tapRow(box.findViewById(R.id.rv_emoji), 0)
        val emoji = input.text.toString()
        assertEquals(String(Character.toChars(Constants.EMOJI_DATA[0].toInt(16))), emoji)
        // Appending @ makes the box start the mention picker from the detail screen.
        input.append("拍得真好@")
        val picker = s.next(d, SelectAtUserActivity::class.java)
        assertEquals(PHOTO_CIRCLE, picker.intent.getLongExtra("circleId", 0))
        s.until { s.texts(picker.findViewById(R.id.rv_at_user)).contains("小智") }
        s.tapText(picker.findViewById(R.id.rv_at_user), "小智")
        // receiveResult hands the picker's result back to the detail screen, as the system would
        // after the picker finishes.
        shadowOf(d).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // The name is inserted after the existing text and followed by a space.
        assertEquals("${emoji}拍得真好@小智 ", input.text.toString())
        s.tap(box.findViewById(R.id.cb_anonymous))
        s.tap(box.findViewById(R.id.view_publish))
        // Waits for the toast and for a second comment; the new one is listed first.
        s.until { s.toast() == "发布成功" && comments(d).size == 2 }
        val mine = s.replies(AQING, 2)[0].asJsonObject
        assertEquals("${emoji}拍得真好@小智 ", mine["content"].asString)
        assertEquals("匿名用户", mine["authorName"].asString)
        assertEquals("${emoji}拍得真好@小智 ", comments(d)[0])
    }

    @Test
    fun j41AMentionDeletedBeforePublishingTagsNobody() {
        s.logIn(AQING)
        val d = detail(2)
        val box = commentBox(d)
        val input = box.findViewById<EditText>(R.id.et_input_content)
        input.append("@")
        val picker = s.next(d, SelectAtUserActivity::class.java)
        s.until { s.texts(picker.findViewById(R.id.rv_at_user)).contains("小智") }
        s.tapText(picker.findViewById(R.id.rv_at_user), "小智")
        shadowOf(d).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // Replacing the whole text removes the @小智 mention, so no @ notice reaches 小智.
        input.setText("拍得真好")
        s.tap(box.findViewById(R.id.view_publish))
        s.until { s.toast() == "发布成功" }
        val notices = s.call(XIAOZHI, "/notice/getInteractionNotice", "pageIndex" to 0, "pageSize" to 10)!!.asJsonArray
        assertTrue(notices.toString(), notices.none { it.asJsonObject["description"].asString == "@了你" })
    }

    @Test
    fun j42ReplyToACommentAndReadItsNestedReplies() {
        (1..3).forEach { reply(XIAOZHI, 2, "补充$it", replyId = 1) }
        // Comment 1 already has one reply in the seed. With 补充1 to 补充3 added, it holds four nested
        // replies.
        s.logIn(LAOZHOU)
        val d = detail(2)
        val row = commentRow(d, "颜色好漂亮！")
        assertEquals("展开更多回复", row.findViewById<TextView>(R.id.tv_open_more).text.toString())
        s.tap(row.findViewById(R.id.view_open_more))
        s.until { row.findViewById<TextView>(R.id.tv_open_more).text == "收起" }
        val nested = (row.findViewById<RecyclerView>(R.id.rv_mini_comment).adapter as BaseQuickAdapter<*, *>).data
        assertEquals(4, nested.size)

        // Tapping the comment's text opens the box as a reply to that comment, with a hint naming
        // its author 阿青.
        val box = commentBox(d, row.findViewById(R.id.tv_comment_content))
        assertEquals("回复  阿青: ", box.findViewById<EditText>(R.id.et_input_content).hint.toString())
        box.findViewById<EditText>(R.id.et_input_content).setText("同感")
        s.tap(box.findViewById(R.id.view_publish))
        s.until { s.toast() == "发布成功" }
        val under = s.replies(LAOZHOU, 2, commentId = 1).map { it.asJsonObject }
        // The replies come back in posting order, with 老周's 同感 last.
        assertEquals(listOf("谢谢，后期只调了白平衡", "补充1", "补充2", "补充3", "同感"), under.map { it["content"].asString })
        assertEquals("老周", under.last()["authorName"].asString)
    }

    @Test
    fun j43LikeAComment() {
        s.logIn(LAOZHOU)
        val row = commentRow(detail(2), "颜色好漂亮！")
        s.tap(row.findViewById(R.id.ll_like))
        s.until { row.findViewById<CheckBox>(R.id.cb_comment_like).isChecked }
        // The like count goes from nothing to 1, and the server records the like for 老周.
        assertEquals("1", row.findViewById<CheckBox>(R.id.cb_comment_likeNum).text.toString())
        assertTrue(s.replies(LAOZHOU, 2)[0].asJsonObject["like"].asBoolean)
    }

    @Test
    fun j44ThePostsAuthorPinsAComment() {
        reply(AQING, 2, "第二条评论")
        s.logIn(XIAOZHI)
        val d = detail(2)
        // The newer comment is listed first until the older one is pinned.
        assertEquals(listOf("第二条评论", "颜色好漂亮！"), comments(d))
        s.tap(commentRow(d, "颜色好漂亮！").findViewById(R.id.iv_comment_more))
        // The comment menu is a dialog window, so tapText searches its decor view.
        s.tapText(s.latestDialog(), "置顶回复")
        s.until { comments(d).firstOrNull() == "颜色好漂亮！" }
        assertEquals("设置成功", s.toast())
        assertTrue(commentRow(d, "颜色好漂亮！").findViewById<View>(R.id.tv_comment_istop).isShown)
        assertTrue(s.replies(XIAOZHI, 2)[0].asJsonObject["stickTop"].asBoolean)
    }

    @Test
    fun j45ThePostsAuthorDeletesAComment() {
        reply(AQING, 2, "第二条评论")
        s.logIn(XIAOZHI)
        val d = detail(2)
        s.tap(commentRow(d, "第二条评论").findViewById(R.id.iv_comment_more))
        s.tapText(s.latestDialog(), "删除回复")
        s.until { comments(d) == listOf("颜色好漂亮！") }
        assertEquals("删除成功", s.toast())
        assertEquals(listOf("颜色好漂亮！"), s.replies(XIAOZHI, 2).map { it.asJsonObject["content"].asString })
    }

    @Test
    fun j46TheAuthorDeletesAPostAfterConfirming() {
        s.logIn(XIAOZHI)
        val d = detail(2)
        menu(d, "删除动态")
        // Tapping tv_enabled in the confirmation deletes the post and finishes the detail.
        s.tap(s.latestDialog().findViewById(R.id.tv_enabled))
        s.until { d.isFinishing }
        assertEquals("删除成功", s.toast())
        assertTrue(s.call(XIAOZHI, "/post/getMinePost", "pageIndex" to 0, "pageSize" to 10)!!.asJsonArray.none { it.asJsonObject["id"].asLong == 2L })
    }

    @Test
    fun j47AnAdminPinsAndFeaturesAMembersPost() {
        s.logIn(AQING)
        // 阿青, the circle's admin, opens post 8, whose menu offers pin and feature.
        val d = detail(8)
        menu(d, "设为置顶")
        s.until { s.toast() == "置顶成功" }
        menu(d, "设为精华")
        s.until { s.toast() == "设置成功" }
        val post = s.post(AQING, 8)
        assertTrue(post["stickTop"].asBoolean && post["pick"].asBoolean)
        s.tap(d.findViewById(R.id.iv_more))
        val more = d.supportFragmentManager.fragments.filterIsInstance<ShareAndMoreDialog>().last()
        // After both actions, the menu offers the reverse items.
        assertTrue(s.texts(more.requireView()).containsAll(listOf("取消置顶", "取消精华")))
    }

    @Test
    fun j48AnAdminBansAndThenUnbansThePostsAuthor() {
        s.logIn(AQING)
        val d = detail(8)
        menu(d, "禁言此人")
        s.until { s.toast() == "禁言成功" }
        // The server reports the ban for user 3 in circle 2, and later its lifting.
        assertTrue(s.call(AQING, "/circle/checkIsBanToPost", "circleId" to PHOTO_CIRCLE, "targetUserId" to 3)!!.asBoolean)
        menu(d, "取消禁言")
        s.until { s.toast() == "已解除禁言" }
        assertFalse(s.call(AQING, "/circle/checkIsBanToPost", "circleId" to PHOTO_CIRCLE, "targetUserId" to 3)!!.asBoolean)
    }

    @Test
    fun j49PickAUserToMentionThroughSearchFromTheGallery() {
        val id = s.newPost(XIAOZHI, "两张", (1..2).map { app.backend.url() + "/pic/$it.png" })
        s.logIn(AQING)
        val d = detail(id)
        s.tapRow(d.findViewById(R.id.view_dynamic_images), 0)
        val photos = s.next(d, DynamicPhotosViewActivity::class.java)
        s.until { photos.findViewById<LinearLayout>(R.id.ll_container).childCount == 2 }
        s.tap(photos.findViewById(R.id.view_comment))
        s.until { photos.mCommentDialog?.view != null }
        val input = photos.mCommentDialog!!.requireView().findViewById<EditText>(R.id.et_input_content)
        // Setting the text to @ also starts the picker, here from the gallery.
        input.setText("@")
        val picker = s.next(photos, SelectAtUserActivity::class.java)
        assertEquals(PHOTO_CIRCLE, picker.intent.getLongExtra("circleId", 0))
        s.until { s.texts(picker.findViewById(R.id.rv_at_admin)).contains("小智") }
        s.tap(picker.findViewById(R.id.iv_toolbar_right))
        val search = s.next(picker, SearchAtUserActivity::class.java)
        // Typed on before the first answer lands: only the newer search fills the list, so 小智 is listed once.
        search.findViewById<EditText>(R.id.et_input).apply { setText("小"); setText("小智") }
        s.until { s.texts(search.findViewById(R.id.rv_search_user)).contains("小智") }
        repeat(25) { Thread.sleep(20); s.until { true } }
        assertEquals(listOf("小智"), s.texts(search.findViewById(R.id.rv_search_user)).filter { it == "小智" })
        s.tapText(search.findViewById(R.id.rv_search_user), "小智")
        // Choosing a user finishes each picker. Results are handed back by hand, from search to
        // picker and then from picker to gallery.
        assertTrue(search.isFinishing)
        shadowOf(picker).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertTrue(picker.isFinishing)
        shadowOf(photos).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("@小智 ", input.text.toString())
    }

    @Test
    fun j50ACommentsPicturesOpenFullScreen() {
        reply(AQING, 2, "两张对比图", images = listOf(app.backend.url() + "/pic/a.png", app.backend.url() + "/pic/b.png"))
        s.logIn(LAOZHOU)
        val d = detail(2)
        val photoLayout = commentRow(d, "两张对比图").findViewById<ViewGroup>(R.id.photo_layout)
        // The second picture opens the viewer at index 1, with the second dot selected.
        s.tap(photoLayout.getChildAt(1))
        val viewer = s.next(d, PhotosViewActivity::class.java)
        val dots = viewer.findViewById<LinearLayout>(R.id.ll_container)
        assertEquals(2, dots.childCount)
        assertTrue(isDot(dots.getChildAt(1), true))
        viewer.findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        assertTrue(isDot(dots.getChildAt(0), true) && isDot(dots.getChildAt(1), false))
    }

    /** J40, J41, J42 mistake: a banned member tries to comment on the detail page and in the gallery, and to reply. */
    @Test
    fun aBannedMemberCanNeitherCommentNorReply() {
        val id = s.newPost(XIAOZHI, "一张", listOf(app.backend.url() + "/pic/1.png"))
        // 小智 bans user 3 from circle 2 through the JSON endpoint before 老周 logs in.
        s.call(XIAOZHI, "/circle/banToPost", json = """{"circleId":2,"targetUserId":3,"type":1,"userId":1}""")
        s.logIn(LAOZHOU)
        val d = detail(2)
        s.tap(d.findViewById(R.id.view_comment_main))
        s.until { s.toast() == "你已被禁言" }
        // Reset so that each attempt must raise its own toast.
        ShadowToast.reset()
        s.tap(commentRow(d, "颜色好漂亮！").findViewById(R.id.cb_comment))
        s.until { s.toast() == "你已被禁言" }
        ShadowToast.reset()
        val withPicture = detail(id)
        s.tapRow(withPicture.findViewById(R.id.view_dynamic_images), 0)
        val photos = s.next(withPicture, DynamicPhotosViewActivity::class.java)
        s.until { photos.findViewById<View>(R.id.iv_toolbar_right).isShown }
        s.tap(photos.findViewById(R.id.view_comment))
        s.until { s.toast() == "你已被禁言" }
        // Neither screen added a CommentDialog.
        assertTrue((d.supportFragmentManager.fragments + photos.supportFragmentManager.fragments).none { it is CommentDialog })
        assertEquals(1, s.replies(XIAOZHI, 2).size())
        // The only reply on post 2 is the seeded one, and the new post has none.
        assertEquals(0, s.replies(XIAOZHI, id).size())
    }

    /** J41 mistake: the picture button in a circle that forbids picture replies; and an empty box can't publish. */
    @Test
    fun aCircleWithoutPictureRepliesRefusesThePictureButton() {
        // A circle setting is changed before 阿青 opens the box, and the picture button then
        // refuses.
        s.call(XIAOZHI, "/circle/setCircleSetting", "circleId" to PHOTO_CIRCLE, "settingType" to 6, "settingSwitch" to false)
        s.logIn(AQING)
        val box = commentBox(detail(2))
        // Publish stays disabled until the box has text.
        assertFalse(box.findViewById<View>(R.id.view_publish).isEnabled)
        box.findViewById<EditText>(R.id.et_input_content).setText("好")
        assertTrue(box.findViewById<View>(R.id.view_publish).isEnabled)
        s.tap(box.findViewById(R.id.iv_image))
        assertEquals("本圈子不允许带图回复", s.toast())
    }

    /** J44, J45, J47, J48: an ordinary member's menus offer no pinning, deleting, featuring or banning on others' posts and comments. */
    @Test
    fun aMembersMenusOfferNoModeration() {
        s.logIn(LAOZHOU)
        val d = detail(2)
        s.tap(commentRow(d, "颜色好漂亮！").findViewById(R.id.iv_comment_more))
        // Of the three comment-menu items, only 投诉举报 is offered to a plain member.
        assertEquals(listOf("投诉举报"), s.texts(s.latestDialog()).filter { it in listOf("置顶回复", "删除回复", "投诉举报") })
        s.tap(d.findViewById(R.id.iv_more))
        val more = s.texts(d.supportFragmentManager.fragments.filterIsInstance<ShareAndMoreDialog>().last().requireView())
        assertTrue(more.toString(), more.contains("投诉举报") && more.none { it in listOf("设为置顶", "设为精华", "删除动态", "禁言此人") })
    }

    /** J49 check: someone who follows nobody gets the empty list, which offers to find friends in the contacts. */
    @Test
    fun someoneWhoFollowsNobodyIsOfferedTheContacts() {
        s.logIn(HELPER)
        val d = detail(1)
        // Setting the text to @ opens the picker for 智者助手, who follows nobody.
        commentBox(d).findViewById<EditText>(R.id.et_input_content).setText("@")
        val picker = s.next(d, SelectAtUserActivity::class.java)
        s.until { s.texts(picker.window.decorView).contains("你还没有关注任何人哦") }
        assertTrue(s.texts(picker.window.decorView).contains("查找通讯录好友"))
    }

    /** J46 mistake: an accidental delete is caught by the confirmation, which a tap outside does not dismiss. */
    @Test
    fun cancellingTheDeleteConfirmationKeepsThePost() {
        s.logIn(XIAOZHI)
        val d = detail(2)
        menu(d, "删除动态")
        val confirm = s.latestDialog()
        // Taps the dialog's content root rather than a button, and the dialog stays shown.
        s.tap(confirm.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        s.tap(confirm.findViewById(R.id.tv_cancel))
        s.until { true }
        assertFalse(d.isFinishing)
        // After cancelling, the detail stays open and the server still returns post 2.
        assertEquals(2L, s.post(XIAOZHI, 2)["id"].asLong)
    }

    /** J38 mistake and error paths: a deleted post and a missing id show the not-found view; J39: an unknown video plays nothing. */
    @Test
    fun deletedOrMissingPostsShowTheNotFoundViewAndUnknownVideosStayEmpty() {
        // Post 10 is deleted before it is opened. An id of 0 shows the not-found view right after
        // the screen starts.
        s.call(XIAOZHI, "/post/delete", "postId" to 10)
        s.logIn(AQING)
        val host = s.host()
        DynamicDetailActivity.launchActivity(host, 10)
        val gone = s.next(host, DynamicDetailActivity::class.java)
        s.until { gone.findViewById<View>(R.id.view_no_dynamic).isShown }
        DynamicDetailActivity.launchActivity(host, 0)
        assertTrue(s.next(host, DynamicDetailActivity::class.java).findViewById<View>(R.id.view_no_dynamic).isShown)

        val id = s.newPost(XIAOZHI, "丢失的视频", videoId = "v-unknown")
        val d = detail(id)
        // About half a second passes, and the player still has no URL for the unknown video id.
        repeat(25) { Thread.sleep(20); s.idle() }
        assertEquals("", d.findViewById<VideoPlayer>(R.id.video_player).url.orEmpty())
    }
}
