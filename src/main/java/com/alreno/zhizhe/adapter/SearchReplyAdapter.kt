/*
 * Binds search-result replies into item_reply rows: the author's avatar, name and time, an
 * optional photo grid, the reply text with the search keyword highlighted, and the parent content.
 * The hosting screen sets mKeyword before rows are bound and may set mDelegate. Photo taps in any
 * row go through a small wrapper that reads mDelegate only at tap time, so a delegate set after
 * binding still receives them.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SearchReplyBean
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout

class SearchReplyAdapter(data: MutableList<SearchReplyBean>) :
        BaseQuickAdapter<SearchReplyBean, BaseViewHolder>(R.layout.item_reply, data), LoadMoreModule {

    /**
     * Receives photo-grid taps from every row; while it is null, taps do nothing.
     */
    var mDelegate: MyBGANinePhotoLayout.Delegate? = null
    /**
     * Split by Utils.splitKeyword on every bind, so a new value only affects rows bound afterwards
     * until the list is refreshed.
     */
    var mKeyword: String = ""

    override fun convert(helper: BaseViewHolder, item: SearchReplyBean) {
        ImageLoadUtils.loadImage(item.authorAvatar,
                helper.getView(R.id.iv_head))
        helper.setText(R.id.tv_name, item.authorName)
        helper.setText(R.id.tv_time, item.distanceTime)
        // A reply with no images hides the photo grid; the else branch makes it visible
        // again, so a recycled row shows it.
        if (item.imageList.isEmpty()) {
            helper.setGone(R.id.photo_layout_images, true)
        } else {
            helper.setGone(R.id.photo_layout_images, false)
            val photoList: MyBGANinePhotoLayout = helper.getView(R.id.photo_layout_images)
            // The grid gets a new ArrayList built from imageList.
            val list = ArrayList<String>()
            item.imageList.forEach {
                list.add(it)
            }
            photoList.setData(list)
            // Each bind attaches a fresh delegate, replacing the one left from the row's previous
            // item.
            photoList.setDelegate(object : MyBGANinePhotoLayout.Delegate {
                override fun onClickNinePhotoItem(
                        ninePhotoLayout: MyBGANinePhotoLayout?,
                        view: View?,
                        position: Int,
                        model: String?,
                        models: MutableList<String>?
                ) {
                    mDelegate?.onClickNinePhotoItem(ninePhotoLayout, view, position, model, models)
                }
            })
        }
        val keywords = Utils.splitKeyword(mKeyword)
        val tvContent: TextView = helper.getView(R.id.tv_content)
        TextViewUtils.setTextViewColorBlue(
                tvContent,
                keywords,
                item.content
        )
        helper.setText(R.id.tv_state, item.parentContent)
        helper.setGone(R.id.line, item.isHide)
    }
}
