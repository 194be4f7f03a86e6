package com.alreno.zhizhe.utils

import android.content.Context
import android.widget.CheckBox

/**
 * 点赞/收藏成功后切换按钮状态并更新计数
 */
object ViewUtils {

    /**
     * Flips cbView; cbNum follows it and its count goes up by one when checked, down by one
     * (not below 0) when unchecked.
     */
    @JvmStatic
    fun setClickLikeOrCollect(context: Context, cbView: CheckBox, cbNum: CheckBox) {
        cbView.isChecked = !cbView.isChecked
        cbNum.isChecked = cbView.isChecked
        val count = cbNum.text.toString().trim().toIntOrNull() ?: 0
        cbNum.text = maxOf(0, if (cbView.isChecked) count + 1 else count - 1).toString()
    }
}
