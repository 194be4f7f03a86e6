/*
 * Binds a circle search list made of title rows, circle rows and text rows, told apart only by
 * itemType. Types 0 to 2 belong to the "相关圈子" group and 3 to 5 to the "推荐圈子" group. convert fills
 * each row from its fixed strings or from the bean's circleBean. Only type-1 rows use mKeyword.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SearchCircleBean
import com.alreno.zhizhe.bean.SearchCircleTypeBean
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.Utils

/**
 * 搜索圈子Adapter
 */
class SearchCircleAdapter(
    data: MutableList<SearchCircleTypeBean>
) :
    BaseMultiItemQuickAdapter<SearchCircleTypeBean, BaseViewHolder>(data), LoadMoreModule {
    var mKeyword = ""

    init {
        // Keys 0 and 3 share item_title, and keys 2 and 5 share item_text, so convert tells them
        // apart by key alone. Type 2 has no branch in convert, so its row is left unbound.
        addItemType(0, R.layout.item_title)
        addItemType(1, R.layout.item_search_circle)
        addItemType(2, R.layout.item_text)

        addItemType(3, R.layout.item_title)
        addItemType(4, R.layout.item_circle)
        addItemType(5, R.layout.item_text)
    }

    override fun convert(helper: BaseViewHolder, item: SearchCircleTypeBean) {
        when (item.itemType) {
            0 -> {
                helper.setText(R.id.tv_title, "相关圈子")
            }
            1 -> {
                // A row whose circleBean is null is skipped and gets no binding.
                if (item.circleBean != null)
                    initSearchCircleItemData(helper, item.circleBean!!)
            }
            3 -> {
                helper.setText(R.id.tv_title, "推荐圈子")
            }
            4 -> {
                if (item.circleBean != null)
                    initRecCircleItemData(helper, item.circleBean!!)
            }
            5 -> {
                helper.setText(R.id.tv_all, "查看更多圈子>>")
            }
        }
    }

    private fun initRecCircleItemData(helper: BaseViewHolder, item: SearchCircleBean) {
        helper.setText(R.id.tv_title, item.title)
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_avatar))
        ImageLoadUtils.loadImage(item.ownerAvatar, helper.getView(R.id.iv_user_avatar))
        helper.setText(R.id.tv_user_name, item.ownerName)
        helper.setText(R.id.tv_content, item.recIntroduction)
        //右上角判断优先级：免费加入>>限免加入>>金额
        helper.setGone(R.id.iv_limit_time_campaign, false)
        if (item.price.isNotEmpty() && item.price.toDouble() <= 0) {
            helper.setText(R.id.iv_limit_time_campaign, "免费加入")
        } else if (item.limitFree) {
            helper.setText(R.id.iv_limit_time_campaign, "限免加入")
        } else {
            helper.setText(R.id.iv_limit_time_campaign, "¥ ${item.price}")
        }
    }

    private fun initSearchCircleItemData(helper: BaseViewHolder, item: SearchCircleBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_avatar))
        TextViewUtils.setTextViewColorBlue(
            helper.getView(R.id.tv_title),
            Utils.splitKeyword(mKeyword),
            item.title
        )
        helper.setText(
            R.id.tv_content, "成员 ${item.countMember}" +
                    "   精华 ${item.countPick}" +
                    "   动态 ${item.countPost}"
        )
        // Joined circles show 已加入 with the button disabled, while others show + 加入 and stay
        // tappable. Both the text and the enabled state are reset on each bind.
        helper.setText(R.id.tv_follow, if (item.join) "已加入" else "+ 加入")
        helper.getView<TextView>(R.id.tv_follow).isEnabled = !item.join
    }
}
