/*
 * The init block puts CODE_LENGTH equal-width TextViews into mBoxes and then adds mEditText after
 * them. The see-through field is therefore drawn above the boxes and takes the taps and keyboard
 * input. Its text-change callback is the only path from input to the boxes and the listener, and
 * clearCode goes through that path too, blanking every box.
 */
package com.alreno.zhizhe.widget.inputview

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged

/**
 * One box per digit of an SMS code. The digits are typed into a see-through EditText laid over
 * the boxes; every change goes to onInput and the full code to onComplete.
 */
class VerificationCodeInputView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnInputListener {
        fun onComplete(code: String)
        fun onInput()
    }

    private val mBoxes = LinearLayout(context).also { addView(it, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) }
    private val mEditText = EditText(context)
    private var mListener: OnInputListener? = null

    init {
        repeat(CODE_LENGTH) {
            mBoxes.addView(TextView(context).apply {
                gravity = Gravity.CENTER
                textSize = 20f
                setBackgroundResource(android.R.drawable.edit_text)
            }, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        mEditText.apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // Input past CODE_LENGTH characters is refused, so the text never runs longer than
            // there are boxes.
            filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
            setTextColor(Color.TRANSPARENT)
            setBackgroundColor(Color.TRANSPARENT)
            isCursorVisible = false
            doAfterTextChanged { text ->
                val code = text.toString()
                // getOrNull blanks the boxes past the typed length. For example, "12" fills boxes
                // 0 and 1 and empties boxes 2 and 3.
                for (i in 0 until CODE_LENGTH) (mBoxes.getChildAt(i) as TextView).text = code.getOrNull(i)?.toString() ?: ""
                mListener?.onInput()
                // onInput comes first on every change, clearing included. onComplete follows only
                // when the fourth digit lands, so a full code that is edited and retyped completes
                // again.
                if (code.length == CODE_LENGTH) mListener?.onComplete(code)
            }
        }
        addView(mEditText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun setOnInputListener(listener: OnInputListener) {
        mListener = listener
    }

    fun focus() {
        mEditText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(mEditText, 0)
    }

    fun clearCode() {
        mEditText.setText("")
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
