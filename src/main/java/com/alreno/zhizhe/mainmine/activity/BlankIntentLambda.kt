/*
 * Intent callback singleton that leaves the given Intent unchanged.
 */
package com.alreno.zhizhe.mainmine.activity

import android.content.Intent

object BlankIntentLambda : (Intent) -> Unit {
    override fun invoke(it: Intent) {

    }
}
