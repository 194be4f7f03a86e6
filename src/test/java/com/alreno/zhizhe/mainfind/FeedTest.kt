/*
 * Tests the Find tab's feed rows and everything they lead to. Each test logs in or stays logged
 * out, then findTab() starts MainActivity and waits for the first page. row() and postRow() find
 * an item in FindPageAdapter's data and return its drawn view, which is needed because rows are
 * rebound as data changes. choose() and menuTitles() work on the newest DialogFragment, the share
 * or more sheet a tap has just opened. Taps are checked through the drawn views and then through
 * api() reads of the backend. Several tests zero ZhiZheUtils.lastClickTime so a recent tap does
 * not block the next.
 */
package com.alreno.zhizhe.mainfind

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.BackendRule
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.FindPageAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.ComplainBean
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.PlazaBean
import com.alreno.zhizhe.maincircle.activity.RankActivity
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mainfind.fragment.HomeFindFragment
import com.alreno.zhizhe.mainmessage.activity.NotificationListActivity
import com.alreno.zhizhe.mainmine.activity.BlacklistActivity
import com.alreno.zhizhe.mainmine.activity.LoginActivity
import com.alreno.zhizhe.mainmine.activity.PrivacySettingActivity
import com.alreno.zhizhe.mainmine.activity.SystemComplaintActivity
import com.alreno.zhizhe.dialog.PlazaUnconcernDialog
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** J16–J27 and J29: the Find feed's post and user rows, their menus, reports, the blacklist and the ranking list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class FeedTest : FindScreens() {

    /**
     * The backend's view of one post, as seen by the logged-in user.
     */
    private fun post(id: Long) = api("/post/get", kv = arrayOf("postId" to id)).asJsonObject
    /**
     * Reads a JSON array from path and maps each object's key field to a Long, keeping the
     * backend's order.
     */
    private fun ids(path: String, key: String = "id", vararg kv: Pair<String, Any>) = api(path, kv = kv).asJsonArray.map { it.asJsonObject[key].asLong }


    /**
     * The view itself first, then its whole subtree depth-first.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()




    /** MainActivity as the launcher opens it, on the Find tab once its first page has come. */
    private fun findTab(): Pair<MainActivity, HomeFindFragment> {
        // Marks the app as launched before, so MainActivity starts without the first-launch route.
        Utils.setIsFirstLaunchApp(false)
        val main = start(MainActivity::class.java)
        tap(main.findViewById(R.id.home_tab_find))
        val find = main.supportFragmentManager.fragments.filterIsInstance<HomeFindFragment>().single()
        // Type 1 items are posts; the wait ends only once a non-post item, such as a
        // recommended-user row, has loaded too.
        app.waitUntil { adapter(find).data.any { it.type != 1 } }
        return main to find
    }

    /**
     * The feed's adapter, whose data list is the order rows are drawn in.
     */
    private fun adapter(f: HomeFindFragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_base).adapter as FindPageAdapter

    /** The drawn row of the first feed item that [which] picks. */
    private fun row(f: HomeFindFragment, which: (PlazaBean) -> Boolean): View {
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_base)
        // The index in the adapter's data equals the row's position in the RecyclerView.
        val i = adapter(f).data.indexOfFirst(which)
        assertTrue("no such row", i >= 0)
        return row(rv, i)
    }

    private fun postRow(f: HomeFindFragment, id: Long) = row(f) { it.type == 1 && it.postItem.id == id }
    /**
     * Looks at the adapter's data, not at drawn views, so a post counts as shown even when its row
     * is off screen.
     */
    private fun shown(f: HomeFindFragment, id: Long) = adapter(f).data.any { it.type == 1 && it.postItem.id == id }

    /** Taps the entry titled [title] in the open share / more sheet. */
    private fun choose(a: FragmentActivity, title: String) {
        // The newest DialogFragment is taken to be the sheet that was just opened.
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        // The share sheet lists entries in rv_share and the more sheet in rv_dynamic; a sheet
        // without one of these lists is skipped by continue.
        for (id in listOf(R.id.rv_share, R.id.rv_dynamic)) {
            val rv = sheet.requireView().findViewById<RecyclerView>(id) ?: continue
            @Suppress("UNCHECKED_CAST") val i = (rv.adapter as BaseQuickAdapter<MoreDialogBean, *>).data.indexOfFirst { it.title == title }
            if (i < 0) continue
            // The entry's row may not be bound yet, so the test waits for its holder.
            app.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
            return tap(rv.findViewHolderForAdapterPosition(i)!!.itemView)
        }
        // Neither list offered the title.
        throw AssertionError("$title is not offered")
    }

    private fun menuTitles(a: FragmentActivity): List<String> {
        val sheet = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()
        @Suppress("UNCHECKED_CAST")
        return (sheet.requireView().findViewById<RecyclerView>(R.id.rv_dynamic).adapter as BaseQuickAdapter<MoreDialogBean, *>).data.map { it.title }
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Seed: 小智 (13800000001) follows 阿青 (2); 老周 (3) wrote post 8 "周末扫街…" in 摄影爱好者. */
    private val street = 8L

    // ---- J16, J17: like and collect from a post card ----

    @Test
    fun j16LikeAndUnlikeAPostOnTheFindFeed() {
        logIn()
        val (_, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.layout_like))
        app.waitUntil { postRow(find, street).findViewById<CheckBox>(R.id.iv_like).isChecked }
        // The count next to the like box goes from "0" to "1".
        assertEquals("1", postRow(find, street).findViewById<CheckBox>(R.id.iv_like2).text.toString())
        assertTrue(post(street)["like"].asBoolean)
        tap(postRow(find, street).findViewById(R.id.layout_like))
        app.waitUntil { !postRow(find, street).findViewById<CheckBox>(R.id.iv_like).isChecked }
        assertEquals("0", postRow(find, street).findViewById<CheckBox>(R.id.iv_like2).text.toString())
        assertEquals(0, post(street)["likeCount"].asInt)
    }

    @Test
    fun j17CollectFromTheCardAndUncollectFromTheMenu() {
        logIn()
        val (main, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.layout_collect))
        // The backend is checked before the box, because the box follows the request's answer.
        app.waitUntil { post(street)["collect"].asBoolean }
        app.waitUntil { postRow(find, street).findViewById<CheckBox>(R.id.iv_collect).isChecked }
        assertEquals("1", postRow(find, street).findViewById<CheckBox>(R.id.iv_collect2).text.toString())
        // The user's collection holds exactly that post.
        assertEquals(listOf(street), ids("/post/getCollectPost", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)))
        tap(postRow(find, street).findViewById(R.id.iv_user_more))
        choose(main, "取消收藏")
        app.waitUntil { !post(street)["collect"].asBoolean }
        app.waitUntil { !postRow(find, street).findViewById<CheckBox>(R.id.iv_collect).isChecked }
        assertEquals(0, post(street)["collectCount"].asInt)
    }

    /** The checks J16/J17 rest on: a double-tap sends one request; a failed request leaves the box as it was. */
    @Test
    fun j16j17ADoubleTapLikesOnceAndAFailedCollectChangesNothing() {
        logIn()
        val (_, find) = findTab()
        val like = postRow(find, street).findViewById<View>(R.id.layout_like)
        // Zeroing the last click time lets the first tap through; the second tap comes at once and
        // is dropped, so the count is 1 rather than back to 0.
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        like.performClick(); like.performClick()
        app.waitUntil { postRow(find, street).findViewById<CheckBox>(R.id.iv_like).isChecked }
        assertEquals(1, post(street)["likeCount"].asInt)
        // The author deletes the post, so the collect request that follows fails.
        api("/post/delete", app.backend.login("13800000003"), true, "postId" to street)
        tap(postRow(find, street).findViewById(R.id.layout_collect))
        app.waitUntil { toast() == "该动态不存在" }
        assertEquals("该动态不存在", toast())
        // After the failure the box keeps its unchecked state.
        assertFalse(postRow(find, street).findViewById<CheckBox>(R.id.iv_collect).isChecked)
    }

    // ---- J18: unlock a members-only post with a free view ----

    @Test
    fun j18UnfoldingALockedPostSpendsOneViewAndTheTextStaysOpen() {
        // Long enough for the card to fold the text behind "...全文".
        val long = "价值投资的第一课：" + "先算清楚安全边际，再谈买入时机。".repeat(12)
        // Posted by another user into circle 3 with type 0.
        api("/post/create", app.backend.login("13800000003"), true, "circleId" to 3, "type" to 0, "description" to long)
        // A different user who is allowed a limited number of free views in that circle.
        logIn("13900000009")
        val (_, find) = findTab()
        val id = adapter(find).data.first { it.type == 1 && it.postItem.description == long }.postItem.id
        val text = postRow(find, id).findViewById<TextView>(R.id.tv_content_more)
        assertTrue(text.text.endsWith("...全文"))
        // Ten free views are left before unfolding.
        assertEquals(10, post(id)["circleViewsRemaining"].asInt)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).last().onClick(text)
        // Waits for both the backend's flag and the adapter's own copy, since the row redraws from
        // the adapter.
        app.waitUntil { post(id)["circleViewsBefore"].asBoolean && adapter(find).data.first { it.type == 1 && it.postItem.id == id }.postItem.circleViewsBefore }
        app.waitUntil { postRow(find, id).findViewById<TextView>(R.id.tv_content_more).text.toString() == long }
        assertEquals(long, postRow(find, id).findViewById<TextView>(R.id.tv_content_more).text.toString())
        // Unfolding spent one view: 10 becomes 9.
        assertEquals(9, post(id)["circleViewsRemaining"].asInt)
    }

    // ---- J19, J20, J23, J26 (shortcut): the post menu ----

    @Test
    fun j19NotInterestedDropsThePostAndItsTag() {
        logIn()
        val (main, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.iv_user_more))
        choose(main, "不感兴趣")
        app.waitUntil { main.supportFragmentManager.fragments.any { it is PlazaUnconcernDialog } }
        val tags = main.supportFragmentManager.fragments.filterIsInstance<PlazaUnconcernDialog>().single().requireView()
        // The dialog offers the post's tags as check boxes.
        assertTrue(texts(tags).containsAll(listOf("摄影", "生活")))
        val life = views(tags).filterIsInstance<CheckBox>().first { it.text == "生活" }
        ZhiZheUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // Checking the box is what sends the choice; the reset click time keeps the change from
        // being blocked.
        life.isChecked = true
        app.waitUntil { !shown(find, street) }
        assertEquals("将减少相关内容的推荐", toast())
        val feed = api("/rec/getSquareFeed", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)).asJsonArray
                .map { it.asJsonObject }.filter { it["type"].asInt == 1 }.map { it["postItem"].asJsonObject["id"].asLong }
        // Post 8 and post 1 are both gone from the backend's square feed.
        assertFalse(feed.contains(street))
        assertFalse(feed.contains(1L))
    }

    @Test
    fun j20ShieldTheFriendOfAPostAFollowedUserLiked() {
        // A user the logged-in user follows likes post 8, so the feed credits that user as the
        // last to act on it.
        api("/post/likePost", app.backend.login("13800000002"), true, "id" to street, "type" to 1)
        logIn()
        val (main, find) = findTab()
        assertEquals("阿青", adapter(find).data.first { it.type == 1 && it.postItem.id == street }.postItem.lastOperationUserName)
        tap(postRow(find, 9).findViewById(R.id.iv_user_more))
        // Post 9 has no such like, so its menu offers no shield entry.
        assertFalse(menuTitles(main).contains("暂时屏蔽好友"))
        // The first sheet is dismissed so that the newest DialogFragment is the second menu.
        main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().dismissAllowingStateLoss()
        tap(postRow(find, street).findViewById(R.id.iv_user_more))
        choose(main, "暂时屏蔽好友")
        app.waitUntil { !shown(find, street) }
        assertEquals("7天后自动取消屏蔽", toast())
        val authors = api("/rec/getSquareFeed", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)).asJsonArray
                .map { it.asJsonObject }.filter { it["type"].asInt == 1 }.map { it["postItem"].asJsonObject["authorName"].asString }
        // Shielding removed every post by that post's author from the feed.
        assertFalse(authors.contains("老周"))
    }

    @Test
    fun j23BlockTheAuthorFromThePostMenu() {
        logIn()
        val (main, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.iv_user_more))
        choose(main, "拉黑作者")
        app.waitUntil { toast() == "拉黑成功" }
        assertEquals("拉黑成功", toast())
        // The blacklist holds only the author, user 3.
        assertEquals(listOf(3L), ids("/user/getBlacklist", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)))
    }

    // ---- J21, J22: the recommended-user row ----

    @Test
    fun j21j22TheRecommendedUserRowFollowsAndIsClosed() {
        logIn()
        val (_, find) = findTab()
        // The first non-post item in the feed, expected to carry a user.
        val user = adapter(find).data.first { it.type != 1 }.userItem!!
        var card = row(find) { it.userItem?.id == user.id }
        assertEquals(user.name, card.findViewById<TextView>(R.id.tv_title).text.toString())
        // None of these raw key names may appear on the card.
        assertTrue(texts(card).none { it in listOf("Certification", "Attention", "Close", "Cancel", "NoLike", "Pay") })
        // A user with certifications shows their combined text on the card.
        assertTrue(user.certificationList.isNotEmpty() && texts(card).contains(user.certificationText))
        assertTrue(card.findViewById<View>(R.id.cb_follow).isShown)
        tap(card.findViewById(R.id.btn_follow))
        // Following hides the follow control on the row.
        app.waitUntil { !card.findViewById<View>(R.id.cb_follow).isShown }
        assertTrue(ids("/user/getFollows", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)).contains(user.id))
        // A pull-to-refresh loads a new page, which should bring a user other than the one just
        // followed.
        find.requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        app.waitUntil { adapter(find).data.any { it.userItem != null && it.userItem!!.id != user.id } }
        val other = adapter(find).data.first { it.userItem != null }.userItem!!.id
        card = row(find) { it.userItem?.id == other }
        // the refreshed row, bound again for a user without certifications, shows none
        assertTrue(adapter(find).data.first { it.userItem?.id == other }.userItem!!.certificationList.isEmpty())
        assertFalse(texts(card).contains(user.certificationText))
        tap(card.findViewById(R.id.iv_close))
        app.waitUntil { adapter(find).data.none { it.userItem?.id == other } }
        // Closing removes the row and the backend stops recommending that user.
        assertFalse(ids("/rec/getRecUser", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)).contains(other))
    }

    /** J22's mistake: following while logged out sends the user to log in, and nothing is followed. */
    @Test
    fun j22FollowingWhileLoggedOutAsksForLogin() {
        // No login here, so a follow must route to LoginActivity.
        val (main, find) = findTab()
        tap(row(find) { it.type != 1 }.findViewById(R.id.btn_follow))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    // ---- J24: the blacklist ----

    @Test
    fun j24TheBlacklistListsBlockedUsersAndUnblocksOne() {
        val me = logIn()
        // Users 3 and 4 are blocked through the API before the screen opens.
        for (u in listOf(3, 4)) api("/user/block", me.accessToken, true, "targetUserId" to u, "type" to 1)
        val privacy = start(PrivacySettingActivity::class.java)
        tap(privacy.findViewById(R.id.view_blacklist_manage))
        val list = next(privacy, BlacklistActivity::class.java)
        app.waitUntil { texts(list.window.decorView).containsAll(listOf("老周", "Mia")) }
        val rv = list.findViewById<RecyclerView>(R.id.rv_base)
        // The index in the adapter's data is the row's position.
        @Suppress("UNCHECKED_CAST") val i = (rv.adapter as BaseQuickAdapter<com.alreno.zhizhe.bean.SimpleUserBean, *>).data.indexOfFirst { it.name == "Mia" }
        // The row's tv_follow button unblocks that user.
        tap(rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.tv_follow))
        app.waitUntil { !texts(list.window.decorView).contains("Mia") }
        assertTrue(texts(list.window.decorView).contains("老周"))
        assertEquals(listOf(3L), ids("/user/getBlacklist", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)))
    }

    // ---- J25: share or copy the link ----

    @Test
    fun j25CopyThePostsLinkAndShareToWechatWithoutTheClient() {
        logIn()
        val (main, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.layout_forward))
        choose(main, "复制链接")
        assertEquals("复制成功", toast())
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied link contains the share host and the post's id.
        assertTrue(clip, clip.contains("https://m.share-host.example") && clip.contains(street.toString()))
        tap(postRow(find, street).findViewById(R.id.layout_forward))
        choose(main, "微信")
        // Without the WeChat client the share fails, so it is neither toasted nor counted.
        repeat(25) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // The latest toast is still the copy one, so no share toast appeared.
        assertEquals("复制成功", toast())
        // No footprint of type 3 was recorded for the failed share.
        assertTrue(api("/user/getFootprint", kv = arrayOf("userId" to 0, "pageIndex" to 0, "pageSize" to 10)).asJsonArray.none { it.asJsonObject["type"].asInt == 3 })
    }

    // ---- J26, J27: report and its outcome ----

    private fun reason(c: ComplainActivity, title: String) {
        val rv = c.findViewById<RecyclerView>(R.id.rv_complain)
        @Suppress("UNCHECKED_CAST") val i = (rv.adapter as BaseQuickAdapter<ComplainBean, *>).data.indexOfFirst { it.title == title }
        app.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        tap(rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.view_click))
    }

    @Test
    fun j26ReportAPostFromItsMenuAndJ27ReadTheOutcome() {
        logIn()
        val (main, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.iv_user_more))
        choose(main, "投诉举报")
        val report = next(main, ComplainActivity::class.java)
        val submit = report.findViewById<TextView>(R.id.tv_toolbar_right)
        // Submit stays disabled until a reason is chosen.
        assertFalse(submit.isEnabled)
        reason(report, "垃圾广告")
        assertTrue(submit.isEnabled)
        report.findViewById<TextView>(R.id.et_description).text = "广告"
        tap(submit)
        // Confirms in the dialog that appears after submit.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enabled))
        app.waitUntil { toast() == "举报成功" }
        assertEquals("举报成功", toast())

        // The backend resolves every pending complaint with this result; exactly one was pending.
        assertEquals(1, app.backend.dealComplaints("已删除该内容"))
        // msgType 2 opens the notification list this test reads the outcome from.
        val notes = start(NotificationListActivity::class.java,
                android.content.Intent(main, NotificationListActivity::class.java).putExtra("msgType", 2))
        app.waitUntil { texts(notes.window.decorView).any { it.startsWith("你的举报已处理") } }
        val rv = notes.findViewById<RecyclerView>(R.id.rv_base)
        // The newest notice, the resolved report, is in the first row.
        tap(rv.findViewHolderForAdapterPosition(0)!!.itemView)
        val outcome = next(notes, SystemComplaintActivity::class.java)
        app.waitUntil { outcome.findViewById<TextView>(R.id.tv_result).text.isNotEmpty() }
        assertEquals("已删除该内容", outcome.findViewById<TextView>(R.id.tv_result).text.toString())
        assertEquals("你提交的举报信息已被处理完毕！", outcome.findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals("垃圾广告", outcome.findViewById<TextView>(R.id.tv_reason).text.toString())
        assertTrue(outcome.findViewById<TextView>(R.id.tv_dispose_time).text.isNotEmpty())
    }

    @Test
    fun j26AReportWithAPhotoUploadsItFirst() {
        logIn()
        val (main, find) = findTab()
        tap(postRow(find, street).findViewById(R.id.iv_user_more))
        choose(main, "投诉举报")
        val report = next(main, ComplainActivity::class.java)
        reason(report, "侵权假冒")
        // The permission is granted so that tapping the photo grid opens the picker.
        shadowOf(report.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photos = report.findViewById<RecyclerView>(R.id.snpl_add_photos)
        app.waitUntil { photos.findViewHolderForAdapterPosition(0) != null }
        // Position 0 of the empty grid is the add tile.
        tap(photos.findViewHolderForAdapterPosition(0)!!.itemView)
        val picker = shadowOf(report).nextStartedActivity
        val file = File(report.cacheDir, "proof.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val media = LocalMedia().apply { path = file.path; realPath = file.path; mimeType = "image/png" }
        // The picker's result is delivered by hand as one LocalMedia pointing at the 64-byte file.
        shadowOf(report).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // A condition that is always true returns as soon as the queued work has run once.
        app.waitUntil { true }
        // One photo out of the limit of 9.
        assertEquals("1/9", report.findViewById<TextView>(R.id.tv_image_size).text.toString())
        tap(report.findViewById(R.id.tv_toolbar_right))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_enabled))
        app.waitUntil { toast() == "举报成功" }
        assertEquals("举报成功", toast())
    }

    /** J26's and J27's checks: the report screen needs its bean; an id of 0 opens no outcome, an unknown one shows the error. */
    @Test
    fun j26j27NoBeanNoReportAndNoOutcomeForUnknownIds() {
        logIn()
        val main = start(MainActivity::class.java)
        // Started with no extras, the report screen toasts and finishes itself.
        val bare = start(ComplainActivity::class.java)
        assertEquals("未传如举报数据", toast())
        assertTrue(bare.isFinishing)
        // An id of 0 starts no activity.
        SystemComplaintActivity.launchActivity(main, 0)
        assertNull(shadowOf(main).nextStartedActivity)
        // An id the backend does not know opens the screen but loads no outcome.
        val mine = start(SystemComplaintActivity::class.java, android.content.Intent(main, SystemComplaintActivity::class.java).putExtra("id", 999L))
        app.waitUntil { toast() == "举报不存在" }
        assertEquals("举报不存在", toast())
        // The result field stays empty after the error.
        assertEquals("", mine.findViewById<TextView>(R.id.tv_result).text.toString())
    }

    // ---- J29: a full ranking list ----

    @Test
    fun j29TheRankTabOpensAFullRankingList() {
        logIn()
        Utils.setIsFirstLaunchApp(false)
        val main = start(MainActivity::class.java)
        tap(main.findViewById(R.id.home_tab_rank_list))
        // iv_rank2 may not exist until the rank tab is built, hence the null-safe read.
        app.waitUntil { main.findViewById<View>(R.id.iv_rank2)?.isShown == true }
        tap(main.findViewById(R.id.iv_rank2))
        val rank = next(main, RankActivity::class.java)
        app.waitUntil { texts(rank.window.decorView).containsAll(listOf("摄影爱好者", "圈子学院", "投资笔记", "私房菜")) }
        assertEquals("最佳人气榜", rank.findViewById<TextView>(R.id.tv_title).text.toString())
        val names = texts(rank.findViewById(R.id.rv_rank))
        // The first circle is ranked above the last one in this list.
        assertTrue(names.indexOf("摄影爱好者") < names.indexOf("私房菜"))
        tap(rank.findViewById(R.id.iv_share))
        choose(rank, "微信")
        // Sharing without the WeChat client must not report success.
        assertTrue(toast() != "分享成功")
    }
}
