/*
 * Function object that fills an Intent with the circle id and the discount tag under the keys
 * "circleId" and "discountTag".
 */
package com.alreno.zhizhe.maincircle.activity

import android.content.Intent

internal class LaunchActivityCircleIdTagLambda(private val circleId: Long, private val discountTag: String) : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        it.putExtra("circleId", circleId)
        it.putExtra("discountTag", discountTag)
    }
}
