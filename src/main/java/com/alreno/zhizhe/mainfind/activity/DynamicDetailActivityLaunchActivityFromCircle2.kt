/*
 * Intent setup callback that combines the fromCircle marker, which is always true, with the
 * dynamic id and the jumpToCommentList flag.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Intent

class DynamicDetailActivityLaunchActivityFromCircle2 (private val dynamicId:Long, private val jumpToCommentList:Boolean) : (Intent) -> Unit  {
    override fun invoke(it: Intent) {
        it.putExtra("dynamicId", dynamicId)
        it.putExtra("fromCircle", true)
        it.putExtra("jumpToCommentList", jumpToCommentList)
    }
}
