package com.alreno.zhizhe.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the window's visible height to tell when the soft keyboard opens or closes.
 */
class SoftKeyboardStateHelper(private val activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    private val listeners = ArrayList<SoftKeyboardStateListener>()
    private var isOpened = false

    interface SoftKeyboardStateListener {
        fun onSoftKeyboardOpened(keyboardHeightInPx: Int)
        fun onSoftKeyboardClosed()
    }

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun addSoftKeyboardStateListener(listener: SoftKeyboardStateListener) {
        listeners.add(listener)
    }

    /** Open when more than a quarter of the window is hidden. */
    override fun onGlobalLayout() {
        val r = Rect()
        activityRootView.getWindowVisibleDisplayFrame(r)
        val root = activityRootView.rootView.height
        val hidden = root - r.height()
        if (!isOpened && hidden > root / 4) {
            isOpened = true
            listeners.forEach { it.onSoftKeyboardOpened(hidden) }
        } else if (isOpened && hidden <= root / 4) {
            isOpened = false
            listeners.forEach { it.onSoftKeyboardClosed() }
        }
    }
}
