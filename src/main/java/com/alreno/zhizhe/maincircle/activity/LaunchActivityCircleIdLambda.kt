/*
 * Function object that configures an Intent by writing the held circle id under the "circleId"
 * extra.
 */
package com.alreno.zhizhe.maincircle.activity

import android.content.Intent

internal class LaunchActivityCircleIdLambda(private val circleId: Long) : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("circleId", circleId)
    }
}
