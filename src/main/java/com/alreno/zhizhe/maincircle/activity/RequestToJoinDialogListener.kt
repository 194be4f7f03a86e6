/*
 * Receives the join dialog's result and submits the first input as the application reason for the
 * activity's mCircleId.
 */
package com.alreno.zhizhe.maincircle.activity

import com.alreno.zhizhe.dialog.BaseDialogForAndroidCenterPopup

internal class RequestToJoinDialogListener(private val holder: RequestToJoinClickListener) : BaseDialogForAndroidCenterPopup.BaseDialogListener {

    override fun onSelect(input1: String?, input2: String?) {
        val reason = input1
        // A null or empty reason sends nothing. The second input is never read.
        if (reason.isNullOrEmpty()) return

        holder.activity.mPresenter.applyJoinCircle(holder.activity.mCircleId, reason)
    }

    override fun onCancel() {

    }

}
