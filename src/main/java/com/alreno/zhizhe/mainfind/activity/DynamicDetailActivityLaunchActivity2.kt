/*
 * Intent setup callback that adds the dynamic id and the jumpToCommentList flag as extras.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Intent

class DynamicDetailActivityLaunchActivity2 (private val dynamicId:Long, private val jumpToCommentList:Boolean) : (Intent) -> Unit  {
    override fun invoke(it: Intent) {
        it.putExtra("dynamicId", dynamicId)
        it.putExtra("jumpToCommentList", jumpToCommentList)
    }
}
