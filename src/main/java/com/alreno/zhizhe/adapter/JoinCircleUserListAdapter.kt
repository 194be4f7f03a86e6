/*
 * Binds join requests for a circle, one ApprovalBean per row. Each row shows the avatar, the name,
 * the request message and two action labels chosen from statusType.
 */
package com.alreno.zhizhe.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.ApprovalBean
import com.alreno.zhizhe.utils.ImageLoadUtils

class JoinCircleUserListAdapter(data: MutableList<ApprovalBean>) :
    BaseQuickAdapter<ApprovalBean, BaseViewHolder>(
        R.layout.item_user_join_circle,
        data
    ),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ApprovalBean) {
        ImageLoadUtils.loadImage(item.avatar, helper.getView(R.id.iv_user))
        helper.setText(R.id.tv_user_name, item.name)
        helper.setText(R.id.tv_statement, item.message)

        val tvFollow = helper.getView<TextView>(R.id.tv_follow)
        val tvRightText = helper.getView<TextView>(R.id.right_view)
        // Only a pending request (statusType 0) leaves the left button clickable; every other
        // state disables it.
        tvFollow.isEnabled = item.statusType == 0

        // Pending shows 同意 on the left and 拒绝 on the right. States 1 to 4 show a result word on
        // the left and 删除 on the right. A value outside 0 to 4 changes neither label, so the
        // reused row keeps its old text.
        when (item.statusType) {
            0 -> {
                tvFollow.text = "同意"
                tvRightText.text = "拒绝"
            }
            1 -> {
                tvFollow.text = "已过期"
                tvRightText.text = "删除"
            }
            2 -> {
                tvFollow.text = "已同意"
                tvRightText.text = "删除"
            }
            3 -> {
                tvFollow.text = "已拒绝"
                tvRightText.text = "删除"
            }
            4 -> {
                tvFollow.text = "已加入"
                tvRightText.text = "删除"
            }
        }
    }
}
