/*
 * Binds MessageListBean notifications to item_notice_dynamic rows and sends taps to the one
 * SupperTextListener held in mListener. Each row shows the author name, distanceTime, description
 * and avatar. The title is shown as plain grey text when it equals the deleted-reply marker.
 * Otherwise Utils.exchangeCommentSuperTextView renders it and wires link and user callbacks. Taps
 * on the avatar and on the name both pass the author's name to clickUser, after a fast-click
 * check.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.MessageListBean
import com.alreno.zhizhe.listener.SupperTextListener
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils

class NotificationMessageListAdapter(data: MutableList<MessageListBean>) :
        BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.item_notice_dynamic, data), LoadMoreModule {

    /**
     * This is read when a tap happens, not at bind time, so a listener set after rows are bound
     * still gets events. While it is null, taps do nothing.
     */
    var mListener: SupperTextListener? = null

    override fun convert(helper: BaseViewHolder, item: MessageListBean) {
        // setGone with false makes both views visible on every bind, whatever state the layout or
        // a recycled row left them in.
        helper.setGone(R.id.tv_user_more, false)
        helper.setGone(R.id.iv_user_more, false)
        helper.setText(R.id.tv_user_name, item.authorName)
        helper.setText(R.id.tv_user_more, item.distanceTime)
        helper.setText(R.id.tv_related_content, item.description)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val imgUser = helper.getView<ImageView>(R.id.iv_user)
        ImageLoadUtils.loadImage(item.authorAvatar, imgUser)
        //判断评论的内容是否被删除了
        if ("回复已被删除" == item.title) {
            helper.setText(R.id.tv_content, item.title)
            tvContent.setTextColor(ContextCompat.getColor(App.context, R.color.color_black3))
        } else {
            // The text colour is set in both branches because a recycled TextView keeps the colour
            // of the last row bound to it.
            tvContent.setTextColor(ContextCompat.getColor(App.context, R.color.color_black1))
            // Link taps are sent to clickLink and user taps to clickUser.
            Utils.exchangeCommentSuperTextView(context, tvContent, item.title, object : SupperTextListener {
                override fun clickLink(url: String) {
                    mListener?.clickLink(url)
                }

                override fun clickUser(userName: String) {
                    mListener?.clickUser(userName)
                }
            })

        }
        // The avatar and the name carry the same handler. isFastClick drops repeated taps before
        // clickUser is reached.
        imgUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()){
                    return
                }else{
                    mListener?.clickUser(item.authorName)
                }
            }
        })
        helper.getView<View>(R.id.tv_user_name).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()){
                    return
                }else{
                    mListener?.clickUser(item.authorName)
                }
            }
        })

    }

}
