/*
 * Intent setup callback that stores the start page index and the image URL list under the keys
 * PhotosViewActivity reads back.
 */
package com.alreno.zhizhe.mainfind.activity

import android.content.Intent

class PhotosViewActivityLaunchActivity1 (private val position:Int, private val imageUrls:ArrayList<String>) : (Intent) -> Unit  {
    override fun invoke(it: Intent) {
        it.putExtra("position", position)
        it.putStringArrayListExtra("imageUrls", imageUrls)
    }
}
