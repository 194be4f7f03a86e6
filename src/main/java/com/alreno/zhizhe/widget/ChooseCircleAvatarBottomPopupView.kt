/*
 * Builds the grid's data as an empty first string followed by one image URL per entry of
 * Constants.CIRCLE_DEFAULT_AVATAR, and shows it four to a row. The caller's OnSelectListener is
 * the popup's only output: a tap on any cell, the empty one included, hands it that position and
 * string, and the popup closes 10 ms later, as it also does for the cancel button.
 */
package com.alreno.zhizhe.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.ChooseCircleAvatarAdapter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.Constants
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

/**
 * Circle avatar choice: position 0 is the camera cell (take or pick a photo), the others are the
 * default avatars, passed to the listener with their URL.
 */
class ChooseCircleAvatarBottomPopupView(context: Context, private val mSelectListener: OnSelectListener) : BottomPopupView(context) {

    override fun getImplLayoutId() = R.layout.dialog_bottom_choose_circle_avatar

    override fun initPopupContent() {
        super.initPopupContent()
        // The leading empty string keeps each position equal to its index in adapter.data. trimEnd
        // drops any trailing slash on the base URL before it goes into the oss_image_url format.
        val adapter = ChooseCircleAvatarAdapter(mutableListOf("").apply { addAll(Constants.CIRCLE_DEFAULT_AVATAR.map {
            context.getString(R.string.oss_image_url, AppClient.baseUrl.trimEnd('/'), context.getString(R.string.bucket_name), it) }) })
        adapter.setOnItemClickListener { _, _, position ->
            mSelectListener.onSelect(position, adapter.data[position])
            postDelayed({ dismiss() }, 10)
        }
        findViewById<RecyclerView>(R.id.rv_avatar).apply {
            layoutManager = GridLayoutManager(context, 4)
            this.adapter = adapter
        }
        findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener { postDelayed({ dismiss() }, 10) }
    }
}
