/*
 * Runs when the share dialog is confirmed. It builds share data from the current circle bean,
 * marks it for WeChat and hands it to ShareUtils; cancelling does nothing.
 */
package com.alreno.zhizhe.maincircle.activity

import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.listener.SelectListener
import com.alreno.zhizhe.utils.ShareUtils

internal class ShareSelectListener(private val owner: ShareClickListener) : SelectListener {

    override fun onSelect() {
        val shareCircle2WeChatBean = ShareUtils.getShareCircle2WeChatBean(owner.activity.mActivity, owner.activity.mCircleBean)
        // This is set after the builder call, so it is the tag type that showShare receives.
        shareCircle2WeChatBean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
        ShareUtils.showShare(owner.activity, shareCircle2WeChatBean)
    }

    override fun onCancel() {

    }

}
