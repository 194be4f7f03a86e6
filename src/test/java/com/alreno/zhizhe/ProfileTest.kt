/*
 * Drives the profile screens end to end under Robolectric, on top of the navigation helpers
 * inherited from LauncherScreens. Each test reaches its screen by tapping from Mine, acts on it,
 * and then checks both the visible text and the stored state read back through api calls. The
 * private navigators chain tap and next so that a test starts on the screen it needs, and each one
 * calls see to confirm the screen before handing it on. Picker results are never produced by a
 * real picker: picked builds the result intent, and the activity's shadow delivers it to the
 * screen that asked for it. Anything the screen does asynchronously is awaited with app.waitUntil
 * before the assertions run.
 */
package com.alreno.zhizhe

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alreno.zhizhe.mainmine.activity.ChooseCoverActivity
import com.alreno.zhizhe.mainmine.activity.IdentityActivity
import com.alreno.zhizhe.mainmine.activity.IdentityManageActivity
import com.alreno.zhizhe.mainmine.activity.MyContactsActivity
import com.alreno.zhizhe.mainmine.activity.MyDynamicListActivity
import com.alreno.zhizhe.mainmine.activity.MyFansActivity
import com.alreno.zhizhe.mainmine.activity.MyFollowActivity
import com.alreno.zhizhe.mainmine.activity.PersonalDataActivity
import com.alreno.zhizhe.mainmine.activity.PrivacySettingActivity
import com.alreno.zhizhe.mainmine.activity.SettingUserBirthdayActivity
import com.alreno.zhizhe.mainmine.activity.SettingUserGenderActivity
import com.alreno.zhizhe.mainmine.activity.SettingUserNameActivity
import com.alreno.zhizhe.mainmine.activity.SettingUserSignActivity
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.widget.DatePickerLayout
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J92–J105: a user's home page, the profile editors, certification, fans/follows/contacts and my post lists. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : LauncherScreens() {

    /**
     * Reads user 1 directly from the backend, not from a screen, so tests can compare what the UI
     * did with what was stored; the assertions treat this user as the logged-in 小智.
     */
    private fun me() = api("/user/get", "userId=1").asJsonObject

    /** Mine → my name → my own home page. */
    private fun myHomePage(): UserHomePageActivity {
        val main = mine()
        tap(main.findViewById(R.id.tv_user_name))
        // "我的圈子" only appears on one's own page (another user's shows "Ta的圈子", see herHomePage),
        // so this check proves the name tap opened my page and not someone else's.
        return next(main, UserHomePageActivity::class.java).also { see(it, "我的圈子") }
    }

    /** Mine → 关注 → whom I follow → 阿青 → her home page. */
    private fun herHomePage(): UserHomePageActivity {
        val main = mine()
        tap(main.findViewById(R.id.view_follow))
        val follows = next(main, MyFollowActivity::class.java).also { see(it, "阿青") }
        // inRow picks the tv_name view inside the row that shows 阿青, so the tap lands on her row
        // whatever its position in the list.
        tap(inRow(follows, "阿青", R.id.tv_name))
        return next(follows, UserHomePageActivity::class.java).also { see(it, "Ta的圈子") }
    }

    /** A picture file as the picker (with its crop) hands it back; [gone] names a file that is no longer there. */
    private fun picked(gone: Boolean = false): Intent {
        // 64 bytes (values 0 to 63) give the upload a non-empty body; deleteOnExit removes the
        // temp file after the JVM ends.
        val f = File.createTempFile("pick", ".jpg").apply { writeBytes(ByteArray(64) { it.toByte() }); deleteOnExit() }
        // With gone the file is deleted at once, so the returned media points to a path with
        // nothing behind it; j95AFailedUploadKeepsTheOldAvatar relies on this to make the upload
        // fail.
        if (gone) f.delete()
        // path, realPath and cutPath all name the same file and isCut is true, so whichever path
        // the screen reads after cropping, it gets this file.
        val m = LocalMedia().apply { path = f.path; realPath = f.path; cutPath = f.path; isCut = true; mimeType = "image/jpeg" }
        // putIntentResult packs the media list into the same intent shape the picker returns,
        // which lets onActivityResult parse it as a real pick.
        return PictureSelector.putIntentResult(arrayListOf(m))
    }

    private fun returnPicked(a: Activity) {
        // Pops the request the screen started for a result, so its intent, which carries the
        // request code, can be sent back unchanged.
        val asked = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, picked())
        // The wait ends as soon as img_url differs from the default given here, so it only really
        // waits if img_url has not already been set earlier in the same test.
        app.waitUntil { SharedPreferencesUtil.getString("img_url", "") != "" }
    }

    @Test
    fun j92MyHomePageShowsMeAndItsMenuOffersPrivacyOnly() {
        val page = myHomePage()
        see(page, "小智", "爱拍照的产品经理", "摄影爱好者")
        // The counts come from the seeded backend: 2 fans, 1 follow and 2 posts for user 1, joined
        // with three spaces on each side of 关注.
        assertEquals("粉丝 2   关注 1   动态 2", page.findViewById<TextView>(R.id.tv_all_num).text.toString())
        tap(page.findViewById(R.id.iv_toolbar_right))
        see(page, "隐私设置")
        // On one's own page the menu must not offer blocking; dialogTexts reads the texts of the
        // dialog that is showing.
        assertFalse(dialogTexts().contains("拉黑此人"))
        tapText(page, "隐私设置")
        // Only the started intent's target class is checked; the privacy screen itself is never
        // opened.
        assertEquals(PrivacySettingActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun j92SomeoneElsesMenuBlocksHer() {
        val page = herHomePage()
        // The cover is read before blocking, so the last assertion can show that blocking her left
        // my own cover unchanged.
        val cover = me().get("cover").asString
        see(page, "阿青", "吃遍全城", "私房菜")
        tap(page.findViewById(R.id.view_caht))
        // The chat button opens a chat keyed by her account name, carried in the userName extra.
        assertEquals("zz2", shadowOf(page).nextStartedActivity.getStringExtra("userName"))
        tap(page.findViewById(R.id.iv_toolbar_right))
        tapText(page, "拉黑此人")
        app.waitUntil { ShadowToast.getTextOfLatestToast() == "拉黑成功" }
        assertEquals("拉黑成功", ShadowToast.getTextOfLatestToast())
        // single() also fails if the blacklist holds anything besides her, so the block must add
        // exactly one entry.
        assertEquals("阿青", api("/user/getBlacklist").asJsonArray.single().asJsonObject.get("name").asString)
        assertEquals(cover, me().get("cover").asString)
    }

    @Test
    fun j93DeletingAFootprintRemovesItsRow() {
        // Logging in first lets the two collectPost calls with type 1 act as this user; they give
        // the home page two footprint rows, posts 3 and 8.
        logIn()
        api("/post/collectPost", form = mapOf("id" to 3, "type" to 1))
        api("/post/collectPost", form = mapOf("id" to 8, "type" to 1))
        val page = myHomePage()
        see(page, "我的足迹", "入门相机怎么选？预算五千以内。", "周末扫街，城市里的光影很有意思。")
        tap(inRow(page, "入门相机怎么选？预算五千以内。", R.id.iv_user_more))
        tapText(page, "删除足迹")
        // The row is removed without a reload of the page, so the wait polls the visible texts
        // until the post title is gone.
        app.waitUntil { !texts(page).contains("入门相机怎么选？预算五千以内。") }
        assertFalse(texts(page).contains("入门相机怎么选？预算五千以内。"))
        val left = api("/user/getFootprint", "userId=1&pageIndex=0&pageSize=10").asJsonArray
        // Each footprint entry nests the post under footprintPostDto; after the delete only post 8
        // may remain.
        assertEquals(listOf(8L), left.map { it.asJsonObject["footprintPostDto"].asJsonObject["id"].asLong })
    }

    @Test
    fun j94MyCoverComesFromTheDefaultGalleryOrTheAlbum() {
        val page = myHomePage()
        tap(page.findViewById(R.id.view_bg1))
        see(page, "从手机相册选择", "从默认图库选择", "保存背景图")
        tapText(page, "从默认图库选择")
        val asked = shadowOf(page).nextStartedActivityForResult
        // open builds ChooseCoverActivity from the very intent the home page asked with, so the
        // gallery starts as the app would have launched it.
        val gallery = open(ChooseCoverActivity::class.java, asked.intent)
        // getChildAt(1) is the second laid-out cell of the grid, which is a cover different from
        // the first one.
        tap(gallery.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_base).getChildAt(1))
        // The chosen cover comes back in the "data" extra; the !! makes the test fail at once if
        // the gallery set no such extra.
        val chosen = shadowOf(gallery).resultIntent.getStringExtra("data")!!
        // The gallery's result code and intent are passed back to the home page just as the system
        // would deliver them.
        shadowOf(page).receiveResult(asked.intent, shadowOf(gallery).resultCode, shadowOf(gallery).resultIntent)
        app.waitUntil { me().get("cover").asString == chosen }
        assertEquals(chosen, me().get("cover").asString)

        tap(page.findViewById(R.id.view_bg1))
        tapText(page, "从手机相册选择")
        val album = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, picked())
        // Any cover other than the gallery choice shows that the album upload was saved; the http
        // prefix shows it is an uploaded URL and not a local path.
        app.waitUntil { me().get("cover").asString != chosen }
        assertTrue(me().get("cover").asString.startsWith("http"))
    }

    @Test
    fun j94SomeoneElsesCoverCanOnlyBeSaved() {
        val page = herHomePage()
        tap(page.findViewById(R.id.view_bg1))
        see(page, "保存背景图")
        // On another user's page the cover menu offers only saving, so none of the upload choices
        // may appear.
        assertFalse(dialogTexts().contains("从手机相册选择"))
    }

    /** My home page → 编辑 → PersonalDataActivity. */
    private fun personalData(): PersonalDataActivity {
        val page = myHomePage()
        tap(page.findViewById(R.id.tv_edit))
        return next(page, PersonalDataActivity::class.java).also { see(it, "小智") }
    }

    @Test
    fun j95MyAvatarIsCroppedUploadedAndSaved() {
        val data = personalData()
        tap(data.findViewById(R.id.view_user_avater))
        returnPicked(data)
        // The avatar is reread after returnPicked, which has already waited for img_url, so the
        // server value can be compared with the stored preference.
        val avatar = me().get("avatar").asString
        assertTrue(avatar, avatar.startsWith("http"))
        assertEquals(avatar, SharedPreferencesUtil.getString("img_url", ""))
    }

    @Test
    fun j95AFailedUploadKeepsTheOldAvatar() {
        val data = personalData()
        val avatar = me().get("avatar").asString
        tap(data.findViewById(R.id.view_user_avater))
        val asked = shadowOf(data).nextStartedActivityForResult
        // The missing file makes the upload fail, which must show the failure toast and leave the
        // avatar stored on the server as it was.
        shadowOf(data).receiveResult(asked.intent, Activity.RESULT_OK, picked(gone = true))
        app.waitUntil { ShadowToast.getTextOfLatestToast() == "更换失败" }
        assertEquals("更换失败", ShadowToast.getTextOfLatestToast())
        assertEquals(avatar, me().get("avatar").asString)
    }

    private fun nameScreen(): SettingUserNameActivity {
        val data = personalData()
        tap(data.findViewById(R.id.view_user_name))
        return next(data, SettingUserNameActivity::class.java)
    }

    /**
     * setText replaces the whole field, so each call starts from an empty input.
     */
    private fun type(a: Activity, text: String) = a.findViewById<EditText>(R.id.et_input).setText(text)

    @Test
    fun j96MyNicknameIsChanged() {
        val screen = nameScreen()
        type(screen, "小智同学")
        tap(screen.findViewById(R.id.tv_toolbar_right))
        app.waitUntil { screen.isFinishing }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals("小智同学", me().get("name").asString)
    }

    @Test
    fun j96RefusedNicknamesShowTheReasonUnderTheField() {
        val screen = nameScreen()
        val hint = screen.findViewById<TextView>(R.id.tv_hint)
        type(screen, "阿青")
        tap(screen.findViewById(R.id.tv_toolbar_right))
        // The first refusal makes the hint visible; waiting on isShown is enough only here, while
        // the field is still hidden.
        app.waitUntil { hint.isShown }
        assertEquals("该昵称已被使用", hint.text.toString())
        type(screen, "违禁词")
        tap(screen.findViewById(R.id.tv_toolbar_right))
        // The hint stays visible after the first refusal, so this second wait polls for its text
        // to change instead.
        app.waitUntil { hint.text.toString() != "该昵称已被使用" }
        assertEquals("包含敏感词：违禁词", hint.text.toString())
        // the mistake the field checks: an emoji, and a ninth character, are not taken
        val input = screen.findViewById<EditText>(R.id.et_input)
        // setText and append both pass through the field's input filters: the appended emoji is
        // dropped, and a ninth character is cut, giving eight.
        type(screen, "小智")
        input.text.append("😀")
        assertEquals("小智", input.text.toString())
        type(screen, "一二三四五六七八九")
        assertEquals("一二三四五六七八", input.text.toString())
        // Neither refused name nor the filtered typing is ever saved, so the stored name is still
        // the seeded one.
        assertEquals("小智", me().get("name").asString)
    }

    @Test
    fun j97MyGenderIsChanged() {
        val data = personalData()
        tap(data.findViewById(R.id.view_user_sex))
        val screen = next(data, SettingUserGenderActivity::class.java)
        tap(screen.findViewById(R.id.view_woman))
        tap(screen.findViewById(R.id.tv_toolbar_right))
        // Choosing view_woman stores gender 2.
        app.waitUntil { me().get("gender").asInt == 2 }
        assertEquals(2, me().get("gender").asInt)
        // PersonalDataActivity, still underneath, shows the new gender once the editor has saved.
        see(data, "女")
    }

    @Test
    fun j98MyBirthdayIsChanged() {
        val data = personalData()
        tap(data.findViewById(R.id.view_user_birthday))
        val screen = next(data, SettingUserBirthdayActivity::class.java)
        // setNow is given a date and time, but only the date part, 1995-03-04, is expected in the
        // stored birth.
        screen.findViewById<DatePickerLayout>(R.id.dpl_date).setNow("1995-03-04 00:00")
        tap(screen.findViewById(R.id.tv_toolbar_right))
        app.waitUntil { me().get("birth").asString == "1995-03-04" }
        assertEquals("1995-03-04", me().get("birth").asString)
        see(data, "1995-03-04")
    }

    @Test
    fun j99MySignatureIsChangedAndHeldToTwentyCharacters() {
        val data = personalData()
        tap(data.findViewById(R.id.view_user_sign))
        val screen = next(data, SettingUserSignActivity::class.java)
        val input = screen.findViewById<EditText>(R.id.et_input_price)
        input.setText("一二三四五六七八九十一二三四五六七八九十多")
        // A 21-character entry is held to 20, so the last character is dropped.
        assertEquals(20, input.text.length)
        input.setText("周末去拍日落")
        // The counter shows the typed length over the limit: six characters give 6/20.
        assertEquals("6/20", screen.findViewById<TextView>(R.id.tv_num).text.toString())
        tap(screen.findViewById(R.id.tv_toolbar_right))
        app.waitUntil { me().get("sign").asString == "周末去拍日落" }
        assertEquals("周末去拍日落", me().get("sign").asString)
    }

    @Test
    fun j100ACertificationIsSubmittedWithItsProofPicture() {
        // Storage read and write are granted before the screen opens; the add-photo tap below is
        // expected to start the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = mine()
        tap(main.findViewById(R.id.view_identity))
        val screen = next(main, IdentityActivity::class.java)
        screen.findViewById<EditText>(R.id.et_identity).setText("美食博主")
        screen.findViewById<EditText>(R.id.et_state).setText("写了三年探店笔记")
        // the mistake the screen checks: no proof picture yet, so 提交 stays off
        assertFalse(screen.findViewById<View>(R.id.tv_request_certification).isEnabled)
        val photos = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.snpl_add_photos)
        // The last child of the photo grid is its add cell, so the tap asks for a picture.
        tap(photos.getChildAt(photos.childCount - 1))
        val asked = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, picked())
        assertTrue(screen.findViewById<View>(R.id.tv_request_certification).isEnabled)
        tap(screen.findViewById(R.id.tv_request_certification))
        app.waitUntil { screen.isFinishing }
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast())
        // first() takes the newest certification; statusType 0 is a submission still awaiting
        // review.
        val sent = api("/user/getCertificationList", "pageIndex=0&pageSize=10").asJsonArray.first().asJsonObject
        assertEquals("美食博主", sent["title"].asString)
        assertEquals(0, sent["statusType"].asInt)
        // The single entry in imageList must be the uploaded proof picture, seen as an http URL.
        assertTrue(sent["imageList"].asJsonArray.single().asString.startsWith("http"))
    }

    @Test
    fun j101MyCertificationIsAbandonedThenDeleted() {
        val main = mine()
        tap(main.findViewById(R.id.view_identity))
        val identity = next(main, IdentityActivity::class.java)
        tap(identity.findViewById(R.id.tv_toolbar_right))
        val manage = next(identity, IdentityManageActivity::class.java)
        see(manage, "摄影师")
        // The seeded certification 摄影师 starts out on show.
        assertTrue(texts(manage).any { it.contains("展示中") })
        tap(inRow(manage, "摄影师", R.id.view_content))
        tapText(manage, "放弃认证")
        app.waitUntil { texts(manage).any { it.contains("已失效") } }
        // Abandoning keeps the certification but sets its statusType to 3; single() shows it is
        // still the only one.
        assertEquals(3, api("/user/getCertificationList", "pageIndex=0&pageSize=10").asJsonArray.single().asJsonObject["statusType"].asInt)
        tap(inRow(manage, "摄影师", R.id.tv_delete))
        app.waitUntil { !texts(manage).contains("摄影师") }
        assertEquals(0, api("/user/getCertificationList", "pageIndex=0&pageSize=10").asJsonArray.size())
        // Deleting also removes it from the user's own certificationList, not only from the
        // management list.
        assertTrue(me()["certificationList"].asJsonArray.isEmpty)
    }

    @Test
    fun j102AFanIsFollowedBack() {
        val main = mine()
        tap(main.findViewById(R.id.view_fans))
        val fans = next(main, MyFansActivity::class.java)
        see(fans, "阿青", "老周")
        tap(inRow(fans, "老周", R.id.tv_follow))
        // Following a fan back turns that fan's button into 互相关注 without reopening the list.
        app.waitUntil { inRow<TextView>(fans, "老周", R.id.tv_follow).text.toString() == "互相关注" }
        // The follow list now holds both users, with the new follow 老周 ahead of 阿青.
        assertEquals(listOf("老周", "阿青"), api("/user/getFollows", "pageIndex=0&pageSize=10").asJsonArray.map { it.asJsonObject["name"].asString })
        assertEquals("互相关注", inRow<TextView>(fans, "老周", R.id.tv_follow).text.toString())
    }

    @Test
    fun j103AFollowIsUndone() {
        val main = mine()
        tap(main.findViewById(R.id.view_follow))
        val follows = next(main, MyFollowActivity::class.java)
        see(follows, "阿青")
        tap(inRow(follows, "阿青", R.id.tv_follow))
        // Unfollowing flips the button back to "+ 关注", but the row stays in the list on screen.
        app.waitUntil { inRow<TextView>(follows, "阿青", R.id.tv_follow).text.toString() == "+ 关注" }
        assertEquals(0, api("/user/getFollows", "pageIndex=0&pageSize=10").asJsonArray.size())
        assertEquals("+ 关注", inRow<TextView>(follows, "阿青", R.id.tv_follow).text.toString())
    }

    /** The phone's address book: the rows ContactsContract's phone table would give. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)).apply {
                    // The numbers are written in different formats (country code with dashes,
                    // plain digits, spaces); j104 expects 阿青 and 老周 to be matched despite this,
                    // and 王五 to be found as not registered.
                    addRow(arrayOf("阿青", "+86 138-0000-0002")); addRow(arrayOf("老周", "13800000003")); addRow(arrayOf("王五", "139 0000 0009"))
                }
        /**
         * Writes are not supported: inserts return null and updates and deletes touch 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Test
    fun j104ContactsAreFollowedOrInvitedBySms() {
        // Registering the provider under ContactsContract.AUTHORITY makes the app's contact
        // queries reach this class.
        Robolectric.buildContentProvider(Contacts::class.java).create(ContactsContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = mine()
        tap(main.findViewById(R.id.view_follow))
        val follows = next(main, MyFollowActivity::class.java)
        tap(follows.findViewById(R.id.view_check_friend_user_zhizhe))
        val contacts = next(follows, MyContactsActivity::class.java)
        see(contacts, "阿青", "老周", "王五")
        // 阿青 is already a mutual follow, and 王五 is not registered, so he can only be invited.
        assertEquals("互相关注", inRow<TextView>(contacts, "阿青", R.id.tv_follow).text.toString())
        assertEquals("邀请关注", inRow<TextView>(contacts, "王五", R.id.tv_follow).text.toString())
        tap(inRow(contacts, "王五", R.id.tv_follow))
        app.waitUntil { inRow<TextView>(contacts, "王五", R.id.tv_follow).text.toString() == "已邀请" }
        tap(inRow(contacts, "老周", R.id.tv_follow))
        // Following 老周 raises the follow count from 1 (阿青) to 2.
        app.waitUntil { api("/user/getFollows", "pageIndex=0&pageSize=10").asJsonArray.size() == 2 }
        val state = api("/user/getPhoneContact", "pageIndex=0&pageSize=10").asJsonArray.associate { it.asJsonObject["name"].asString to it.asJsonObject["followType"].asInt }
        // After the steps both registered contacts are mutual (followType 2) and the invited one
        // has followType 4.
        assertEquals(mapOf("阿青" to 2, "老周" to 2, "王五" to 4), state)
    }

    @Test
    fun j105MyPostsCollectionsAndHistoryAreListed() {
        // The collect and view calls, made as the logged-in user, put entries into the lists that
        // the screens below display.
        logIn()
        api("/post/collectPost", form = mapOf("id" to 9, "type" to 1))
        api("/post/viewPost", form = mapOf("id" to 5))
        val main = mine()
        tap(main.findViewById(R.id.view_dynamic))
        // All three lists open the same MyDynamicListActivity; only the title and the rows tell
        // them apart.
        see(next(main, MyDynamicListActivity::class.java), "我的动态", "下周六组织外拍活动，有兴趣的报名。", "今天在湖边拍日落，分享一下参数：f/8，1/250s，ISO100。")
        tap(main.findViewById(R.id.view_collect))
        see(next(main, MyDynamicListActivity::class.java), "我的收藏", "重读《聪明的投资者》，安全边际永远是第一位。")
        tap(main.findViewById(R.id.view_footprint))
        see(next(main, MyDynamicListActivity::class.java), "我的足迹", "一本讲构图的好书推荐给大家。")
    }

    @Test
    fun j92ClosedOrMissingHomePagesShowNothingOfTheUser() {
        val main = mine()
        // Switches off 阿青's privacy setting type 1 with her own login, so her page should refuse
        // visitors.
        api("/user/setUserPrivacySetting", json = """{"settingType":1,"settingSwitch":false}""", `as` = app.backend.login("13800000002"))
        UserHomePageActivity.launchActivity(main, 2L)
        val closed = next(main, UserHomePageActivity::class.java)
        see(closed, "阿青", "该主页暂不对外开放")
        // A closed page still shows her name, but none of her circle content.
        assertFalse(texts(closed).contains("私房菜"))
        UserHomePageActivity.launchActivity(main, 0L)
        UserHomePageActivity.launchActivity(main, "")
        // Neither an id of 0 nor an empty user name starts the page at all.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        open(UserHomePageActivity::class.java)
        // Opened with no extras, the page shows the error toast instead of loading a user.
        assertEquals("用戶id或者用戶名出錯", ShadowToast.getTextOfLatestToast())
    }
}
