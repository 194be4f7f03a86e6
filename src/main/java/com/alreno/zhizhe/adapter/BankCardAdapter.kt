/*
 * Renders bank cards as swipe-to-delete rows, where a card with id 0 acts as an "add card" entry
 * instead of a real card. Clicks on content and delete close the swipe menu first, then report the
 * item's current index through mListener, with fast repeated taps dropped by isFastClick. The bank
 * name drives the icon, the card background colour and the title text, and the card number is
 * masked.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.BankCardBean
import com.alreno.zhizhe.listener.SwipeMenuClickListener
import com.alreno.zhizhe.utils.ZhiZheUtils

class BankCardAdapter(data: MutableList<BankCardBean>) : BaseQuickAdapter<BankCardBean, BaseViewHolder>(R.layout.item_bank_card, data), LoadMoreModule {
    /**
     * Set by the owning screen; while null, taps still close the menu but nothing is reported.
     */
    var mListener: SwipeMenuClickListener? = null
    override fun convert(helper: BaseViewHolder, item: BankCardBean) {
        val esml = helper.getView<EasySwipeMenuLayout>(R.id.view_esml)
        helper.getView<View>(R.id.view_swipe_content).setOnClickListener {
            if (!ZhiZheUtils.isFastClick()) {
                esml.resetStatus()
                mListener?.onContentClick(data.indexOf(item))
            }
        }
        // The add view shows only for id 0, while real details need id above 0, so a negative id
        // hides both and cannot be swiped.
        helper.setGone(R.id.view_add_bank, item.id != 0L)
        esml.setCanLeftSwipe(item.id > 0L)
        helper.setGone(R.id.iv_img, item.id <= 0L)
        helper.setGone(R.id.tv_bankName, item.id <= 0L)
        helper.setGone(R.id.tv_card_num, item.id <= 0L)
        helper.setGone(R.id.tv_name, item.id <= 0L)

        // The placeholder row stops here, so it gets a white background, no delete listener and no
        // card text.
        if (item.id == 0L) {
            helper.getView<View>(R.id.view_swipe_content).background = context.getDrawable(R.drawable.bg_corners_white8)
            return
        }
        helper.getView<View>(R.id.view_delete).setOnClickListener {
            if (!ZhiZheUtils.isFastClick()) {
                esml.resetStatus()
                // The index is looked up when the tap happens, not when the row was bound, so it
                // follows the list's order at click time.
                mListener?.onDeleteClick(data.indexOf(item))
            }
        }
        helper.setText(R.id.tv_name, item.cardholder + " " + item.cardType)
        val rlViewBg = helper.getView<View>(R.id.view_swipe_content)
        helper.getView<ImageView>(R.id.iv_img).setImageResource(ZhiZheUtils.getBankIconByName(item.bankName))
        // Substring matches on the bank name choose a red or blue card background; any name
        // matching neither group, including an empty one, gets green. The red group is checked
        // first, so a name matching both groups comes out red.
        when {
            item.bankName.contains("工商") ||
                item.bankName.contains("招商") ||
                item.bankName.contains("中国银行") ||
                item.bankName.contains("华夏") ||
                item.bankName.contains("广发") ||
                item.bankName.contains("平安") ||
                item.bankName.contains("光大") ||
                item.bankName.contains("广州银行") -> rlViewBg.setBackgroundResource(R.drawable.icon_bg_red)
            item.bankName.contains("建设") ||
                item.bankName.contains("交通") ||
                item.bankName.contains("浦发") ||
                item.bankName.contains("兴业") -> rlViewBg.setBackgroundResource(R.drawable.icon_bg_blue)
            else -> rlViewBg.setBackgroundResource(R.drawable.icon_bg_green)
        }
        // An empty name shows a generic "other bank" label rather than a blank title.
        if (item.bankName.isNullOrEmpty())
            helper.setText(R.id.tv_bankName, "其它银行")
        else
            helper.setText(R.id.tv_bankName, item.bankName)
        // Only numbers longer than 8 characters are masked to the last four digits, e.g.
        // 6222020200112233 becomes ****2233.
        if (item.cardNum.length > 8)
            helper.setText(R.id.tv_card_num, "****" + item.cardNum.substring(item.cardNum.length - 4))
    }
}
