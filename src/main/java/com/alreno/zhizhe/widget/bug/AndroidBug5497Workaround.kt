package com.alreno.zhizhe.widget.bug

import android.app.Activity
import android.graphics.Rect
import android.view.ViewGroup

/**
 * Full-screen (translucent status) windows do not resize for the soft keyboard (Android issue
 * 5497): the content is shrunk to the visible area while the keyboard is up.
 */
object AndroidBug5497Workaround {
    fun assistActivity(activity: Activity) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        var previous = 0
        // This runs on every layout pass. The height is touched only when the visible height
        // changes, so requestLayout does not repeat endlessly.
        content.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect().also { content.getWindowVisibleDisplayFrame(it) }
            val usable = frame.bottom - frame.top
            if (usable != previous) {
                val total = content.rootView.height
                // The keyboard counts as up when more than a quarter of the root is covered. Root
                // 2000px with 1200 visible gives height 1200; 1900 visible restores 2000.
                content.layoutParams.height = if (total - usable > total / 4) usable else total
                content.requestLayout()
                previous = usable
            }
        }
    }
}
