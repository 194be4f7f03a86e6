/*
 * Tests the wallet screens, opened from the mine tab, against the backend's account data. wallet()
 * opens MyWalletActivity and waits for a bill to appear; the J118, J119, J120 and J121 tests start
 * from it. recharge() goes on from the wallet to the 智者币 screen and returns it with the Alipay
 * intent the app started, so the two J120 tests can finish payment differently. cards() waits for
 * the account board and then opens the bank-card list used by J121 and J122. coins(), and api()
 * calls for cards, read the backend afterwards to confirm what the screens did.
 */
package com.alreno.zhizhe

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.ZFBBean
import com.alreno.zhizhe.mainmine.activity.AddBankCardActivity
import com.alreno.zhizhe.mainmine.activity.BillDetailActivity
import com.alreno.zhizhe.mainmine.activity.MyWalletActivity
import com.alreno.zhizhe.mainmine.activity.MyZZBActivity
import com.alreno.zhizhe.mainmine.activity.WithdrawBankCardActivity
import com.alreno.zhizhe.pay.zfb.ZFBEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J118–J122: the wallet and its bills, a bill's detail, recharging 智者币, bank cards and adding one. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : LauncherScreens() {

    private fun wallet(): MyWalletActivity {
        val main = mine()
        tap(main.findViewById(R.id.view_wallet))
        // The wait in see() makes sure the bill list has loaded before a test taps in it.
        return next(main, MyWalletActivity::class.java).also { see(it, "圈子收入") }
    }

    /**
     * The 智者币 balance the backend holds for the logged-in user, read as an Int.
     */
    private fun coins() = api("/account/getAccountBoard").asJsonObject["amountZZCAndroid"].asInt

    @Test
    fun j118TheWalletShowsTheBalanceAndFiltersTheBills() {
        val wallet = wallet()
        see(wallet, "圈子收入", "提现", "加入圈子")
        // The balance arrives asynchronously, so the test waits for the exact text first.
        app.waitUntil { wallet.findViewById<TextView>(R.id.tv_account_amount).text.toString() == "120.5" }
        assertEquals("120.5", wallet.findViewById<TextView>(R.id.tv_account_amount).text.toString())
        tap(wallet.findViewById(R.id.iv_more))
        // Picks the income filter from the menu that iv_more opens.
        tapText(wallet, "收入")
        // The filter is applied only when the other bill types drop out of the list, hence the
        // wait on one of them disappearing.
        app.waitUntil { !texts(wallet.window.decorView).contains("加入圈子") }
        see(wallet, "圈子收入")
        // Of the three known bill titles, only the income one is still drawn.
        assertEquals(listOf("圈子收入"), texts(wallet.window.decorView).filter { it in listOf("圈子收入", "加入圈子", "提现到银行卡") })
    }

    @Test
    fun j119AWithdrawalsDetailNamesTheBank() {
        val wallet = wallet()
        tapText(wallet, "提现到银行卡")
        val detail = next(wallet, BillDetailActivity::class.java)
        assertEquals("招商银行", detail.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The withdrawal target shows the bank name with the card's last four digits in full-width
        // brackets.
        assertEquals("招商银行（1234）", detail.findViewById<TextView>(R.id.tv_withdraw_target).text.toString())
        assertEquals("50.0", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
    }

    @Test
    fun j119ABillOpenedByItsIdIsLoadedAndNoIdLoadsNothing() {
        val main = mine()
        // Opens a bill by its id through the static launcher, as other screens do.
        BillDetailActivity.launchActivity(main, 1L)
        val detail = next(main, BillDetailActivity::class.java)
        app.waitUntil { detail.findViewById<TextView>(R.id.tv_amount).text.isNotEmpty() }
        assertEquals("+99.0", detail.findViewById<TextView>(R.id.tv_amount).text.toString())
        see(detail, "圈子收入")
        // An id of 0 is expected to load nothing; the amount stays empty, asserted without
        // waiting.
        BillDetailActivity.launchActivity(main, 0L)
        val none = next(main, BillDetailActivity::class.java)
        assertTrue(none.findViewById<TextView>(R.id.tv_amount).text.isEmpty())
    }

    /** Wallet → 智者币 → the 68 tier → 支付宝 → 充值: the Alipay screen the app starts, with the order it got. */
    private fun recharge(): Pair<MyZZBActivity, android.content.Intent> {
        val wallet = wallet()
        tap(wallet.findViewById(R.id.tv_toolbar_right))
        val zzb = next(wallet, MyZZBActivity::class.java)
        // "30" is the starting 智者币 balance, and the wait makes sure the screen has loaded before
        // any tap.
        app.waitUntil { zzb.findViewById<TextView>(R.id.tv_price).text.toString() == "30" }
        // the mistake the screen checks: 充值 before an amount is picked asks for no order
        tap(zzb.findViewById(R.id.view_recharge))
        assertEquals(null, shadowOf(zzb).nextStartedActivity)
        // view_3 is the tier whose order the paid test checks for total_amount=68.
        tap(zzb.findViewById(R.id.view_3))
        tap(zzb.findViewById(R.id.view_pay_type))
        tapText(zzb, "使用支付宝支付")
        tap(zzb.findViewById(R.id.view_recharge))
        // The order comes from the backend first, so the Alipay screen is started asynchronously.
        app.waitUntil { shadowOf(zzb).peekNextStartedActivity() != null }
        val pay = shadowOf(zzb).nextStartedActivity
        assertEquals(ZFBEntryActivity::class.java.name, pay.component!!.className)
        return zzb to pay
    }

    @Test
    fun j120APaidRechargeCreditsTheCoins() {
        val (zzb, pay) = recharge()
        // The order string travels to ZFBEntryActivity inside the ZFBBean in the "bean" extra.
        val order = (pay.getSerializableExtra("bean") as ZFBBean).orderString
        assertTrue(order, order.contains("total_amount=68"))
        // The out_trade_no from the order string is marked paid at the backend before the SDK
        // answers, so when the app checks afterwards it sees a paid order.
        app.backend.paid(Regex("out_trade_no=(\\d+)").find(order)!!.groupValues[1].toLong())
        // Sets the result code the next PayTask call returns; this test pairs it with the success
        // toast.
        PayTask.answerNextWith("9000")
        val alipay = open(ZFBEntryActivity::class.java, pay)
        app.waitUntil { alipay.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        // 30 plus the 68 tier gives 98, both on screen and at the backend.
        app.waitUntil { zzb.findViewById<TextView>(R.id.tv_price).text.toString() == "98" }
        assertEquals("98", zzb.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals(98, coins())
    }

    @Test
    fun j120AnUnpaidRechargeCreditsNothing() {
        val (zzb, pay) = recharge()
        // No paid order and no prepared PayTask answer, so the screen reports the payment as
        // unfinished.
        val alipay = open(ZFBEntryActivity::class.java, pay)
        app.waitUntil { alipay.isFinishing }
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
        assertEquals("30", zzb.findViewById<TextView>(R.id.tv_price).text.toString())
        // The balance stays at its starting 30 on screen and at the backend.
        assertEquals(30, coins())
    }

    /**
     * Binds a card straight through the API as the logged-in user, bypassing the add-card screen.
     */
    private fun card(num: String, holder: String) = api("/account/bindBankCard",
            json = """{"bankName":"招商银行","cardNum":"$num","cardholder":"$holder","branchInfo":"深圳分行","cardType":"储蓄卡"}""")

    private fun cards(): WithdrawBankCardActivity {
        val wallet = wallet()
        // Withdrawing does nothing until the account board, which the balance comes from, has loaded.
        app.waitUntil { wallet.findViewById<TextView>(R.id.tv_freeze_account_money).text.startsWith("冻结中") }
        tap(wallet.findViewById(R.id.view_withdraw))
        return next(wallet, WithdrawBankCardActivity::class.java)
    }

    @Test
    fun j121ACardOpensTheWithdrawalPageAndAnotherIsDeleted() {
        // card() calls the API under the current session, so the login comes first.
        logIn()
        card("6225880012345678", "小智")
        card("6225880087654321", "小智")
        val list = cards()
        // The list shows each card masked down to its last four digits.
        see(list, "****5678", "****4321")
        // inRow finds the row by its masked number, so the tap lands on the intended card.
        tap(inRow(list, "****5678", R.id.view_swipe_content))
        val web = shadowOf(list).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        val url = web.getStringExtra("url")!!
        // The withdrawal URL carries the card's last four digits and the 120.5 balance.
        assertTrue(url, url.startsWith("https://m.cardapp.example/withdraw?") && url.contains("cardNum=5678") && url.contains("amount=120.5"))
        tap(inRow(list, "****4321", R.id.view_delete))
        app.waitUntil { !texts(list).contains("****4321") }
        // Only the first card is still bound at the backend.
        assertEquals(listOf("6225880012345678"), api("/account/getBankCardList").asJsonArray.map { it.asJsonObject["cardNum"].asString })
    }

    @Test
    fun j122ACardIsAddedByHandAndAShortNumberIsRefused() {
        val list = cards()
        tap(list.findViewById(R.id.tv_toolbar_right))
        // The list asks for the add-card screen with startActivityForResult; the same intent is
        // used later to deliver the result.
        val asked = shadowOf(list).nextStartedActivityForResult
        val add = open(AddBankCardActivity::class.java, asked.intent)
        add.findViewById<EditText>(R.id.et_cardholder).setText("小智")
        add.findViewById<EditText>(R.id.et_bank_nick_name).setText("深圳分行")
        // the mistake the screen checks: a ten-digit number
        add.findViewById<EditText>(R.id.et_bank_num).setText("6225880012")
        tap(add.findViewById(R.id.tv_submit))
        // A ten-digit number is refused with a toast and nothing is submitted.
        assertEquals("请核对银行卡号吗", ShadowToast.getTextOfLatestToast())
        // Spaces in the entered number are dropped; the backend stores the 16 digits without them.
        add.findViewById<EditText>(R.id.et_bank_num).setText("6225 8800 1234 5678")
        tap(add.findViewById(R.id.tv_submit))
        app.waitUntil { add.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // The result is handed back to the list using the code and intent AddBankCardActivity set,
        // so the list refreshes.
        shadowOf(list).receiveResult(asked.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        see(list, "招商银行", "****5678")
        // single() also asserts that exactly one card was stored.
        val stored = api("/account/getBankCardList").asJsonArray.single().asJsonObject
        assertEquals("招商银行", stored["bankName"].asString)
        assertEquals("6225880012345678", stored["cardNum"].asString)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
    }
}
