/*
 * A bottom dialog with no data. Tapping either the icon or the title calls onSelect, and tapping
 * cancel calls onCancel. Each handler first drops repeat taps through isFastClick, then notifies
 * the optional listener, then dismisses with state loss allowed.
 */
package com.alreno.zhizhe.dialog

import android.widget.ImageView
import android.widget.TextView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.listener.SelectListener
import com.alreno.zhizhe.utils.ZhiZheUtils

class ShareCircle2WechatDialog : BaseBottomDialog() {

    private var mListener: SelectListener? = null

    fun setSelectListener(listener: SelectListener) {
        this.mListener = listener
    }

    override fun initLayoutView(): Int {
        return R.layout.dialog_bottom_share2wechat
    }

    override fun initData() {
    }

    override fun setListener() {
        // The icon and the title do the same thing, so either one confirms the choice.
        requireView().findViewById<ImageView>(R.id.iv_icon).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            mListener?.onSelect()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_dialog_title).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            mListener?.onSelect()
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            mListener?.onCancel()
            dismissAllowingStateLoss()
        }
    }
}
