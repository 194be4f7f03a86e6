/*
 * Intent setup callback that sets fromCircle to true and adds the dynamic id.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Intent

class DynamicDetailActivityLaunchActivityFromCircle1 (private val dynamicId:Long) : (Intent) -> Unit  {
    override fun invoke(it: Intent) {
        it.putExtra("fromCircle", true)
        it.putExtra("dynamicId", dynamicId)
    }
}
