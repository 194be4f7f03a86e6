/*
 * Drives the owner's circle screens through their views as a user would, then checks the outcome
 * on the backend through api and circleAs, not only on the screen. The helpers chain: logIn, the
 * circle page, the control panel, the basic settings screen, then one setting screen, with each
 * step taking the activity the previous one started through next. Most helpers also wait for the
 * new screen's data before returning, because an earlier tap is lost or undone. Setup that is not
 * under test, such as applications, orders, payments and shares, goes straight to the API, and
 * app.backend.paid completes an order without any payment screen.
 */
package com.alreno.zhizhe

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alreno.zhizhe.maincircle.activity.CircleControllerActivity
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.CircleHighSettingActivity
import com.alreno.zhizhe.maincircle.activity.CircleSimpleSettingActivity
import com.alreno.zhizhe.maincircle.activity.ContentDataActivity
import com.alreno.zhizhe.maincircle.activity.EditCircleActivity
import com.alreno.zhizhe.maincircle.activity.FreeSettingActivity
import com.alreno.zhizhe.maincircle.activity.InviteFriendsActivity
import com.alreno.zhizhe.maincircle.activity.InviteFriendsQRCodeActivity
import com.alreno.zhizhe.maincircle.activity.InviteHistoryCircleOwnerActivity
import com.alreno.zhizhe.maincircle.activity.InviteHistoryInCircleActivity
import com.alreno.zhizhe.maincircle.activity.JoinCircleCheckActivity
import com.alreno.zhizhe.maincircle.activity.MemberDataActivity
import com.alreno.zhizhe.maincircle.activity.SettingCircleActivity
import com.alreno.zhizhe.maincircle.activity.SettingCircleDescriptionActivity
import com.alreno.zhizhe.maincircle.activity.SettingCircleNameActivity
import com.alreno.zhizhe.maincircle.activity.SettingCirclePushTextActivity
import com.alreno.zhizhe.maincircle.activity.SettingPrizeInvitedActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** J68–J83: the control panel and what it opens, the cover, and the owner's invitation codes. */
@RunWith(RobolectricTestRunner::class)
class CircleAdminTest : CircleScreens() {

    /** The owner's circle page and its control panel (iv_manage). */
    private fun panel(phone: String, circle: Long): CircleControllerActivity {
        logIn(phone)
        val page = circle(circle)
        tap(page.findViewById(R.id.iv_manage))
        // Only the owner sees iv_manage (see j68), so callers pass each circle's owner; the tests
        // use one owning account each for circles 2, 3 and 4.
        return next(page, CircleControllerActivity::class.java)
    }

    /**
     * Defaults to circle 2 and the account that owns it.
     */
    private fun basic(phone: String = XIAOZHI, circle: Long = 2): CircleSimpleSettingActivity {
        val panel = panel(phone, circle)
        tap(panel.findViewById(R.id.view_simple_setting))
        // The name field fills in once the circle has loaded, and the tests tap only after that.
        return next(panel, CircleSimpleSettingActivity::class.java).also { s ->
            app.waitUntil { s.findViewById<TextView>(R.id.tv_circle_name).text.isNotEmpty() }
        }
    }

    /**
     * Reads one property of the circle as the given account sees it. asString renders numbers as
     * text, so a price of 30 compares equal to "30".
     */
    private fun field(circle: Long, name: String, phone: String = XIAOZHI) = circleAs(circle, phone)[name].asString

