/*
 * Base DialogFragment that leaves layout and setup to subclasses. onCreateView delegates to
 * createView, and onViewCreated clears the window background before calling initView. onDestroy
 * calls onViewDestroy before the superclass teardown.
 */
package com.alreno.zhizhe.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

abstract class BaseFragmentDialog : DialogFragment() {

    /**
     * 创建布局
     */
    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    /**
     * 初始化
     */
    abstract fun initView()

    /**
     * view 摧毁的回调
     */
    abstract fun onViewDestroy()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))

        initView()
    }

    override fun onDestroy() {
        onViewDestroy()
        super.onDestroy()
    }

    /**
     * 显示dialog
     */
    fun showDialog(activity: FragmentActivity) {
        // Uses an empty tag, so this dialog cannot later be found by a distinct tag.
        show(activity.supportFragmentManager, "")
    }

    /**
     * dismiss dialog
     */
    fun dismissDialog() {
        dismiss()
    }

}
