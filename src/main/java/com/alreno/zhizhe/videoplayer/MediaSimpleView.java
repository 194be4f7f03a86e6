/*
 * Wraps a MyVideoView in a compact player with a seek bar, elapsed and total time labels and a
 * play/pause button. start() sets the source, and onPrepared() fills in the duration and calls
 * play(). play() starts playback, a one-second Timer and a five-second delayed reveal of the play
 * button. The Timer thread never touches views itself: it posts message 1 to the handler, which
 * copies the player position in milliseconds onto the seek bar and label on the UI thread.
 * Dragging the seek bar pauses playback and cancels the Timer, and releasing it seeks and starts a
 * new Timer.
 */
package com.alreno.zhizhe.videoplayer;

import android.content.Context;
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
import com.alreno.zhizhe.utils.LogCat;
import com.alreno.zhizhe.utils.ScreenUtils;
import com.alreno.zhizhe.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MediaSimpleView extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {
    private Context context;
    private MyVideoView videoView;
    private SeekBar sb;
    private TextView tv_process_date;
    private TextView tv_all_date;
    private ImageView iv_full_screen;
    private ImageView iv_play_or_pause;
    /**
     * Set true whenever playback is started here, and set false by onClick after pause() or on
     * completion; onClick reads it to choose between pause() and play().
     */
    private boolean playing;
    private Timer timer;
    private int progress;
    private Handler handler;
    private TimerTask task;
    private int mHeight;
    private boolean isFullScreen;
    private boolean showIng;

    public MediaSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_player_view_simple, this, true);
        videoView = view.findViewById(R.id.surface_view);
        sb = view.findViewById(com.mob.secverify.R.id.progress_bar);
        sb.setOnSeekBarChangeListener(this);
        tv_process_date = view.findViewById(R.id.tv_current_time);
        tv_all_date = view.findViewById(R.id.tv_total_time);
        iv_full_screen = view.findViewById(R.id.view_zoom_in_or_out);
        iv_full_screen.setOnClickListener(this);
        iv_play_or_pause = view.findViewById(R.id.view_play);
        iv_play_or_pause.setOnClickListener(this);
        videoView.setOnTouchListener(this);

        // Runs on the thread that built the view. Message 1 refreshes the seek bar and elapsed
        // label from the player position, and message 2 shows the play/pause button. The position
        // and the seek bar both use milliseconds, while the label gets whole seconds, e.g. 65400
        // ms gives 65.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    sb.setProgress(videoView.getCurrentPosition());
                    tv_process_date.setText(Utils.secToTime((long) (videoView.getCurrentPosition() / 1000)));
                } else if (msg.what == 2) {
                    iv_play_or_pause.setVisibility(View.VISIBLE);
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
        // Playback only begins once onPrepared fires and calls play().
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(this);
    }

    /**
     * 继续播放
     */
    public void play(){
        // Re-seeks to the current position before starting, so playback resumes from where it
        // stopped.
        videoView.seekTo(videoView.getCurrentPosition());
        playing = true;
        videoView.start();
        LogCat.e("--->播放");
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // Fires immediately and then every 1000 ms, so the label updates at once and then once a
        // second.
        timer.schedule(task, 0, 1000);
        // After 5000 ms this Runnable sends message 2, which makes the play/pause button visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        }, 5000);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        videoView.pause();
        LogCat.e("--->暂停");
        // Before the first play() there is no timer to cancel.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seek bar progress is in milliseconds, so dividing by 1000 gives whole seconds for the
        // label; this runs for Timer updates as well as user drags.
        tv_process_date.setText(Utils.secToTime((long) (progress / 1000)));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing and cancelling the Timer while dragging stops its updates from fighting the
        // user's thumb position.
        videoView.pause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds, matching the max set from getDuration(), so it can be
        // passed to seekTo directly.
        videoView.seekTo(seekBar.getProgress());
        videoView.start();
        playing = true;
        // A fresh Timer is required here because a cancelled java.util.Timer cannot schedule new
        // tasks.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        // The single handled id is view_play; play() and pause() do the work and playing records
        // the new state.
        switch (v.getId()) {

            case R.id.view_play:
                if (playing) {
                    pause();
                    playing = false;
                } else {
                    play();
                    playing = true;
                }
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogCat.e("--->视频加载成功");
        // Max is set in milliseconds, so the positions read on each Timer tick map straight onto
        // it.
        sb.setMax(videoView.getDuration());
        videoView.seekTo(100);
        tv_process_date.setText(Utils.secToTime((long) (videoView.getCurrentPosition() / 1000)));
        tv_all_date.setText(Utils.secToTime((long) (videoView.getDuration() / 1000)));
        iv_play_or_pause.setVisibility(View.VISIBLE);

        // Playback starts automatically as soon as the source is ready.
        play();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the progress ticks, rewinds to the start and shows the play button, with
                // playing cleared so the next click goes through play().
                timer.cancel();
                videoView.seekTo(0);
                sb.setProgress(0);
                playing = false;
                showIng = true;
                iv_play_or_pause.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the video, so DOWN, MOVE and UP all reach this
        // method.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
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
                // Five seconds after the finger lifts, message 2 shows the play/pause button.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                }, 5000);
                break;
        }

        return true;
    }

    public boolean isPlaying(){
        return videoView.isPlaying();
    }
}
