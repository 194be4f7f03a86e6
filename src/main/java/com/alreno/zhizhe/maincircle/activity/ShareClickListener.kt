/*
 * Handles the share button. After the fast-click and null-bean checks, members get the activity's
 * more dialog and non-members get a WeChat share dialog.
 */
package com.alreno.zhizhe.maincircle.activity

import android.view.View
import com.alreno.zhizhe.dialog.ShareCircle2WechatDialog
import com.alreno.zhizhe.utils.ZhiZheUtils

internal class ShareClickListener(val activity: CircleDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ZhiZheUtils.isFastClick()) return

        val bean = activity.mCircleBean

        bean ?: return

        if (bean.join) {
            activity.showMoreDialog()
        } else {
            val shareCircle2WechatDialog = ShareCircle2WechatDialog()
            // The listener is set before show, so a confirmed choice reaches ShareSelectListener,
            // which builds and sends the share data.
            shareCircle2WechatDialog.setSelectListener(ShareSelectListener(this))
            shareCircle2WechatDialog.show(activity.supportFragmentManager, "")
        }

    }

}
