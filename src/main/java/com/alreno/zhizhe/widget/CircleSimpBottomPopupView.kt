/*
 * Shows a bottom sheet whose title and action-button text come from the constructor and are filled
 * in by initPopupContent. Tapping either the title or the button calls the listener with index 0
 * and an empty string, then queues dismissal, while cancel only dismisses.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R

class CircleSimpBottomPopupView(
    context: Context,
    title: String,
    buttonText: String,
    selectListener: OnSelectListener
):BottomPopupView(context) {
    private var mSelectListener: OnSelectListener = selectListener
    private val mButtonText: String = buttonText
    private val mTitle: String = title

    override fun getImplLayoutId(): Int = R.layout.dialog_bottom_circle_simple

    override fun initPopupContent() {
        super.initPopupContent()
        // The stored strings are applied here, once the layout's views can be found.
        findViewById<TextView>(R.id.tv_dialog_title).apply {
            text = mTitle
        }

        findViewById<TextView>(R.id.tv_enabled).apply {
            text = mButtonText
        }

        findViewById<TextView>(R.id.tv_dialog_title).setOnClickListener {
            mSelectListener.onSelect(0, "")
            postDelayed({ dismiss() }, 10L)
        }
        findViewById<TextView>(R.id.tv_enabled).setOnClickListener {
            mSelectListener.onSelect(0, "")
            postDelayed({ dismiss() }, 10L)
        }
        // Cancel closes the popup without notifying the listener.
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            postDelayed({ dismiss() }, 10L)
        }
    }
}
