/*
 * Robolectric tests of private chats, chat settings and notification boards, each starting from
 * LauncherScreens.mine(), the logged-in MainActivity on the Mine tab. A peer's message is fed into
 * the shared IM client with receive, and state the app leaves on the backend is read back with
 * api, often acting as another seed user through that user's token. Setup that must be visible
 * when a screen loads, such as incoming messages, likes and collects, is done before mine() opens
 * the app. After each test, forgetConversations empties the IM client, which outlives the test.
 */
package com.alreno.zhizhe

import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.base.MainActivity
import com.alreno.zhizhe.im.ChatMoreActivity
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.mainmessage.activity.ChatActivity
import com.alreno.zhizhe.mainmessage.activity.ChatMessageListActivity
import com.alreno.zhizhe.mainmessage.activity.MessageDetailActivity
import com.alreno.zhizhe.mainmessage.activity.NotificationListActivity
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J106–J110: private messages, the chat and its settings, the notification lists and their board settings. */
@RunWith(RobolectricTestRunner::class)
class MessageTest : LauncherScreens() {

    /** The IM client is one per JVM: leave no conversation to the next test. */
    @After fun forgetConversations() {
        // The keys are copied to a list first, because deleting changes the map being walked; true
        // also deletes the messages.
        EMClient.getInstance().chatManager().let { m -> m.allConversations.keys.toList().forEach { m.deleteConversation(it, true) } }
    }

    /** A peer's text arriving, as the IM server would push it. */
    private fun receive(from: String, text: String) {
        // Delivers the message through receiveMessages, so it lands in the conversation keyed by
        // from as an incoming message.
        EMClient.getInstance().chatManager().receiveMessages(mutableListOf(EMMessage.createTxtSendMessage(text, from)))
        Thread.sleep(5)
    }

    /**
     * view_message on MainActivity starts the conversation list; next asserts that the started
     * screen is that class.
     */
    private fun chats(main: MainActivity): ChatMessageListActivity {
        tap(main.findViewById(R.id.view_message))
        return next(main, ChatMessageListActivity::class.java)
    }

    /**
     * The message is received before mine() so that the conversation exists when the list loads;
     * tapping the row's content view opens the chat, which must show the message.
     */
    private fun chatWithHer(): ChatActivity {
        receive("zz2", "周末去拍照吗")
        val list = chats(mine())
        see(list, "阿青")
        tap(inRow(list, "阿青", R.id.view_content))
        return next(list, ChatActivity::class.java).also { see(it, "周末去拍照吗") }
    }

