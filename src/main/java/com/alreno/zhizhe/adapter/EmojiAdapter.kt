/*
 * Shows one emoji per grid cell, built from a hexadecimal code-point string; a blank string gives
 * an empty cell.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R

class EmojiAdapter(data: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_emoji, data), LoadMoreModule {

    override fun convert(helper: BaseViewHolder, emojiStr: String) {
        if (emojiStr.trim().isEmpty()) {
            helper.setText(R.id.tv_emoji, "")
        } else {
            val view: TextView = helper.getView(R.id.tv_emoji)
            // For example, "1F600" parses to 128512, and toChars returns a surrogate pair; a
            // non-hex string throws NumberFormatException.
            view.text = String(Character.toChars(emojiStr.toLong(16).toInt()))
        }
    }

}
