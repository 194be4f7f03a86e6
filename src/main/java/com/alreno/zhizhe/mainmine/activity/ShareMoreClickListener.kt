/*
 * Opens the share-and-more dialog for the user home page and acts on the entry picked, matched by
 * its title. The list built here always holds the privacy entry, plus block and complain entries
 * when the profile is not the signed-in user's. The share titles matched below are not added to
 * this list by this code. Each share title sets a tag type on a bean built from the profile and
 * hands it to ShareUtils.showShare.
 */
package com.alreno.zhizhe.mainmine.activity

import android.view.View
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.RequestComplainBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.ShareAndMoreDialog
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.mainfind.activity.ComplainActivity
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

class ShareMoreClickListener(private val page: UserHomePageActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ZhiZheUtils.isFastClick()) return
        // Returns until the profile is loaded, which covers the !! on mUserInfo a few lines below.
        page.mUserInfo ?: return
        val mShareDialogs = ArrayList<MoreDialogBean>()
        mShareDialogs.add(MoreDialogBean(R.drawable.ic_dynamic_26, "隐私设置"))
        val id = page.mUserInfo!!.id
        val userId = UserUtil.getUserId()
        // Block and complain are offered only for other users; a null signed-in id counts as
        // another user.
        if (userId == null || id != userId) {
            mShareDialogs.add(MoreDialogBean(R.drawable.ic_dynamic_21, "拉黑此人"))
            mShareDialogs.add(MoreDialogBean(R.drawable.ic_dynamic_9, "投诉举报"))
        }

        // The listener is attached inside apply before show, and the dialog is shown through the
        // activity's fragment manager with an empty tag.
        ShareAndMoreDialog.launchDialog(mShareDialogs).apply { setSelectListener(object : ShareDialogClickListener {
            override fun onClickShareType(shareDialogBean: MoreDialogBean?) {
                shareDialogBean ?: return
                // The share bean is rebuilt on every pick, even for non-share titles, from the
                // profile as it stands at that moment.
                val shareBean = ShareUtils.getShareThirdPartyBean(page.mActivity, page.mUserInfo)
                // Titles are compared to literal labels, so a label that matches none of them
                // falls through with no action.
                when (shareDialogBean.title) {
                    "微信" -> {
                        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                        ShareUtils.showShare(page, shareBean)
                    }
                    "朋友圈" -> {
                        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                        ShareUtils.showShare(page, shareBean)
                    }
                    "QQ" -> {
                        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                        ShareUtils.showShare(page, shareBean)
                    }
                    "微博" -> {
                        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                        ShareUtils.showShare(page, shareBean)
                    }
                    "QQ空间" -> {
                        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                        ShareUtils.showShare(page, shareBean)
                    }
                    "复制链接" -> {
                        shareBean.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                        ShareUtils.showShare(page, shareBean)
                    }
                    "隐私设置" -> page.mActivity.startActivity(PrivacySettingActivity::class.java) {}
                    "拉黑此人" -> page.mPresenter.block(page.mUserId, 1)
                    "投诉举报" -> ComplainActivity.launchActivity(page.mActivity, RequestComplainBean(0, page.mUserId), page.mUserInfo!!.name)
                }
            }

            // Cancelling the dialog needs no action.
            override fun onCancel() {}
        }) }.show(page.supportFragmentManager, "")
    }

}
