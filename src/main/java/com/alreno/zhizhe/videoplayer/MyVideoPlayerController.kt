package com.alreno.zhizhe.videoplayer

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import com.alreno.zhizhe.utils.ImageLoadUtils
import org.yczbj.ycvideoplayerlib.controller.AbsVideoPlayerController
import org.yczbj.ycvideoplayerlib.player.VideoPlayer

/** Cover image until the video first plays, a play button while it is not playing; a tap plays or pauses. */
open class MyVideoPlayerController(context: Context) : AbsVideoPlayerController(context) {

    private val mImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    private val mPlay = ImageView(context).apply { setImageResource(android.R.drawable.ic_media_play) }

    init {
        addView(mImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(mPlay, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { onClickVideo() }
    }

    protected open fun onClickVideo() {
        when (mVideoPlayer?.state) {
            VideoPlayer.STATE_PLAYING, VideoPlayer.STATE_BUFFERING_PLAYING -> mVideoPlayer.pause()
            VideoPlayer.STATE_PAUSED, VideoPlayer.STATE_BUFFERING_PAUSED, VideoPlayer.STATE_COMPLETED -> mVideoPlayer.restart()
            VideoPlayer.STATE_IDLE -> mVideoPlayer.start()
        }
    }

    fun setImageBg(url: String) {
        ImageLoadUtils.loadImage(url, mImage)
    }

    override fun onPlayStateChanged(playState: Int) {
        mImage.visibility = if (playState == VideoPlayer.STATE_IDLE) VISIBLE else GONE
        mPlay.visibility = if (playState == VideoPlayer.STATE_PLAYING) GONE else VISIBLE
    }
}
