/*
 * Intent setup callback that stores the dynamic id under the extra key dynamicId.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Intent

class DynamicDetailActivityLaunchActivity1 (private val dynamicId:Long) : (Intent) -> Unit  {
    override fun invoke(it: Intent) {
        it.putExtra("dynamicId", dynamicId)
    }
}
