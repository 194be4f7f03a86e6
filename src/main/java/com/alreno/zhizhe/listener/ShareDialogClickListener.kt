/*
 * Callbacks from a share dialog; the chosen share type bean may be null.
 */
package com.alreno.zhizhe.listener

import com.alreno.zhizhe.bean.MoreDialogBean

interface ShareDialogClickListener {
    fun onClickShareType(bean: MoreDialogBean?)

    fun onCancel()

}
