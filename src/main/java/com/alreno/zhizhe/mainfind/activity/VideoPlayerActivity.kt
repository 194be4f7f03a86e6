/*
 * Plays one fixed video in a VideoView with a system MediaController and uses a separate play
 * overlay to start and pause. The overlay is shown at creation. Tapping it starts playback and
 * hides it, tapping the video while it plays pauses it and shows the overlay again, and reaching
 * the end shows the overlay once more. The prepare and info callbacks only log.
 */
package com.alreno.zhizhe.mainfind.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.MediaController

import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.activity_video_player.*

class VideoPlayerActivity : BaseActivity(), MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    // Path handed to the VideoView in onCreate; nothing in this class changes it afterwards.
    var url: String = "https://vdse.bdstatic.com//b5408ed097872ff324e00bc076c2066b?authorization=bce-auth-v1%2FYOUR_ACCESS_KEY_ID%2F2017-05-11T09%3A02%3A31Z%2F-1%2F%2FYOUR_SIGNATURE"
    var mMediaController: MediaController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        mMediaController = MediaController(this)
        video_view.setMediaController(mMediaController)
        video_view.setVideoPath(url)
        // Playback does not start by itself; the user has to tap the overlay.
        view_play.visibility = View.VISIBLE
    }

    override fun setListener() {
        super.setListener()
        video_view.setOnCompletionListener(this)
        video_view.setOnPreparedListener(this)
        video_view.setOnInfoListener(this)
        video_view.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Tapping the video only pauses; starting again is left to the overlay.
            if (video_view.isPlaying) {
                video_view.pause()
                view_play.visibility = View.VISIBLE
            }
        }
        view_play.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (!video_view.isPlaying) {
                video_view.start() //开始播放视频
                view_play.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // Drops the controller reference before the base teardown runs.
        mMediaController = null
        super.onDestroy()
    }

    override fun onCompletion(mp: MediaPlayer?) {
        LogCat.e("play--> onCompletion")
        view_play.visibility = View.VISIBLE
    }

    override fun onPrepared(mp: MediaPlayer?) {
        LogCat.e("play--> onPrepared")
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        LogCat.e("play--> onInfo")
        // Returning false leaves the info event unhandled here.
        return false
    }


}