    /** Answers the picture picker the screen opened with a cropped image file, as PictureSelector would. */
    private fun pickImage(a: Activity) {
        // Taking nextStartedActivity consumes the picker's intent. This must therefore follow the
        // tap that opened the picker, and each picker start can be answered only once.
        val started = shadowOf(a).nextStartedActivity
        // A fresh name per call keeps two picks in one test from sharing a file.
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "pick${System.nanoTime()}.png")
        f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // path, realPath and cutPath all point at the PNG and isCut is set, so the screen finds
        // the file whichever of these it reads.
        val media = LocalMedia().apply { path = f.path; realPath = f.path; cutPath = f.path; isCut = true; mimeType = "image/png" }
        // The result reaches a's onActivityResult as if the picker itself had returned it.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
    }

    @Test
    fun j68ControlPanelForTheOwnerOnly() {
        val panel = panel(XIAOZHI, 2)
        // view_invite_record is visible on the owner's panel, while the same circle's page hides
        // the manage button from another member.
        assertTrue(panel.findViewById<View>(R.id.view_invite_record).isShown)
        logIn(MIA)
        assertFalse(circle(2).findViewById<View>(R.id.iv_manage).isShown)
    }

    @Test
    fun j69ChangeTheCircleAvatarThroughTheUpload() {
        val s = basic()
        // The old avatar is kept so that the wait looks for a change, not just for any value.
        val before = field(2, "avatar")
        tap(s.findViewById(R.id.view_circle_avatar))
        pickImage(s)
        app.waitUntil { field(2, "avatar") != before }
        assertTrue(field(2, "avatar").isNotEmpty())
    }

    private fun nameScreen(): SettingCircleNameActivity {
        val s = basic()
        tap(s.findViewById(R.id.view_circle_name))
        return next(s, SettingCircleNameActivity::class.java)
    }

    @Test
    fun j70RenameACircle() {
        val n = nameScreen()
        type(n.findViewById(R.id.et_input), "摄影同好")
        tap(n.findViewById(R.id.tv_toolbar_right))
        waitToast("设置成功")
        // The title is read back from the backend, not from the screen.
        assertEquals("摄影同好", field(2, "title"))
    }

    @Test
    fun j70TheSameNameStaysDisabledAndATakenNameShowsTheHint() {
        val n = nameScreen()
        // Retyping the current title, the one still asserted at the end, keeps the save button
        // disabled.
        type(n.findViewById(R.id.et_input), "摄影爱好者")
        assertFalse(n.findViewById<View>(R.id.tv_toolbar_right).isEnabled)
        // This name is already held by another circle, so the save is sent and the screen answers
        // with the already-exists hint while the title stays unchanged.
        type(n.findViewById(R.id.et_input), "私房菜")
        tap(n.findViewById(R.id.tv_toolbar_right))
        waitText(n, "该圈子名称已存在")
        assertEquals("摄影爱好者", field(2, "title"))
    }

    @Test
    fun j71EditTheIntroduction() {
        val s = basic()
        tap(s.findViewById(R.id.view_circle_description))
        val d = next(s, SettingCircleDescriptionActivity::class.java)
        type(d.findViewById(R.id.et_input), "风光与人像，每周一次外拍")
        tap(d.findViewById(R.id.tv_toolbar_right))
        waitToast("设置成功")
        assertEquals("风光与人像，每周一次外拍", field(2, "introduction"))
    }

    @Test
    fun j71j72BannedWordsAreShownAndNotSaved() {
        val s = basic()
        tap(s.findViewById(R.id.view_circle_description))
        val d = next(s, SettingCircleDescriptionActivity::class.java)
        type(d.findViewById(R.id.et_input), "这里有违禁词")
        tap(d.findViewById(R.id.tv_toolbar_right))
        // The banned-word reply shows in tv_err, and the introduction keeps its earlier text.
        app.waitUntil { d.findViewById<TextView>(R.id.tv_err).isShown }
        assertTrue(d.findViewById<TextView>(R.id.tv_err).text.contains("违禁词"))
        assertEquals("分享作品，交流器材与技巧", field(2, "introduction"))
        // s is still the basic settings screen under d, so the second check starts from it without
        // navigating again.
        tap(s.findViewById(R.id.view_circle_push_text))
        val p = next(s, SettingCirclePushTextActivity::class.java)
        type(p.findViewById(R.id.et_input), "敏感词")
        tap(p.findViewById(R.id.tv_toolbar_right))
        app.waitUntil { p.findViewById<TextView>(R.id.tv_err).isShown }
        assertEquals("一起拍出好照片", field(2, "recIntroduction"))
    }

    @Test
    fun j72EditThePromoText() {
        val s = basic()
        tap(s.findViewById(R.id.view_circle_push_text))
        val p = next(s, SettingCirclePushTextActivity::class.java)
        type(p.findViewById(R.id.et_input), "拍出你的风格")
        tap(p.findViewById(R.id.tv_toolbar_right))
        waitToast("设置成功")
        assertEquals("拍出你的风格", field(2, "recIntroduction"))
    }

    @Test
    fun j73OptimiseFromThePromptOnTheCirclePage() {
        // Emptying the introduction through the API makes the circle page show its 去编辑 (go edit)
        // prompt, which leads to EditCircleActivity.
        api("/circle/update", XIAOZHI, mapOf("id" to 2, "introduction" to ""))
        logIn(XIAOZHI)
        val page = circle(2)
        waitText(page, "去编辑")
        tapText(page, "去编辑")
        val e = next(page, EditCircleActivity::class.java)
        type(e.findViewById(R.id.et_description), "器材、后期与外拍")
        type(e.findViewById(R.id.et_push), "每周外拍")
        // The one toolbar tap saves both the introduction and the promo text.
        tap(e.findViewById(R.id.tv_toolbar_right))
        waitToast("保存成功")
        assertEquals("器材、后期与外拍", field(2, "introduction"))
        assertEquals("每周外拍", field(2, "recIntroduction"))
    }

    @Test
    fun j74ChangeTheCoverFromTheAlbum() {
        logIn(XIAOZHI)
        val page = circle(2)
        tap(page.findViewById(R.id.view_bg1))
        // The owner's cover sheet offers the phone album, the default gallery and saving the
        // picture.
        assertTrue(texts(page).containsAll(listOf("从手机相册选择", "从默认图库选择", "保存背景图")))
        tapText(page, "从手机相册选择")
        // The circle page itself started the picker, so it is the one answered.
        pickImage(page)
        app.waitUntil { field(2, "coverImg").isNotEmpty() }
        // The cover is saved first and shown afterwards, so the drawable needs its own wait.
        app.waitUntil { page.findViewById<android.widget.ImageView>(R.id.iv_bg).drawable != null }
        assertTrue(page.findViewById<android.widget.ImageView>(R.id.iv_bg).drawable != null)
    }

    @Test
    fun j74AMemberMaySaveTheCoverOnly() {
        logIn(LAOZHOU)
        val page = circle(2)
        tap(page.findViewById(R.id.view_bg1))
        assertTrue(texts(page).contains("保存背景图"))
        // A member's sheet keeps the save entry but has no album entry.
        assertFalse(texts(page).contains("从手机相册选择"))
    }

    private fun priceScreen(phone: String = XIAOZHI, circle: Long = 2): SettingCircleActivity {
        val s = basic(phone, circle)
        tap(s.findViewById(R.id.view_circle_price))
        // The screen fills in the circle's price and period first (cb_all or cb_year); a toggle before that is undone.
        return next(s, SettingCircleActivity::class.java).also { p ->
            app.waitUntil { p.findViewById<CheckBox>(R.id.cb_all).isChecked || p.findViewById<CheckBox>(R.id.cb_year).isChecked }
        }
    }

    @Test
    fun j75SetAYearlyPrice() {
        val p = priceScreen()
        tap(p.findViewById(R.id.view_settting_price))
        // waitUntil gives up quietly when its polls run out, so the same condition is asserted
        // again to fail the test when it never held.
        app.waitUntil { p.findViewById<CheckBox>(R.id.cb_price_open).isChecked }
        assertTrue(p.findViewById<CheckBox>(R.id.cb_price_open).isChecked)
        val price = p.findViewById<EditText>(R.id.et_input_price)
        type(price, "0")
        // The screen replaces 0 with 1, its lowest price.
        assertEquals("1", price.text.toString())
        type(price, "30")
        // The yearly box is checked directly rather than tapped.
        p.findViewById<CheckBox>(R.id.cb_year).isChecked = true
        tap(p.findViewById(R.id.tv_complete))
        waitToast("设置成功")
        assertEquals("30", field(2, "price"))
        // The yearly period reaches the backend as priceType 2.
        assertEquals(2, circleAs(2, XIAOZHI)["priceType"].asInt)
    }

    @Test
    fun j75APriceLockedByPrizeInvitationAsksToCloseIt() {
        // Prize invitation is opened on circle 3 through the API first, after which the price
        // screen must refuse edits.
        api("/circle/setCircleAwardInvitation", LAOZHOU, mapOf("circleId" to 3, "inviteesRewards" to 80, "inviterRewards" to 20, "type" to 1), post = true)
        val p = priceScreen(LAOZHOU, 3)
        waitText(p, "需关闭有奖邀请才能修改价格")
        assertFalse(texts(p).contains("Content"))
        // The backend price stays at 99.
        assertEquals("99", field(3, "price", LAOZHOU))
    }

    /**
     * single throws when no entry, or more than one, has the given settingType, so each type must
     * appear exactly once in the reply.
     */
    private fun setting(circle: Long, type: Int) =
            api("/circle/getCircleSetting", XIAOZHI, mapOf("circleId" to circle))!!.asJsonArray
                    .map { it.asJsonObject }.single { it["settingType"].asInt == type }["settingSwitch"].asBoolean

    @Test
    fun j76SwitchesNameWhatTheySwitchAndPrivateAsksFirst() {
        val s = basic()
        assertTrue(texts(s).containsAll(listOf("允许别人复制本圈子所有帖子", "设为私密圈子")))
        // Switch 2 is on once the screen has loaded, and the tap waits for that so it is not
        // undone.
        app.waitUntil { s.findViewById<CheckBox>(R.id.cb_open_2).isChecked }
        tap(s.findViewById(R.id.view_2))
        app.waitUntil { !s.findViewById<CheckBox>(R.id.cb_open_2).isChecked }
        assertFalse(setting(2, 2))
        tap(s.findViewById(R.id.view_4))
        // Turning private on does not save at once: the explanation dialog comes first, and the
        // setting is still off.
        assertFalse(setting(2, 4))
        waitText(s, "私密圈子不加入任何排行榜，也不会出现在任何推荐位里；用户需要先申请才能加入私密圈子。")
        // tv_enabled is the dialog's confirm button, found in the first window root. Setting 4
        // turns on only after it is tapped.
        tap(roots(s).first().findViewById(R.id.tv_enabled))
        app.waitUntil { s.findViewById<CheckBox>(R.id.cb_open_4).isChecked }
        assertTrue(setting(2, 4))
    }

    @Test
    fun j76AdvancedSwitchOpensTheOwnersTab() {
        val panel = panel(XIAOZHI, 2)
        tap(panel.findViewById(R.id.view_high_setting))
        val h = next(panel, CircleHighSettingActivity::class.java)
        waitText(h, "开启圈主动态专区")
        tap(h.findViewById(R.id.view_5))
        app.waitUntil { h.findViewById<CheckBox>(R.id.cb_open_5).isChecked }
        // The advanced screen's switch 5 saves to settingType 5 in the same settings list.
        assertTrue(setting(2, 5))
    }

    @Test
    fun j77ApproveAJoinApplication() {
        // The application is made through the API so that the owner's review list holds one entry
        // with its message.
        api("/circle/applyJoinCircle", LAOZHOU, mapOf("circleId" to 4, "message" to "想学做菜"), post = true)
        val panel = panel(AQING, 4)
        tap(panel.findViewById(R.id.view_join_circle_check))
        val check = next(panel, JoinCircleCheckActivity::class.java)
        waitText(check, "想学做菜")
        // tv_follow on that entry approves it.
        tap(check.findViewById(R.id.tv_follow))
        // The approval shows up as privacyApplied in the circle as the applicant sees it.
        app.waitUntil { circleAs(4, LAOZHOU)["privacyApplied"].asBoolean }
        assertTrue(circleAs(4, LAOZHOU)["privacyApplied"].asBoolean)
    }

    @Test
    fun j78MemberStatisticsCountAPaidJoinOfToday() {
        // A paid join is made by ordering through the API and then marking the order paid on the
        // backend.
        val order = api("/circle/joinCircleByAliPayGetOrder", MIA, mapOf("circleId" to 3), post = true)!!.asJsonObject
        app.backend.paid(order["orderId"].asLong)
        val panel = panel(LAOZHOU, 3)
        tap(panel.findViewById(R.id.view_member_data))
        val d = next(panel, MemberDataActivity::class.java)
        // tv_1 reaching 99.00, matching circle 3's price of 99, signals that the statistics have
        // arrived; the other counts are read after that.
        app.waitUntil { d.findViewById<TextView>(R.id.tv_1).text.toString() == "99.00" }
        assertEquals("99.00", d.findViewById<TextView>(R.id.tv_1).text.toString())
        assertEquals("3", d.findViewById<TextView>(R.id.tv_4).text.toString())
        assertEquals("2079", d.findViewById<TextView>(R.id.tv_7).text.toString())
        assertEquals("1", d.findViewById<TextView>(R.id.tv_8).text.toString())
    }

    @Test
    fun j77j78j79WithoutACircleIdTheScreensSaySo() {
        for (cls in listOf(MemberDataActivity::class.java, ContentDataActivity::class.java)) {
            // Started with an intent that has no extras, each statistics screen toasts its error
            // and finishes.
            val a = start(cls, Intent(RuntimeEnvironment.getApplication(), cls))
            assertTrue(org.robolectric.shadows.ShadowToast.showedToast("圈子id出错"))
            assertTrue(a.isFinishing)
        }
        // The review screen is checked only for its toast.
        start(JoinCircleCheckActivity::class.java, Intent(RuntimeEnvironment.getApplication(), JoinCircleCheckActivity::class.java))
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("入圈审核页面未传circleId字段"))
    }

    @Test
    fun j79ContentStatisticsShowTheShares() {
        // Three shares of circle 2's first post are made through the API before the owner opens
        // content statistics.
        for (i in 1..3) api("/post/sharePost", MIA, mapOf("id" to postOf(2)), post = true)
        val panel = panel(XIAOZHI, 2)
        tap(panel.findViewById(R.id.view_content_data))
        val c = next(panel, ContentDataActivity::class.java)
        // tv_16 shows the share count once the screen has loaded.
        app.waitUntil { c.findViewById<TextView>(R.id.tv_16).text.toString() == "3" }
        assertEquals("3", c.findViewById<TextView>(R.id.tv_16).text.toString())
    }

    /**
     * Takes the id of the first post on the first page of the given circle's list, and throws if
     * the circle has no posts.
     */
    private fun postOf(circle: Long) =
            api("/post/getCirclePost", XIAOZHI, mapOf("circleId" to circle, "listType" to 0, "orderType" to 1, "pageIndex" to 0, "pageSize" to 10))!!
                    .asJsonArray[0].asJsonObject["id"].asLong

    private fun freeSetting(phone: String, circle: Long): FreeSettingActivity {
        val panel = panel(phone, circle)
        tap(panel.findViewById(R.id.view_free_settting))
        // The screen loads the circle and its limit-free setting on resume; a tap before both have come is lost or undone.
        val loaded = FreeSettingActivity::class.java.getDeclaredField("mCircleLimitFreeSettingBean").apply { isAccessible = true }
        // mBean is read as it is, while the private setting field is read through the reflected
        // loaded.
        return next(panel, FreeSettingActivity::class.java).also { f -> app.waitUntil { f.mBean != null && loaded.get(f) != null } }
    }

    @Test
    fun j80LimitFreeForTwoMonths() {
        val f = freeSetting(LAOZHOU, 3)
        tap(f.findViewById(R.id.view_settting))
        app.waitUntil { f.findViewById<CheckBox>(R.id.cb_open).isChecked }
        assertTrue(f.findViewById<CheckBox>(R.id.cb_open).isChecked)
        // view_month2 toggles its box, and the three taps check, uncheck and check it again, so
        // two months is chosen when saving.
        tap(f.findViewById(R.id.view_month2))
        assertTrue(f.findViewById<CheckBox>(R.id.cb_month_bg2).isChecked)
        tap(f.findViewById(R.id.view_month2))
        assertFalse(f.findViewById<CheckBox>(R.id.cb_month_bg2).isChecked)
        tap(f.findViewById(R.id.view_month2))
        tap(f.findViewById(R.id.tv_toolbar_right))
        waitToast("设置成功")
        val lf = api("/circle/getLimitFreeSetting", LAOZHOU, mapOf("circleId" to 3))!!.asJsonObject
        // After the save the backend holds type 1 with a two-month limit, whereas the refused
        // circle in j80A keeps type 2.
        assertEquals(listOf(1, 2), listOf(lf["type"].asInt, lf["limitMonth"].asInt))
        // A different account sees the circle as limit-free.
        assertTrue(circleAs(3, MIA)["limitFree"].asBoolean)
    }

    @Test
    fun j80AFreeCircleCannotGoLimitFree() {
        val f = freeSetting(XIAOZHI, 2)
        tap(f.findViewById(R.id.view_settting))
        waitText(f, "只有收费的圈子才能开启限免")
        assertFalse(f.findViewById<CheckBox>(R.id.cb_open).isChecked)
        // The limit-free setting stays at type 2 after the refusal.
        assertEquals(2, api("/circle/getLimitFreeSetting", XIAOZHI, mapOf("circleId" to 2))!!.asJsonObject["type"].asInt)
    }

    private fun prizeSetting(): SettingPrizeInvitedActivity {
        val panel = panel(LAOZHOU, 3)
        tap(panel.findViewById(R.id.view_prize_invited))
        // waitUntil { true } never polls; it only idles the main looper once, so the new screen
        // runs what it has posted.
        return next(panel, SettingPrizeInvitedActivity::class.java).also { app.waitUntil { true } }
    }

    @Test
    fun j81OpenPrizeInvitation() {
        val p = prizeSetting()
        // The 1-99 range appears either as text or as the first input's hint once the circle has
        // loaded.
        app.waitUntil { find(p, "1-99") != null || p.findViewById<EditText>(R.id.et_input_price1).hint == "1-99" }
        tap(p.findViewById(R.id.view_settting_price))
        type(p.findViewById(R.id.et_input_price1), "80")
        type(p.findViewById(R.id.et_input_price2), "20")
        tap(p.findViewById(R.id.tv_toolbar_right))
        // Saving first asks, in a dialog, to lock the circle's price, the same lock that blocks
        // price edits in the price-locked test.
        waitText(p, "锁定圈子价格")
        tap(roots(p).first().findViewById(R.id.tv_enabled))
        // The inviter reward of 20 is stored once the dialog is confirmed.
        app.waitUntil { circleAs(3, LAOZHOU)["inviterRewards"].asInt == 20 }
        assertEquals(true, api("/circle/checkOpenAwardInvitation", LAOZHOU, mapOf("id" to 3), post = true)!!.asBoolean)
    }

    @Test
    fun j81ARewardAboveHalfTheFeeIsRefused() {
        val p = prizeSetting()
        app.waitUntil { find(p, "1-99") != null || p.findViewById<EditText>(R.id.et_input_price1).hint == "1-99" }
        tap(p.findViewById(R.id.view_settting_price))
        type(p.findViewById(R.id.et_input_price1), "80")
        // With 50 in place of the 20 used in j81, the screen refuses.
        type(p.findViewById(R.id.et_input_price2), "50")
        tap(p.findViewById(R.id.tv_toolbar_right))
        // toast() is read without a wait because the refusal comes from the screen before any
        // request, and the backend then still reports prize invitation as off.
        assertEquals("奖励不能超过入圈费的50%", toast())
        assertEquals(false, api("/circle/checkOpenAwardInvitation", LAOZHOU, mapOf("id" to 3), post = true)!!.asBoolean)
    }

    @Test
    fun j82InvitationRecordsDashboard() {
        api("/circle/setCircleAwardInvitation", LAOZHOU, mapOf("circleId" to 3, "inviteesRewards" to 80, "inviterRewards" to 20, "type" to 1), post = true)
        // Another account takes the invitation key, and the member's order carries it as
        // discountedTag, so the join counts as invited.
        val key = api("/circle/getCircleAwardInvitation", XIAOZHI, mapOf("circleId" to 3))!!.asJsonObject["inviteKey"].asString
        val order = api("/circle/joinCircleByAliPayGetOrder", MIA, mapOf("circleId" to 3, "discountedTag" to key), post = true)!!.asJsonObject
        // Marking the order paid completes the invited join.
        app.backend.paid(order["orderId"].asLong)
        val panel = panel(LAOZHOU, 3)
        tap(panel.findViewById(R.id.view_invite_record))
        val r = next(panel, InviteHistoryInCircleActivity::class.java)
        app.waitUntil { r.findViewById<TextView>(R.id.tv_invite_count).text.toString() == "1" }
        // The expected figures are one invite, the inviter's reward of 20 as income, one join and
        // no refunds.
        assertEquals(listOf("1", "20", "1", "0"), listOf(R.id.tv_invite_count, R.id.tv_invite_income, R.id.tv_join_count, R.id.tv_refund_count)
                .map { r.findViewById<TextView>(it).text.toString() })
        // The inviting account's name shows in the record list.
        waitText(r, "小智")
    }

    private fun inviteFriends(): InviteFriendsActivity {
        logIn(LAOZHOU)
        val page = circle(3)
        // The invite entry sits in the circle page's more menu.
        tap(page.findViewById(R.id.iv_more))
        tapText(page, "邀请好友")
        return next(page, InviteFriendsActivity::class.java)
    }

    @Test
    fun j83OwnerInvitationCodesAndTheirHistory() {
        val inv = inviteFriends()
        type(inv.findViewById(R.id.et_input_price), "50")
        // A price alone leaves the invite button disabled, because a count is also needed.
        assertFalse(inv.findViewById<View>(R.id.tv_invite_friend).isEnabled)
        type(inv.findViewById(R.id.et_input_num), "3")
        tap(inv.findViewById(R.id.tv_invite_friend))
        // The QR screen starts asynchronously, and nextStartedActivity then takes it off the queue
        // so that the later next finds the history screen.
        app.waitUntil { shadowOf(inv).peekNextStartedActivity() != null }
        assertEquals(InviteFriendsQRCodeActivity::class.java.name, shadowOf(inv).nextStartedActivity.component!!.className)
        tap(inv.findViewById(R.id.tv_toolbar_right))
        val h = next(inv, InviteHistoryCircleOwnerActivity::class.java)
        // The history lists the new code as 0/3.
        waitText(h, "0/3")
        val codes = api("/circle/getCircleOwnerInvitationRecordList", LAOZHOU, mapOf("circleId" to 3, "pageIndex" to 0, "pageSize" to 10))!!.asJsonArray
        // The backend holds exactly one code, at the price typed, with a key filled in.
        assertEquals("50", codes.single().asJsonObject["price"].asString)
        assertNotEquals("", codes.single().asJsonObject["inviteKey"].asString)
    }
}
