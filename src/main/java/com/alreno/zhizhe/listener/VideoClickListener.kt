/*
 * Single no-argument callback for a tap on a video.
 */
package com.alreno.zhizhe.listener

interface VideoClickListener {

    fun onVideoClick()

}
