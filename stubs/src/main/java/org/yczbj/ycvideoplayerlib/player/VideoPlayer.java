// Stand-in for YCVideoPlayer 3.x.
package org.yczbj.ycvideoplayerlib.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.yczbj.ycvideoplayerlib.controller.AbsVideoPlayerController;
import org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager;

import java.util.Map;

/** Holds the player state only; no media is decoded. */
public class VideoPlayer extends FrameLayout {
    public static final int STATE_IDLE = 0, STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_BUFFERING_PLAYING = 5,
            STATE_BUFFERING_PAUSED = 6, STATE_COMPLETED = 7;
    private AbsVideoPlayerController mController;
    private int mPlayerType, mState = STATE_IDLE;
    private String mUrl;
    private Map<String, String> mHeaders;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setController(AbsVideoPlayerController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        controller.setVideoPlayer(this);
        addView(controller, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public int getPlayerType() {
        return mPlayerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getState() {
        return mState;
    }

    public void start() {
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        // Any state jumps straight to playing; YCVideoPlayer starts only from idle and passes
        // through preparing first.
        setState(STATE_PLAYING);
    }

    public void pause() {
        if (mState == STATE_PLAYING) setState(STATE_PAUSED);
    }

    public void restart() {
        // Only paused resumes; YCVideoPlayer also resumes buffering-paused and reopens completed
        // or failed media.
        if (mState == STATE_PAUSED) setState(STATE_PLAYING);
    }

    public void release() {
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) mController.onPlayStateChanged(state);
    }
}