    /**
     * Among the rows that rv_message currently shows, finds the one tv_message with this exact
     * text (single fails on none or on several) and keeps only its relative horizontal bits, so
     * END|CENTER_VERTICAL compares equal to END.
     */
    private fun gravityOf(chat: ChatActivity, text: String) = chat.findViewById<RecyclerView>(R.id.rv_message).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_message) }.single { it.text.toString() == text }.gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
    }

    /**
     * Three conversations: the two known peers appear by name, the unknown zz999 by its IM name,
     * each row shows its own last message, and one incoming message gives an unread count of 1.
     */
    @Test
    fun j106EachConversationShowsItsOwnPeer() {
        receive("zz3", "第12周复盘看了吗")
        receive("zz999", "你好")
        receive("zz2", "周末去拍照吗")
        val list = chats(mine())
        see(list, "阿青", "老周", "zz999")
        assertEquals("周末去拍照吗", inRow<TextView>(list, "阿青", R.id.tv_message).text.toString())
        assertEquals("第12周复盘看了吗", inRow<TextView>(list, "老周", R.id.tv_message).text.toString())
        assertEquals("你好", inRow<TextView>(list, "zz999", R.id.tv_message).text.toString())
        assertEquals("1", inRow<TextView>(list, "阿青", R.id.tv_unread).text.toString())
    }

    /**
     * With no conversation, the list shows its empty text.
     */
    @Test
    fun j106NoConversationShowsNoMessages() {
        see(chats(mine()), "暂无消息")
    }

    /**
     * The sent text must appear, received text aligns to START and sent text to END, and the IM
     * conversation must hold both messages in order.
     */
    @Test
    fun j107TheChatShowsWhoSaidWhatAndSends() {
        val chat = chatWithHer()
        see(chat, "阿青")
        chat.findViewById<EditText>(R.id.et_message).setText("好啊，几点？")
        tap(chat.findViewById(R.id.tv_send))
        see(chat, "好啊，几点？")
        assertEquals(Gravity.START, gravityOf(chat, "周末去拍照吗"))
        assertEquals(Gravity.END, gravityOf(chat, "好啊，几点？"))
        assertEquals(listOf("周末去拍照吗", "好啊，几点？"), EMClient.getInstance().chatManager().getConversation("zz2").allMessages.map { it.body })
    }

    /**
     * An empty peer closes the chat with a toast; after user 3 blocks user 1 through the backend,
     * sending is refused with a toast and nothing is stored.
     */
    @Test
    fun j107AChatNeedsAPeerAndIsRefusedByOneWhoBlockedMe() {
        val main = mine()
        ChatActivity.launchActivity(main, "")
        assertTrue(next(main, ChatActivity::class.java).isFinishing)
        assertEquals("未传入参数", ShadowToast.getTextOfLatestToast())
        api("/user/block", form = mapOf("targetUserId" to 1, "type" to 1), `as` = app.backend.login("13800000003"))
        ChatActivity.launchActivity(main, "zz3")
        val chat = next(main, ChatActivity::class.java)
        see(chat, "老周")
        chat.findViewById<EditText>(R.id.et_message).setText("在吗")
        tap(chat.findViewById(R.id.tv_send))
        assertEquals("对方已将你拉黑，无法发送消息", ShadowToast.getTextOfLatestToast())
        assertTrue(EMClient.getInstance().chatManager().getConversation("zz3").allMessages.isEmpty())
    }

    /**
     * Toggles the first two settings and checks that the backend saves them as isDisturb and
     * isSessionInTop, clears the chat after confirming, blocks the peer, and opens the complaint
     * screen.
     */
    @Test
    fun j108ChatSettingsMutePinClearAndBlock() {
        val chat = chatWithHer()
        tap(chat.findViewById(R.id.iv_toolbar_right))
        val more = next(chat, ChatMoreActivity::class.java)
        tap(more.findViewById(R.id.view_1))
        tap(more.findViewById(R.id.view_2))
        // Both checkboxes turn on only after the backend answers, so the test waits for them
        // together.
        app.waitUntil { more.findViewById<CheckBox>(R.id.cb_open_1).isChecked && more.findViewById<CheckBox>(R.id.cb_open_2).isChecked }
        val her = api("/user/getUserByImName", "imName=zz2").asJsonObject
        assertEquals(1, her["isDisturb"].asInt)
        assertEquals(1, her["isSessionInTop"].asInt)
        assertTrue(more.findViewById<CheckBox>(R.id.cb_open_1).isChecked)
        tap(more.findViewById(R.id.view_3))
        tapText(more, "删除聊天")
        assertTrue(EMClient.getInstance().chatManager().getConversation("zz2").allMessages.isEmpty())
        tap(more.findViewById(R.id.view_4))
        app.waitUntil { more.findViewById<CheckBox>(R.id.cb_open_4).isChecked }
        assertEquals("阿青", api("/user/getBlacklist").asJsonArray.single().asJsonObject["name"].asString)
        tap(more.findViewById(R.id.view_5))
        assertEquals(ComplainActivity::class.java.name, shadowOf(more).nextStartedActivity.component!!.className)
    }

    /** 老周 likes my sunset post and 阿青 collects my outing post; Home tab → 互动. */
    private fun interactions(): NotificationListActivity {
        // Another user likes post 2 and a second user collects post 10 with their own tokens,
        // before the app loads its notices.
        api("/post/likePost", form = mapOf("id" to 2, "type" to 1), `as` = app.backend.login("13800000003"))
        api("/post/collectPost", form = mapOf("id" to 10, "type" to 1), `as` = app.backend.login("13800000002"))
        val main = mine()
        tap(main.findViewById(R.id.home_tab_home_page))
        see(main, "互动")
        tapText(main, "互动")
        return next(main, NotificationListActivity::class.java)
    }

    /**
     * Each interaction notice shows who acted and what they did.
     */
    @Test
    fun j109TheInteractionListShowsWhoDidWhat() {
        val list = interactions()
        see(list, "老周", "赞了你的动态", "阿青", "收藏了你的动态")
    }

    /**
     * Opened with no list kind in its intent, the screen finishes with a toast; launched with kind
     * 5, it shows its empty text.
     */
    @Test
    fun j109AListWithoutItsKindClosesAndAnEmptyOneSaysSo() {
        val main = mine()
        open(NotificationListActivity::class.java).also { assertTrue(it.isFinishing) }
        assertEquals("传入的数据错误", ShadowToast.getTextOfLatestToast())
        NotificationListActivity.launchActivity(main, 5)
        see(next(main, NotificationListActivity::class.java), "暂无消息")
    }

    /**
     * Turns on the board's first two settings, checks them on the backend, then clears the board
     * and expects no interaction notices left.
     */
    @Test
    fun j110TheBoardIsPinnedMutedAndCleared() {
        val list = interactions()
        see(list, "赞了你的动态")
        // the "…" opens the board's settings once the board itself has loaded
        app.waitUntil { tap(list.findViewById(R.id.iv_toolbar_right)); shadowOf(list).peekNextStartedActivity() != null }
        val detail = next(list, MessageDetailActivity::class.java)
        tap(detail.findViewById(R.id.view_1))
        tap(detail.findViewById(R.id.view_2))
        app.waitUntil { detail.findViewById<CheckBox>(R.id.cb_open_1).isChecked && detail.findViewById<CheckBox>(R.id.cb_open_2).isChecked }
        // The backend's board record for msgType 6 and relatedId 0 must have both flags set to 1.
        val board = api("/message/getMessageBoardIncremental", "msgType=6&relatedId=0").asJsonObject
        assertEquals(1, board["isStickTop"].asInt)
        assertEquals(1, board["isDisturb"].asInt)
        assertTrue(detail.findViewById<CheckBox>(R.id.cb_open_1).isChecked)
        tap(detail.findViewById(R.id.view_3))
        tapText(detail, "清除消息记录")
        app.waitUntil { ShadowToast.getTextOfLatestToast() == "清除成功" }
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        // After clearing, the first page of interaction notices is empty.
        assertEquals(0, api("/notice/getInteractionNotice", "pageIndex=0&pageSize=10").asJsonArray.size())
    }
}
