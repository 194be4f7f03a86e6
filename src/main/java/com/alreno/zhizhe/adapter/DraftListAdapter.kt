/*
 * Binds saved drafts into swipeable rows showing a cover, a title and a save-source label. Drafts
 * of type 0 are drawn at full opacity and open on tap; other types are dimmed to 0.4, and a tap
 * only closes the swipe menu. Delete and content taps pass the fast-click check and then go to the
 * listener set through setDraftListSwipeMenuClickListener, if one is set.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.DraftBean
import com.alreno.zhizhe.listener.DraftListSwipeMenuClickListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

class DraftListAdapter(data: MutableList<DraftBean>)
    : BaseQuickAdapter<DraftBean, BaseViewHolder>(R.layout.item_draft, data), LoadMoreModule
{

    private var mListener: DraftListSwipeMenuClickListener? = null

    fun setDraftListSwipeMenuClickListener(listener: DraftListSwipeMenuClickListener) {
        mListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: DraftBean) {
        val ivImg = helper.getView<ImageView>(R.id.iv_post)
        ImageLoadUtils.loadImage(item.coverImg, ivImg)
        // An empty title falls back to the description.
        helper.setText(
            cn.smssdk.gui.R.id.tv_title,
            if (item.title.isNotEmpty()) item.title else item.description
        )
        // Only type 1 gets the web-saved label; every other type, 0 included, gets the phone-saved
        // label.
        helper.setText(
            R.id.tv_signature,
            item.distanceTime.toString() + " " + if (item.type == 1) "网页保存（可在官网修改）" else "手机保存")
        if (item.type == 0) {
            helper.getView<View>(R.id.rl_content).alpha = 1f
        } else {
            helper.getView<View>(R.id.rl_content).alpha = 0.4f
        }

        val esml = helper.getView<EasySwipeMenuLayout>(R.id.view_esml)
        // The menu closes before the delete callback, so it closes even when no listener is set.
        helper.getView<View>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                esml.resetStatus()
                if (mListener != null) {
                    mListener!!.onDeleteClick(item)
                }
            }
        })

        helper.getView<View>(R.id.rl_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                esml.resetStatus()
                // For non-zero types the tap only closes the menu and is not passed on.
                if (item.type == 0 && mListener != null) {
                    mListener!!.onContentClick(item)
                }
            }
        })
    }

}
