package com.alreno.zhizhe.widget.showAllTextView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text folded by setMyText to the max show lines, ending in an ellipsis; setting text the plain way
 * shows it whole.
 */
class ShowAllTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var mMaxShowLines = Int.MAX_VALUE

    fun setMaxShowLines(lines: Int) {
        // Takes effect on the next setMyText.
        mMaxShowLines = lines
    }

    fun setMyText(text: CharSequence) {
        this.text = text
        // Set after the text, because the override of setText resets maxLines to unlimited.
        ellipsize = TextUtils.TruncateAt.END
        maxLines = mMaxShowLines
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Any plain setText, including the one inside setMyText, lifts the line limit.
        maxLines = Int.MAX_VALUE
    }
}
