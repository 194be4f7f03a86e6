// Stand-in for YCVideoPlayer 3.x.
package org.yczbj.ycvideoplayerlib.controller;

import android.content.Context;
import android.widget.FrameLayout;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/** The view a VideoPlayer shows over its video; told of each state change. */
public abstract class AbsVideoPlayerController extends FrameLayout {
    protected VideoPlayer mVideoPlayer;

    public AbsVideoPlayerController(Context context) {
        super(context);
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public void onPlayStateChanged(int playState) {
    }
}
