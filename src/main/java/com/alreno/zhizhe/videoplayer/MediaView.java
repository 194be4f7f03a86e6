/*
 * Full player view around MyVideoView with a seek bar, time labels, separate play and pause
 * buttons, a down bar and a back button. start() sets the source, and onPrepared() shows the
 * duration and installs a completion handler but does not start playback. play() starts it,
 * restarts a one-second Timer whose ticks reach the UI thread as message 1, and queues message 2
 * to hide the down and back views after five seconds. Touching the video shows those views again
 * and holds off the hide until five seconds after release. The tracking flag keeps Timer ticks
 * from moving the seek bar while the user drags it.
 */
package com.alreno.zhizhe.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alreno.zhizhe.R;
import com.alreno.zhizhe.utils.ScreenUtils;
import com.alreno.zhizhe.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MediaView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {
    /**
     * Measured size of the video before going full screen, restored by zoomOutPlayView(); it stays
     * 0 until zoomInPlayView() runs.
     */
    private int defaultHeight = 0;
    private int defaultWidth = 0;
    private Context context;
    private MyVideoView videoView;
    private SeekBar sb;
    private TextView tv_process_date;
    private TextView tv_all_date;
    private ImageView iv_full_screen;
    private ImageView viewPlay;
    private View viewPause;
    private boolean playing;
    private Timer timer;
    private int progress;
    private View viewBack;
    private Handler handler;
    private TimerTask task;
    private int mHeight;
    private boolean isFullScreen;
    private View viewDown;
    /**
     * True while the down bar (and, in full screen, the back button) is shown; message 2 clears
     * it.
     */
    private boolean showIng;
    private View viewAll;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, message 1 leaves
     * the seek bar and label alone.
     */
    private boolean tracking;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_player_view, this, true);
        videoView = view.findViewById(R.id.surface_view);
        sb = view.findViewById(com.mob.secverify.R.id.progress_bar);
        sb.setOnSeekBarChangeListener(this);
        tv_process_date = view.findViewById(R.id.tv_current_time);
        tv_all_date = view.findViewById(R.id.tv_total_time);
        iv_full_screen = view.findViewById(R.id.view_zoom_in_or_out);
        iv_full_screen.setOnClickListener(this);
        viewPlay = view.findViewById(R.id.view_play);
        viewPlay.setOnClickListener(this);
        viewPause = view.findViewById(R.id.view_pause);
        viewPause.setOnClickListener(this);
        viewBack = view.findViewById(com.alreno.zhizhe.R.id.view_back);
        viewBack.setOnClickListener(this);
        viewDown = view.findViewById(R.id.view_down);
        viewAll = view.findViewById(com.hyphenate.easeui.R.id.view_all);

        videoView.setOnTouchListener(this);

        // Message 1 copies the player position in milliseconds to the seek bar and whole seconds
        // to the label unless a drag is in progress; message 2 hides the overlay views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && !tracking) {
                    sb.setProgress(videoView.getCurrentPosition());
                    tv_process_date.setText(Utils.secToTime((long) (videoView.getCurrentPosition() / 1000)));
                } else if (msg.what == 2) {
                    viewDown.setVisibility(GONE);
                    viewBack.setVisibility(GONE);
                    showIng = false;
                }

                super.handleMessage(msg);
            }
        };

        //设置圆角
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(ScreenUtils.dip2px(6)));
        videoView.setClipToOutline(true);
    }

    /**
     * 开始播放，从头播放
     * @param path
     */
    public void start(String path){
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(this);
    }

    /**
     * 继续播放
     */
    public void play(){
        // Re-seeks to the current position, so start() resumes where a pause left off.
        videoView.seekTo(videoView.getCurrentPosition());
        playing = true;
        videoView.start();
        // Each call makes a new Timer; the previous one is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // The first tick runs at once, then one follows every 1000 ms.
        timer.schedule(task, 0, 1000);
        // Hides the overlay five seconds after playback starts, unless a touch removes the queued
        // message first.
        handler.sendEmptyMessageDelayed(2, 5000);

        viewPlay.setVisibility(GONE);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        videoView.pause();
        // timer is null until play() has run at least once.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds, and integer division gives seconds, e.g. 65400 becomes 65.
        tv_process_date.setText(Utils.secToTime((long) (progress / 1000)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses without cancelling the Timer; the tracking flag alone stops its ticks from
        // overwriting the thumb.
        tracking = true;
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Because the Timer kept running, only playback needs restarting here; its next tick
        // resumes the updates.
        videoView.seekTo(seekBar.getProgress());
        videoView.start();
        playing = true;
        viewPlay.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share one toggle: playing decides whether to pause and show the play
        // button, or to play and show the pause button.
        switch (v.getId()) {
            case com.alreno.zhizhe.R.id.view_pause:
            case R.id.view_play:
                if (playing) {
                    pause();
                    playing = false;
                    viewPlay.setVisibility(VISIBLE);
                    viewPause.setVisibility(GONE);
                } else {
                    play();
                    playing = true;
                    viewPlay.setVisibility(GONE);
                    viewPause.setVisibility(VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Max is in milliseconds to match getCurrentPosition() and seekTo().
        sb.setMax(videoView.getDuration());
        // Moves to a point near the start without starting playback; play() must be called to
        // begin.
        videoView.seekTo(100);
        tv_process_date.setText(Utils.secToTime((long) (videoView.getCurrentPosition() / 1000)));
        tv_all_date.setText(Utils.secToTime((long) (videoView.getDuration() / 1000)));

        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds to 0, resets the bar and reveals the overlay and play button. It also
                // clears playing, so the next click calls play().
                videoView.seekTo(0);
                sb.setProgress(0);
                playing = false;
                viewDown.setVisibility(VISIBLE);
                if(isFullScreen){
                    viewBack.setVisibility(VISIBLE);
                }
                showIng = true;
                viewPlay.setImageResource(R.drawable.ic_play);
                viewPlay.setVisibility(VISIBLE);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true to consume the gesture so MOVE and UP arrive here. DOWN shows the overlay
        // and drops any queued hide, and UP queues a new hide five seconds later.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                viewDown.setVisibility(VISIBLE);
                if(isFullScreen){
                    viewBack.setVisibility(VISIBLE);
                }
                showIng = true;
                if (showIng) {
                    handler.removeMessages(2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (showIng) {
                    handler.removeMessages(2);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.sendEmptyMessageDelayed(2, 5000);
                break;
        }

        return true;
    }

    public boolean isPlaying(){
        return videoView.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the Timer thread from posting to the handler after the view leaves
        // the window.
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Acts only in landscape: it asks the Activity for portrait and puts back the size saved by
     * zoomInPlayView(). The context must be an Activity for the cast to succeed.
     */
    private void zoomOutPlayView() {
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoView.getLayoutParams().height = defaultHeight;
            videoView.getLayoutParams().width = defaultWidth;
        }
    }

    /**
     * Saves the current measured size, then in portrait asks for landscape and swaps the screen
     * dimensions. For example, a screen reported as 1080 wide and 2340 high gives the video a
     * width of 2340 and a height of 1080.
     */
    private void zoomInPlayView() {
        defaultHeight = videoView.getMeasuredHeight();
        defaultWidth = videoView.getMeasuredWidth();
        int height = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoView.getLayoutParams().height = width;
            videoView.getLayoutParams().width = height;
        }
    }
}
