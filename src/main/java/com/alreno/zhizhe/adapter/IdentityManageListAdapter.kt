/*
 * Shows the user's identity certification entries, each row with a title, a status line and a
 * swipe menu. convert decides which statuses allow a left swipe and wires the delete and content
 * taps to mListener, passing the item's position at tap time. It then maps statusType to an HTML
 * status line and a right-hand action label.
 */
package com.alreno.zhizhe.adapter

import android.annotation.SuppressLint
import android.os.Build
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CertificationBean
import com.alreno.zhizhe.listener.SwipeMenuClickListener
import com.alreno.zhizhe.utils.ZhiZheUtils

/**
 * 身份管理列表
 */
class IdentityManageListAdapter :
    BaseQuickAdapter<CertificationBean, BaseViewHolder>(R.layout.item_identity), LoadMoreModule {


    /**
     * Receives delete and content taps as list positions; when it is null, a tap only closes the
     * swipe menu.
     */
    var mListener: SwipeMenuClickListener? = null


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CertificationBean) {
        helper.setText(R.id.tv_title, item.title)
        val esml = helper.getView<EasySwipeMenuLayout>(R.id.view_esml)
        // Only statusType -1, 3 and -2 can be swiped open to reveal delete; for other statuses the
        // swipe stays off.
        esml.setCanLeftSwipe(item.statusType == -1 || item.statusType == 3 || item.statusType == -2)
        helper.getView<View>(R.id.tv_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                // The menu is closed before the callback runs. The position is looked up with
                // indexOf when the tap happens, so it follows inserts and removals made after
                // binding; an item no longer in data yields -1.
                esml.resetStatus()
                mListener?.onDeleteClick(data.indexOf(item))
            }
        })
        helper.getView<View>(R.id.view_content).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) {
                    return
                }
                esml.resetStatus()
                mListener?.onContentClick(data.indexOf(item))
            }
        })
        val rightText: String
        val leftText: String
        // Each status builds an HTML line from updateTime, a "submitted" or "expires" wording and
        // a colored state word, and picks the right-hand label. For example, statusType 2 gives a
        // blue "expiring soon" line with the edit label, and an unlisted status leaves the line
        // empty.
        when (item.statusType) {
            0 -> {
                leftText =
                    item.updateTime + "提交  ·  <font color='#999999'>" + "审核中" + "</font>"
                rightText = "放弃"
            }
            1 -> {
                leftText =
                    item.updateTime + "到期  ·  <font color='#009CC3'>" + "展示中" + "</font>"
                rightText = "放弃"
            }
            2 -> {
                leftText =
                    item.updateTime + "到期  ·  <font color='#009CC3'>" + "即将到期" + "</font>"
                rightText = "修改"
            }
            -1 -> {
                leftText =
                    item.updateTime + "提交  ·  <font color='#FF5A5F'>" + "未通过" + "</font>"
                rightText = "修改"
            }
            -2, 3 -> {
                leftText =
                    item.updateTime + "到期  ·  <font color='#FF5A5F'>" + "已失效" + "</font>"
                rightText = "修改"
            }
            else -> {
                leftText = ""
                rightText = "修改"
            }
        }
        helper.setText(R.id.tv_right, rightText)
        val infoView = helper.getView<TextView>(R.id.tv_info)
        // fromHtml turns the font tags into colors; from API 24 the overload with a mode flag is
        // used, and earlier versions only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoView.text = Html.fromHtml(leftText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            infoView.text = Html.fromHtml(leftText)
        }
    }


}
