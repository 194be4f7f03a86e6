/*
 * Intent setup callback that stores the image URL under the imageUrl key that PhotoViewActivity
 * reads.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Intent

class PhotoViewActivityLaunchActivity1 (private val imageUrl:String) : (Intent) -> Unit  {
    override fun invoke(it: Intent) {
        it.putExtra("imageUrl", imageUrl)
    }
}
