/*
 * Handles taps on the circle cover. Fast repeat taps, a missing circle bean and a closed circle
 * are ignored; otherwise it opens a bottom menu whose entries depend on roleType.
 */
package com.alreno.zhizhe.maincircle.activity

import android.view.View
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.SmartBottomPopupView

internal class CoverClickListener(val activity: CircleDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ZhiZheUtils.isFastClick()) return

        val bean = activity.mCircleBean ?: return
        if (bean.close) return

        // A roleType above 0 gets the full menu (album pick, default gallery pick, save), handled
        // by CoverMenuSelectListener. A roleType of 0 gets only the save entry, and a negative
        // roleType opens nothing.
        if (activity.mCircleBean?.roleType!! > 0) {
            val list = arrayListOf("从手机相册选择", "从默认图库选择", "保存背景图")
            XPopup.Builder(activity.mActivity)
                    .asCustom(SmartBottomPopupView(activity.mActivity, list, CoverMenuSelectListener(this)))
                    .show()

        } else if (activity.mCircleBean?.roleType == 0) {
            val list = arrayListOf("保存背景图")
            XPopup.Builder(activity.mActivity)
                    .asCustom(SmartBottomPopupView(activity.mActivity, list, CoverSaveSelectListener(this)))
                    .show()
        }

    }

}
