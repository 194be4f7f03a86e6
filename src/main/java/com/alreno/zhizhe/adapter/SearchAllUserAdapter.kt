/*
 * Binds each SearchUserBean into item_search_comprehensive_user: the avatar is loaded into iv_user
 * and the name fills tv_title. mKeyword is split on every bind, so a changed keyword only reaches
 * rows bound afterwards.
 */
package com.alreno.zhizhe.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.Utils

/**
 * 搜索用户Adapter
 */
class SearchAllUserAdapter(
    data: MutableList<SearchUserBean>
) :
    BaseQuickAdapter<SearchUserBean, BaseViewHolder>(R.layout.item_search_comprehensive_user, data),
    LoadMoreModule {
    var mKeyword = ""

    override fun convert(helper: BaseViewHolder, item: SearchUserBean) {
        helper.setText(R.id.tv_title, item.name)
        val ivAvatar = helper.getView<RoundedImageView>(R.id.iv_user)
        ImageLoadUtils.loadImage(item.avatar, ivAvatar)
        // tv_title already holds the plain name; it is then passed again, with the keyword parts,
        // to TextViewUtils.
        TextViewUtils.setTextViewColorBlue(
            helper.getView(R.id.tv_title),
            Utils.splitKeyword(mKeyword),
            item.name
        )
    }
}
