/*
 * Builds a sectioned user-search list in which each SearchUserTypeBean's itemType picks both the
 * layout and the binding. Types 0 and 3 are section titles that share item_title, 1 is a matched
 * user, 2 is an end-of-list text row and 4 is a recommended user. Matched users get their name
 * highlighted with mKeyword, a line of fan, follow and post counts, and a follow checkbox labelled
 * by followType. Recommended users get certification details, an avatar, up to three media covers
 * and a follow button whose visibility depends on followType. Callers set mKeyword before binding.
 */
package com.alreno.zhizhe.adapter

import android.view.View
import android.widget.CheckBox

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.SearchUserBean
import com.alreno.zhizhe.bean.SearchUserTypeBean
import com.alreno.zhizhe.bean.UserItem
import com.alreno.zhizhe.utils.ImageLoadUtils
import com.alreno.zhizhe.utils.TextViewUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.widget.MyBGANinePhotoLayout

class SearchUserAdapter(data: MutableList<SearchUserTypeBean>) :
        BaseMultiItemQuickAdapter<SearchUserTypeBean, BaseViewHolder>(
                data
        ), LoadMoreModule {
    var mKeyword: String = ""

    /**
     * Layouts are registered only for itemType values 0 to 4.
     */
    init {
        addItemType(0, R.layout.item_title)
        addItemType(1, R.layout.item_search_user)
        addItemType(2, R.layout.item_text)
        addItemType(3, R.layout.item_title)
        addItemType(4, R.layout.item_recommend_user_test)
    }

    override fun convert(helper: BaseViewHolder, item: SearchUserTypeBean) {
        when (item.itemType) {
            0 -> {
                helper.setText(R.id.tv_title, "相关用户")
            }
            1 -> {
                // When userBean is null, nothing is bound, so a recycled row keeps its previous
                // contents.
                item.userBean?.let {
                    initSearchUserItemData(helper, it)
                }
            }
            2 -> {
                helper.setText(R.id.tv_all, "全都被你看光")
            }
            3 -> {
                helper.setText(R.id.tv_title, "推荐用户")
            }
            4 -> {
                initRecommendUserData(helper, item.recUserBean)
                // The divider is hidden only when this item is the last in the whole list. indexOf
                // scans from the start and returns the first equal element.
                helper.setGone(R.id.line, if (data.size - 1 == data.indexOf(item)) true else false)
            }
        }
    }

    // 相关用户
    private fun initSearchUserItemData(helper: BaseViewHolder, item: SearchUserBean) {

        ImageLoadUtils.loadImage(
                item.avatar, helper.getView(R.id.iv_avatar)
        )
        TextViewUtils.setTextViewColorBlue(
                helper.getView(R.id.tv_name), Utils.splitKeyword(mKeyword), item.name
        )

        val fans = "粉丝 ${item.countFans}"
        val follow = "关注 ${item.countFollow}"
        val news = "动态 ${item.countPost}"
        // Example: countFans 12, countFollow 3 and countPost 7 give "粉丝 12   关注 3   动态 7", with
        // three spaces between the parts.
        helper.setText(R.id.tv_follow, "$fans   $follow   $news")

        val checkBox = helper.getView<CheckBox>(R.id.cb_follow)

        // The box is checked for every followType except 1. Types 1 and 2 have their own labels,
        // and any other value gets the add-follow label.
        checkBox.isChecked = item.followType != 1
        val text = when (item.followType) {
            1 -> "已关注"
            2 -> "相互关注"
            else -> "+ 关注"
        }
        checkBox.text = text
    }

    // 推荐用户
    private fun initRecommendUserData(helper: BaseViewHolder, userItem: UserItem?) {
        // A null recUserBean leaves the recycled row unchanged.
        if (userItem == null) return

        // Without certifications, the sign text goes into tv_time and the certification views are
        // hidden. With certifications, certificationText is shown and tv_time is hidden.
        if (userItem.certificationList.isEmpty()) {
            helper.setGone(R.id.tv_time, false)
            helper.setText(R.id.tv_time, userItem.sign)
            helper.setText(R.id.tv_content, "你可能感兴趣的人")
            helper.setGone(R.id.iv_selected, true)
            helper.setGone(R.id.tv_certification, true)
        } else {
            helper.setText(R.id.tv_certification_text, userItem.certificationText)
            helper.setText(R.id.tv_content, "你的好友也关注了Ta")
            helper.setGone(R.id.tv_time, true)
            helper.setGone(R.id.iv_selected, false)
            helper.setGone(R.id.tv_certification, false)
        }

        val icon: RoundedImageView = helper.getView(R.id.iv_head)
        Glide.with(context)
                .load(userItem.avatar)
                .placeholder(R.drawable.default_card)
                .error(R.drawable.default_card)
                .into(icon)
        ImageLoadUtils.loadImage(context, userItem.avatar, icon)
        helper.setText(R.id.tv_name, userItem.name)
        helper.setText(R.id.tv_content, userItem.description)
        helper.setGone(R.id.iv_user_more, true)

        val nineGrid: MyBGANinePhotoLayout = helper.getView(R.id.photo_layout)
        if (userItem.mediaList.isEmpty()) {
            nineGrid.visibility = View.GONE
        } else {
            nineGrid.visibility = View.VISIBLE
            val list = ArrayList<String>()
            // Caps the grid at three covers: five media items take indices 0 to 2, and two items
            // take 0 and 1.
            val pictureSize: Int = when {
                userItem.mediaList.size < 3 -> userItem.mediaList.size
                else -> 3
            }
            for (i in 0 until pictureSize) {
                list.add(userItem.mediaList[i].coverImgURL)
            }
            nineGrid.setData(list)
        }
        // The follow button is always hidden for the anonymous-user name. For everyone else it
        // shows only when followType is 0.
        if (userItem.name == "匿名用户") {
            helper.setGone(R.id.cb_follow, true)
        } else {
            helper.setGone(R.id.cb_follow, if (userItem.followType == 0) false else true)
        }
        helper.setGone(R.id.tv_labels, true)
    }
}
