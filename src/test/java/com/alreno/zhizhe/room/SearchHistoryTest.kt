/*
 * Checks the search history kept by SearchPresenter's model. Each model call is expected to end by
 * handing the whole history list to the view; the test captures that list in history and returns
 * it from shown.
 */
package com.alreno.zhizhe.room

import android.os.Looper
import com.alreno.zhizhe.bean.CircleMemberBean
import com.alreno.zhizhe.bean.InviteKeyCircleBean
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.mainfind.presenter.SearchPresenter
import com.alreno.zhizhe.mainfind.view.SearchView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search screen's history, kept in the app's Room database through SearchModel. */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryTest {
    private var history: List<String>? = null
    private val view = object : SearchView {
        override fun getSearchHistoryDataSuccess(it: List<String>) { history = it }
        override fun getCircleByInviteKeySucceed(it: InviteKeyCircleBean, inviteKey: String) {}
        override fun getCircleByInviteKeyError(inviteKey: String) {}
        override fun getSearchAssociateCircleSucceed(it: List<SearchCircleBean>) {}
        override fun insertSearchContentSucceed() {}
        override fun deleteHistorySucceed(type: String) {}
        override fun getCircleMemberSucceed(it: List<CircleMemberBean>) {}
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun requestDataFail(msg: String?) {}
        override fun startLogin() {}
    }
    private val model = SearchPresenter(view).mModel

    /** Runs [action] and returns the history list it makes the model show. */
    private fun shown(action: () -> Unit): List<String> {
        // Cleared first, so a list left over from the previous action is not taken as this one's
        // result. If no list arrives within 10 seconds, the !! below throws.
        history = null
        action()
        val end = System.currentTimeMillis() + 10_000
        while (history == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return history!!
    }

    @Test
    fun newestTenKeywordsFirstAndDeletedOnesGo() {
        // Four inserts give a, c, b. The newest comes first, and the repeated a moves to the front
        // instead of appearing twice.
        val afterSearches = listOf("a", "b", "c", "a").map { shown { model.insertSearchContent(it) } }.last()
        assertEquals(listOf("a", "c", "b"), afterSearches)
        assertEquals(listOf("a", "b"), shown { model.deleteHistory("c") })

        // Starting from a, b, nine more inserts would make eleven entries. Only ten are kept, so
        // the oldest, b, drops, and the list runs from k9 down to k1 and then a.
        val top = (1..9).map { shown { model.insertSearchContent("k$it") } }.last()
        assertEquals((9 downTo 1).map { "k$it" } + "a", top)
    }
}
