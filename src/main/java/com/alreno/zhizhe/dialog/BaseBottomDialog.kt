/*
 * Base for bottom dialogs: onCreateView inflates the subclass layout without a title bar,
 * onViewCreated calls initData then setListener, and onStart restyles the window each time the
 * dialog starts.
 */
package com.alreno.zhizhe.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.alreno.zhizhe.R

/**
 * Dialog that sits full width at the bottom of the screen. The layout comes from initLayoutView;
 * initData and then setListener run once the view exists.
 */
abstract class BaseBottomDialog : DialogFragment() {

    abstract fun initLayoutView(): Int

    abstract fun initData()

    open fun setListener() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(initLayoutView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        setListener()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // A fully transparent background lets the layout's own shape show instead of the
            // default dialog frame.
            setBackgroundDrawable(ColorDrawable(0))
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.mystyle)
            // This runs after super.onStart, where the dialog window exists; width fills the
            // screen and height follows the content.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
