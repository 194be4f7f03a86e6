/*
 * Intent callback that stores the user name under the userName extra, dropping one leading @, so
 * "@ann" becomes "ann".
 */
package com.alreno.zhizhe.mainmine.activity

import android.content.Intent

class LaunchUserNameLambda(private val userName: String) : (Intent) -> Unit {
    override fun invoke(it: Intent) {
        var name = userName
        if (userName.startsWith("@"))
            name = userName.substring(1)
        it.putExtra("userName", name)
    }
}
