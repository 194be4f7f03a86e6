package com.alreno.zhizhe.widget.edittext

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

/** Lets a scrollable multi-line EditText scroll its text inside a scrolling parent. */
class SolveEditTextScrollClash(private val mEditText: EditText) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only text that can scroll in some direction holds the touch back from the parent.
        // Otherwise the parent scrolls as usual.
        if (mEditText.canScrollVertically(1) || mEditText.canScrollVertically(-1)) {
            // The parent is held off until the gesture ends with UP or CANCEL, then released.
            v.parent.requestDisallowInterceptTouchEvent(event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL)
        }
        // Returning false still lets the EditText handle the event itself.
        return false
    }
}
