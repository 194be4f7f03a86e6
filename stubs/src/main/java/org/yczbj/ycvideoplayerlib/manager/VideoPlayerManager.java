// Stand-in for YCVideoPlayer 3.x.
package org.yczbj.ycvideoplayerlib.manager;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

public class VideoPlayerManager {
    private static VideoPlayerManager sInstance;
    private VideoPlayer mVideoPlayer;

    public static synchronized VideoPlayerManager instance() {
        if (sInstance == null) sInstance = new VideoPlayerManager();
        return sInstance;
    }

    public VideoPlayer getCurrentVideoPlayer() {
        return mVideoPlayer;
    }

    public void setCurrentVideoPlayer(VideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer) releaseVideoPlayer();
        mVideoPlayer = videoPlayer;
    }

    public void suspendVideoPlayer() {
        if (mVideoPlayer != null) mVideoPlayer.pause();
    }

    public void resumeVideoPlayer() {
        if (mVideoPlayer != null) mVideoPlayer.restart();
    }

    public void releaseVideoPlayer() {
        if (mVideoPlayer != null) mVideoPlayer.release();
        mVideoPlayer = null;
    }

    /** No full-screen or small-window mode exists here, so back is never consumed. */
    public boolean onBackPressed() {
        return false;
    }
}
