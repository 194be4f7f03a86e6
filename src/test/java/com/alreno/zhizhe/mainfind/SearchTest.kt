/*
 * Covers the search flows end to end: the search page opened from the Find tab, invitation codes
 * typed into it, a circle token read from the clipboard, the four result tabs and search inside a
 * circle. Most tests chain screens through next, drive them with search or tap, and then wait on
 * adapter data or on screen text. Backend state is set up through api where a test needs it, for
 * example an owner's invitation code. Item types identify rows: 1 and 4 in the users adapter, 12
 * in the all adapter and 7 in the posts adapter.
 */
package com.alreno.zhizhe.mainfind

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.BackendRule
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.RecommendCircleAdapter
import com.alreno.zhizhe.adapter.SearchAllAdapter
import com.alreno.zhizhe.adapter.SearchDynamicAdapter
import com.alreno.zhizhe.adapter.SearchHistoryAdapter
import com.alreno.zhizhe.adapter.SearchUserAdapter
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.bean.RequestWeiXinPayBean
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.SearchAllCircleInsideActivity
import com.alreno.zhizhe.mainfind.activity.SearchActivity
import com.alreno.zhizhe.mainfind.activity.SearchAllActivity
import com.alreno.zhizhe.mainfind.fragment.SearchAllFragment
import com.alreno.zhizhe.mainfind.fragment.SearchDynamicFragment
import com.alreno.zhizhe.mainfind.fragment.SearchUserFragment
import com.alreno.zhizhe.pay.SelectPayActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** J30–J37: the search page, invitation codes, the clipboard token, global search tabs and search inside a circle. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class SearchTest : FindScreens() {

    /** The search page as the Find tab's search box opens it. */
    private fun searchFromFind(): SearchActivity {
        // This flag is set before MainActivity starts, so the screen sets itself up as a repeat
        // launch.
        Utils.setIsFirstLaunchApp(false)
        val main = start(MainActivity::class.java)
        // The Find tab is tapped first; its search box must be on screen before the second tap.
        tap(main.findViewById(R.id.home_tab_find))
        tap(main.findViewById(R.id.tv_search_content))
        return next(main, SearchActivity::class.java)
    }

    /** Types [text] into [box] and presses the keyboard's search key. */
    private fun search(box: EditText, text: String) {
        // The pause after setText lets the box's text-change handling run before the search key is
        // sent.
        box.setText(text)
        app.waitUntil { true }
        // onEditorAction dispatches IME_ACTION_SEARCH to the box's own editor-action listener, the
        // same path as the keyboard's search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        app.waitUntil { true }
    }

    private fun results(a: SearchAllActivity, tab: Int): SearchAllActivity {
        // Tab positions as the tests use them: 0 all, 1 users, 2 circles, 3 posts.
        a.findViewById<TabLayout>(R.id.tl_search_result).getTabAt(tab)!!.select()
        app.waitUntil { true }
        return a
    }

    /**
     * Returns null when no toast has been shown in the test.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    // ---- J30: search page ----

    @Test
    fun j30TypingSuggestsCirclesAndASearchIsKeptInHistory() {
        val page = searchFromFind()
        val box = page.findViewById<EditText>(R.id.et_input_search)
        val list = page.findViewById<RecyclerView>(R.id.rv_search)
        // The history adapter is captured before typing, because typing replaces it on the same
        // list with a RecommendCircleAdapter.
        val pageHistory = list.adapter as SearchHistoryAdapter
        box.setText("摄影")
        // The wait covers both the adapter swap and the first suggestion row being bound, because
        // the next tap needs that row.
        app.waitUntil { list.adapter is RecommendCircleAdapter && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("摄影爱好者"), (list.adapter as RecommendCircleAdapter).data.map { it.title })
        tap(list.findViewHolderForAdapterPosition(0)!!.itemView)
        // The getLongExtra default of 0 makes a missing circleId fail the comparison with 2.
        assertEquals(2L, shadowOf(page).nextStartedActivity.getLongExtra("circleId", 0))
        search(box, "投资")
        // The circle intent was already taken at the previous check, so this one is the search's
        // own launch.
        val all = shadowOf(page).nextStartedActivity
        assertEquals(SearchAllActivity::class.java.name, all.component!!.className)
        assertEquals("投资", all.getStringExtra("keyword"))
        // Each search is saved on its own io thread; a person searches again only after the first is kept.
        app.waitUntil { pageHistory.data.firstOrNull() == "投资" }
        // The launch intent from this second search is left unread; the next step starts a fresh
        // MainActivity and a fresh search page.
        search(box, "拍")
        val again = searchFromFind()
        val history = again.findViewById<RecyclerView>(R.id.rv_search)
        // as? is used because the adapter may still be of another type while the page loads; the
        // newest entry comes first, so "拍" comes before "投资".
        app.waitUntil { (history.adapter as? SearchHistoryAdapter)?.data?.take(2) == listOf("拍", "投资") }
        assertEquals(listOf("拍", "投资"), (history.adapter as SearchHistoryAdapter).data.take(2))
    }

    /** J30's mistake: searching an empty box says so and opens nothing. */
    @Test
    fun j30AnEmptySearchIsRefused() {
        val page = searchFromFind()
        search(page.findViewById(R.id.et_input_search), "")
        assertEquals("搜索内容不能为空", toast())
        assertNull(shadowOf(page).nextStartedActivity)
    }

    // ---- J31: invitation codes ----

    @Test
    fun j31AnOwnersCodeOpensTheCircleAtItsDiscountedPrice() {
        // The code is created by another account's token, passed explicitly, for circle 3 at price
        // 9 with limit 5 and priceType 2, and read from the response's inviteKey.
        val key = api("/circle/setCircleOwnerInvitation", app.backend.login("13800000003"), true,
                "circleId" to 3, "price" to 9, "limitCount" to 5, "priceType" to 2).asJsonObject["inviteKey"].asString
        logIn("13900000009")
        val page = searchFromFind()
        // Only the text is set and no search key is pressed, and the code is lowercased; typing
        // the code alone must open the circle.
        page.findViewById<EditText>(R.id.et_input_search).setText(key.lowercase())
        app.waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val circle = next(page, CircleDetailsActivity::class.java)
        // The wait ends when the discounted price arrives; after that the exact texts "¥ 9" and "¥
        // 99" are checked.
        app.waitUntil { circle.findViewById<TextView>(R.id.tv_price).text.contains("9") }
        assertEquals("¥ 9", circle.findViewById<TextView>(R.id.tv_price).text.toString())
        assertTrue(circle.findViewById<View>(R.id.tv_old_price).isShown)
        assertEquals("¥ 99", circle.findViewById<TextView>(R.id.tv_old_price).text.toString())
        tap(circle.findViewById(R.id.tv_join_circle_now))
        val pay = shadowOf(circle).nextStartedActivity
        assertEquals(SelectPayActivity::class.java.name, pay.component!!.className)
        // The discounted price reaches the payment screen inside the serialized bean extra.
        assertEquals("9", (pay.getSerializableExtra("bean") as RequestWeiXinPayBean).discountedPrice)
    }

    /** J31's mistake and error branch: five characters search as usual; an unknown code falls back to suggestions quietly. */
    @Test
    fun j31FiveCharactersOrAnUnknownCodeOpenNoCircle() {
        val key = api("/circle/setCircleOwnerInvitation", app.backend.login("13800000003"), true,
                "circleId" to 3, "price" to 9, "limitCount" to 5).asJsonObject["inviteKey"].asString
        val page = searchFromFind()
        val box = page.findViewById<EditText>(R.id.et_input_search)
        // A five-character prefix of a real code must not open anything.
        box.setText(key.substring(0, 5))
        app.waitUntil { true }
        assertNull(shadowOf(page).nextStartedActivity)
        // After an unknown code, the page stays on suggestions.
        box.setText("交流器材与技")
        app.waitUntil { page.findViewById<RecyclerView>(R.id.rv_search).adapter is RecommendCircleAdapter }
        assertNull(shadowOf(page).nextStartedActivity)
        // Null here means no toast appeared at any point in the test.
        assertNull(toast())
        assertEquals(listOf("摄影爱好者"), (page.findViewById<RecyclerView>(R.id.rv_search).adapter as RecommendCircleAdapter).data.map { it.title })
    }

    // ---- J32: clipboard token ----

    @Test
    fun j32ACopiedCircleTokenOpensTheCircleAndAMalformedOneIsDropped() {
        Utils.setIsFirstLaunchApp(false)
        val main = start(MainActivity::class.java)
        val clip = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clip.setPrimaryClip(ClipData.newPlainText("", "circle-order?id=abc"))
        // onWindowFocusChanged is called directly, because that is the point where the main screen
        // reads the clipboard.
        main.onWindowFocusChanged(true)
        // A non-numeric id after "id=" opens nothing.
        assertNull(shadowOf(main).nextStartedActivity)
        clip.setPrimaryClip(ClipData.newPlainText("", "circle-order?id=3"))
        main.onWindowFocusChanged(true)
        val open = shadowOf(main).nextStartedActivity
        assertEquals(CircleDetailsActivity::class.java.name, open.component!!.className)
        assertEquals(3L, open.getLongExtra("circleId", 0))
        // The clip must no longer start with "circle-order"; a cleared clipboard also passes,
        // because a null text becomes the string "null".
        assertFalse(clip.primaryClip?.getItemAt(0)?.text.toString().startsWith("circle-order"))
    }

    // ---- J33–J36: the result tabs ----

    private fun resultsFor(keyword: String): SearchAllActivity {
        val page = searchFromFind()
        search(page.findViewById(R.id.et_input_search), keyword)
        return next(page, SearchAllActivity::class.java)
    }

    @Test
    fun j33AllShowsUsersCirclesAndPostsThenRecommendations() {
        val all = resultsFor("智")
        // The wait covers both a matched user and a post, so the page has finished loading its
        // results before anything is checked.
        app.waitUntil { screen(all).contains("智者助手") && screen(all).any { it.startsWith("欢迎来到智者") } }
        assertTrue(screen(all).containsAll(listOf("小智", "智者助手")))
        app.waitUntil { screen(all).contains("摄影爱好者") }
        // the recommended users: a certification shows only on the rows of users who have one
        val rv = all.supportFragmentManager.fragments.filterIsInstance<SearchAllFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_base)
        val data = (rv.adapter as SearchAllAdapter).data
        // Type 12 rows are the recommended users; the test waits for all three before looking at
        // their rows.
        app.waitUntil { data.count { it.itemType == 12 } == 3 }
        for (name in listOf("老周", "阿青")) {
            val i = data.indexOfFirst { it.itemType == 12 && it.userBean!!.name == name }
            val cert = row(rv, i).findViewById<TextView>(R.id.tv_certification_text)
            // The message is the user's name, and the certification must be visible only on that
            // one user's row.
            assertEquals(name, name == "老周", cert.isShown)
            if (name == "老周") assertEquals("注册会计师", cert.text.toString())
        }
        // The result page's own search box refuses an empty search in the same way as the search
        // page.
        search(all.findViewById(R.id.et_search), "")
        assertEquals("搜索内容不能为空", toast())
    }

    @Test
    fun j34UsersTabAndANewKeywordWithoutMatchesEmptiesIt() {
        logIn()
        val all = resultsFor("智")
        results(all, 1)
        val users = all.supportFragmentManager.fragments.filterIsInstance<SearchUserFragment>().single()
        val rv = users.requireView().findViewById<RecyclerView>(R.id.rv_base)
        val adapter = rv.adapter as SearchUserAdapter
        // Type 1 rows are users matching the keyword; exactly two are expected, in this order.
        app.waitUntil { adapter.data.count { it.itemType == 1 } == 2 }
        assertEquals(listOf("小智", "智者助手"), adapter.data.filter { it.itemType == 1 }.map { it.userBean!!.name })
        search(all.findViewById(R.id.et_search), "无此人")
        // A keyword with no matches removes every type 1 row and leaves only recommendations, type
        // 4.
        app.waitUntil { adapter.data.none { it.itemType == 1 } && adapter.data.any { it.itemType == 4 } }
        assertTrue(adapter.data.none { it.itemType == 1 })
        // J34 follows the certified recommendation; the next keyword's rows, bound again, show no certification
        val certified = adapter.data.indexOfFirst { it.itemType == 4 && it.recUserBean!!.certificationList.isNotEmpty() }
        val certification = adapter.data[certified].recUserBean!!.certificationText
        assertTrue(texts(row(rv, certified)).contains(certification))
        // Fetching the row again returns the bound holder even if scrolling moved it.
        tap(row(rv, certified).findViewById(R.id.btn_attention))
        search(all.findViewById(R.id.et_search), "无此人了")
        app.waitUntil { adapter.data.count { it.itemType == 4 } == 2 }
        // Rows reused for the new keyword are rebound, so none may still show the followed user's
        // certification; the failure message names the row's user.
        adapter.data.forEachIndexed { i, item -> if (item.itemType == 4) assertFalse(item.recUserBean!!.name, texts(row(rv, i)).contains(certification)) }
        // J21 from search: the recommended user's close mark
        val rec = adapter.data.first { it.itemType == 4 }.recUserBean!!
        // The row is found by id and not by a stored position, because the list changed after the
        // follow and the new search.
        tap(row(rv, adapter.data.indexOfFirst { it.recUserBean?.id == rec.id }).findViewById(R.id.iv_noLike))
        app.waitUntil { adapter.data.none { it.recUserBean?.id == rec.id } }
        // The backend's own recommendation list, first page of ten, must no longer contain the
        // dismissed user.
        assertFalse(api("/rec/getRecUser", kv = arrayOf("pageIndex" to 0, "pageSize" to 10)).asJsonArray.any { it.asJsonObject["id"].asLong == rec.id })
    }

    @Test
    fun j35CirclesTab() {
        val all = results(resultsFor("投资"), 2)
        app.waitUntil { screen(all).contains("投资笔记") }
        assertTrue(screen(all).contains("投资笔记"))
    }

    @Test
    fun j36PostsTab() {
        val all = results(resultsFor("拍"), 3)
        val posts = listOf("今天在湖边拍日落，分享一下参数：f/8，1/250s，ISO100。", "下周六组织外拍活动，有兴趣的报名。")
        app.waitUntil { screen(all).containsAll(posts) }
        assertTrue(screen(all).containsAll(posts))
        // searched again in the same page, the reused recommended-user rows show only their own certification
        val rv = all.supportFragmentManager.fragments.filterIsInstance<SearchDynamicFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_base)
        val adapter = rv.adapter as SearchDynamicAdapter
        // each search's list ends with its recommended users; the next search waits for them
        app.waitUntil { adapter.data.count { it.itemType == 7 } == 3 }
        search(all.findViewById(R.id.et_search), "日落")
        // "日落" matches only the first post, so the second must disappear before the search
        // switches back.
        app.waitUntil { adapter.data.count { it.itemType == 7 } == 3 && !screen(all).contains(posts[1]) }
        search(all.findViewById(R.id.et_search), "拍")
        // Going back to "拍" must restore both posts and all three recommendations in the same
        // adapter.
        app.waitUntil { adapter.data.count { it.itemType == 7 } == 3 && screen(all).containsAll(posts) }
        val data = adapter.data
        data.forEachIndexed { i, item ->
            if (item.itemType != 7) return@forEachIndexed
            val cert = row(rv, i).findViewById<TextView>(R.id.tv_certification_text)
            val user = item.userBean!!
            // The certification view must be shown exactly when the user has certifications, and
            // the message names the user.
            assertEquals(user.name, user.certificationList.isNotEmpty(), cert.isShown)
            if (cert.isShown) assertEquals(user.certificationText, cert.text.toString())
        }
        // At least one row must carry this certification, so the loop above has checked a visible
        // case.
        assertTrue(data.any { it.itemType == 7 && it.userBean!!.certificationText == "注册会计师" })
    }

    // ---- J37: inside a circle ----

    @Test
    fun j37SearchInsideACircleAndASecondKeywordReachesEveryTab() {
        logIn()
        // circleId is put as a Long, which matches how the other tests read it with getLongExtra.
        val circle = start(CircleDetailsActivity::class.java, Intent().putExtra("circleId", 2L))
        // The search icon appears only after the circle has loaded, so the test waits before
        // tapping it.
        app.waitUntil { circle.findViewById<View>(R.id.iv_search).isShown }
        tap(circle.findViewById(R.id.iv_search))
        val page = next(circle, SearchActivity::class.java)
        search(page.findViewById(R.id.et_input_search), "拍")
        // A search started from a circle leads to the in-circle results screen, not to
        // SearchAllActivity.
        val inside = next(page, SearchAllCircleInsideActivity::class.java)
        app.waitUntil { screen(inside).contains("下周六组织外拍活动，有兴趣的报名。") }
        search(inside.findViewById(R.id.et_search), "颜色")
        // The tab is selected straight after the new search is sent, so that search must reach tab
        // 2 as well.
        inside.findViewById<TabLayout>(R.id.tl_search_result).getTabAt(2)!!.select()
        // Run the tab switch first: until then the 全部 tab is still shown and may already list the same reply.
        app.waitUntil { true }
        app.waitUntil { screen(inside).contains("颜色好漂亮！") }
        assertTrue(screen(inside).toString(), screen(inside).contains("颜色好漂亮！"))
        // An empty search is refused inside a circle too, with the same toast.
        search(inside.findViewById(R.id.et_search), "")
        assertEquals("搜索内容不能为空", toast())
    }
}
