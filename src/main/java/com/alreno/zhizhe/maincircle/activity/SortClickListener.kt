/*
 * Opens a two-entry sort menu (default order, newest only) for members of the circle. Fast taps, a
 * missing bean or a non-member open nothing.
 */
package com.alreno.zhizhe.maincircle.activity

import android.view.View
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.SmartBottomPopupView

internal class SortClickListener(val activity: CircleDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ZhiZheUtils.isFastClick()) return

        val bean = activity.mCircleBean ?: return

        if (bean.join) {

            // Entry order matters, because SortSelectListener maps position 0 to order type 0 and
            // any other position to 1.
            XPopup.Builder(activity.mActivity)
                    .asCustom(SmartBottomPopupView(activity.mActivity, arrayListOf("默认排序", "只看最新"), SortSelectListener(this)))
                    .show()

        }

    }

}
