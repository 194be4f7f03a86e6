/*
 * Intent callback that stores the given user id under the userId extra.
 */
package com.alreno.zhizhe.mainmine.activity

import android.content.Intent

class LaunchUserIdLambda(private val userId: Long) : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("userId", userId)
    }
}
