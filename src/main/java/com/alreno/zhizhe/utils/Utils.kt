package com.alreno.zhizhe.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.widget.MyLinkMovementMethod

/**
 * 通用工具
 */
object Utils {
    private const val KEY_FIRST_LAUNCH = "isFirstLaunchApp"
    // An @-mention runs from "@" to the next blank; a link from "http" to the next blank.
    private val AT_USER = Regex("@([^@\\s]+)")
    private val LINK = Regex("https?://\\S+")

    @JvmStatic
    fun checkPhone(phone: String?): Boolean = phone != null && Regex("^1[3-9]\\d{9}$").matches(phone)

    @JvmStatic
    fun closeInputMethod(activity: Activity) {
        val view = activity.currentFocus ?: activity.window.decorView
        closeInputMethod(view)
    }

    @JvmStatic
    fun closeInputMethod(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showInputMethod(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Compares dotted versions part by part as numbers: > 0 when v1 is newer, < 0 when older.
     */
    @JvmStatic
    fun compareVersion(v1: String?, v2: String?): Int {
        val a = v1.orEmpty().split(".")
        val b = v2.orEmpty().split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = (a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0) - (b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * Puts the text into the edit box with every "@name " in blue and returns the names, in order.
     */
    @JvmStatic
    fun exchangeAtUserView(activity: Activity?, editText: EditText?, text: String?, listener: SupperTextListener?): ArrayList<String> {
        val str = text.orEmpty()
        val names = ArrayList<String>()
        val span = SpannableString(str)
        val color = ContextCompat.getColor(activity ?: App.getContext(), R.color.color_blue_3)
        AT_USER.findAll(str).forEach {
            names.add(it.groupValues[1])
            span.setSpan(ForegroundColorSpan(color), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        editText?.setText(span)
        return names
    }

    /**
     * Shows the text with its links and @-mentions in blue; taps go to the listener.
     */
    @JvmStatic
    fun exchangeCommentSuperTextView(context: Context, tv: TextView, text: String?, listener: SupperTextListener) {
        val str = text.orEmpty()
        val span = SpannableString(str)
        val color = ContextCompat.getColor(context, R.color.color_blue_3)
        fun mark(range: IntRange, onClick: () -> Unit) = span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
            }
        }, range.first, range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val links = LINK.findAll(str).toList()
        links.forEach { mark(it.range) { listener.clickLink(it.value) } }
        AT_USER.findAll(str).filter { m -> links.none { m.range.first in it.range } }
            .forEach { mark(it.range) { listener.clickUser(it.groupValues[1]) } }
        tv.text = span
        tv.movementMethod = MyLinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun getAppVersionName(context: Context): String = AppUtils.getVersionName(context).orEmpty()

    @JvmStatic
    fun getDeviceId(activity: Activity, listener: ResultListener<String>) {
        listener.onResult(Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID).orEmpty())
    }

    /**
     * True until setIsFirstLaunchApp(false) is called.
     */
    @JvmStatic
    fun getIsFirstLaunchApp(): Boolean = SharedPreferencesUtil.getBoolean(KEY_FIRST_LAUNCH, true)

    @JvmStatic
    fun setIsFirstLaunchApp(first: Boolean) = SharedPreferencesUtil.saveData(KEY_FIRST_LAUNCH, first)

    @JvmStatic
    fun getRandomCircleDefaultAvatar(): String =
        App.getContext().getString(R.string.oss_image_url, AppClient.baseUrl.trimEnd('/'),
                App.getContext().getString(R.string.bucket_name), "circle/default_avatar_${(1..8).random()}.png")

    @JvmStatic
    fun isURL(url: String?): Boolean = url != null && Patterns.WEB_URL.matcher(url).matches()

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    @JvmStatic
    fun secToTime(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        return if (h > 0) String.format("%02d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }

    /**
     * The search words of a keyword: split at blanks, empty parts dropped.
     */
    @JvmStatic
    fun splitKeyword(keyword: String?): List<String> = keyword.orEmpty().split(Regex("\\s+")).filter { it.isNotEmpty() }
}
