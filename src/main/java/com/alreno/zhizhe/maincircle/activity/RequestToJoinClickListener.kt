/*
 * Shows a Type3 center dialog that asks for a join reason. The reason typed there goes to
 * RequestToJoinDialogListener, which submits it for the activity's circle.
 */
package com.alreno.zhizhe.maincircle.activity

import android.view.View
import com.lxj.xpopup.XPopup
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean
import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup

internal class RequestToJoinClickListener(val activity: CircleDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialogBean = BaseDialogForAndroidBean(BaseDialogForAndroidBean.DialogType.Type3)
        dialogBean.apply {
            title = "申请加入"
            content = "每个圈子只能申请3次"

            hint1 = "请输入申请理由"
            // The value 15 is the length setting for the first input, the field whose hint asks
            // for the reason.
            contentLength1 = 15
        }

        // Touching outside does not dismiss the dialog, so the user has to confirm or cancel it.
        XPopup.Builder(activity.mActivity)
                .dismissOnTouchOutside(false)
                .asCustom(BaseDialogForAndroidCenterPopup(activity.mActivity, dialogBean, RequestToJoinDialogListener(this)))
                .show()
    }

}
