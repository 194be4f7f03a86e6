package com.alreno.zhizhe.listener

/**
 * Told how the join-circle dialog closed: choose is true when the user confirmed.
 */
interface JoinCircleDialogDismissListener {

    fun onDismissTrigger(choose: Boolean)

}
