package com.alreno.zhizhe.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.alreno.zhizhe.R
import com.alreno.zhizhe.listener.AdapterItemClickListener

/**
 * 文字着色：搜索关键词标蓝、敏感词标红
 */
object TextViewUtils {

    @JvmStatic
    fun setTextViewColorBlue(tv: TextView, keyword: String?, text: String?) =
        setTextViewColorBlue(tv, listOfNotNull(keyword), text)

    @JvmStatic
    fun setTextViewColorBlue(tv: TextView, keywords: List<String>?, text: String?) =
        colorWords(tv, keywords, text, R.color.color_blue_3)

    @JvmStatic
    fun setTextViewColorRed(tv: TextView, words: List<String>?, text: String?) =
        colorWords(tv, words, text, R.color.color_red1)

    /** Links and @-mentions in blue; taps go to the listener's clickLink / clickUser. */
    @JvmStatic
    fun setUserTextColorAndAtUserBlue(tv: TextView, text: String?, listener: AdapterItemClickListener) =
        Utils.exchangeCommentSuperTextView(tv.context, tv, text, listener)

    /** Every occurrence of each word, ignoring case, is drawn in the colour. */
    private fun colorWords(tv: TextView, words: List<String>?, text: String?, @ColorRes color: Int) {
        val str = text.orEmpty()
        val span = SpannableString(str)
        words.orEmpty().filter { it.isNotEmpty() }.forEach { word ->
            var i = str.indexOf(word, ignoreCase = true)
            while (i >= 0) {
                span.setSpan(ForegroundColorSpan(ContextCompat.getColor(tv.context, color)), i, i + word.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                i = str.indexOf(word, i + word.length, ignoreCase = true)
            }
        }
        tv.text = span
    }
}
