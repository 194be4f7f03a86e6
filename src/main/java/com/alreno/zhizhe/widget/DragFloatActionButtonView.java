/*
 * A draggable floating button, 48dp square, added straight to the window manager as an
 * application-level overlay that shows an upload state. Touch events move the overlay window by
 * rewriting its layout params. On release it snaps to the left or right edge and saves x/y to
 * shared preferences, which the constructor and show() read back. Click and long-click listeners
 * are wrapped so they fire only when no drag happened in the last 500 ms and no loading animation
 * runs. setProgress switches between a spinning loading icon, a success look and an error look,
 * and the window stays attached until destory removes it.
 */
package com.alreno.zhizhe.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alreno.zhizhe.R;
import com.alreno.zhizhe.utils.LogCat;
import com.alreno.zhizhe.utils.ScreenUtils;
import com.alreno.zhizhe.utils.SharedPreferencesUtil;

public class DragFloatActionButtonView extends RelativeLayout {
    private String TAG = getClass().getSimpleName() + "----";

    /**
     * 0 is success or idle, 1 is loading and -1 is error, all set by setProgress; hide() does
     * nothing while this is -1, so an error stays on screen.
     */
    public int currentState = 0;
    private WindowManager.LayoutParams wmParams;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 3;
    private static final int BUTTOM = 4;
    /**
     * Touch offset inside the view at ACTION_DOWN, subtracted from the raw screen coordinates so
     * the button keeps its grab point while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Last raw screen coordinates of the touch, read by updateViewPosition().
     */
    private float x;
    private float y;
    private WindowManager wm;
    private OnLongClickListener listener;
    /**
     * Registered with the superclass in place of the caller's listener; returning !isTouch
     * consumes a long press made without dragging, so the platform skips the click that would
     * follow it.
     */
    private OnLongClickListener mListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            LogCat.e(TAG + "是否长按？==" + !isTouch);
            if (listener != null && !isTouch && !isLoading) {
                listener.onLongClick(view);
            }
            return !isTouch;
        }
    };
    private OnClickListener clickListener;
    /**
     * Forwards the click only when no drag is in progress and nothing is loading.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            LogCat.e(TAG + "是否点击？==" + !isTouch);
            if (clickListener != null && !isTouch && !isLoading) {
                clickListener.onClick(view);
            }
        }
    };
    /**
     * Set once movement passes the threshold, so later moves in the same gesture drag without
     * re-checking it.
     */
    private boolean isScroll;
    private int screenWidth;
    private int screenHeight;
    private int dpi;
    /**
     * True from the first drag move until 500 ms after release, which blocks clicks and long
     * clicks.
     */
    private boolean isTouch = false;

    private CircleProgressBar mProgressBar;
    private ImageView mIv;
    private ImageView mIvbg;
    private ImageView mIvLoading;
    private RotateAnimation rotate;
    private boolean isLoading = false;

    public DragFloatActionButtonView(Activity context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_drag_float_view, this);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mIv = rootView.findViewById(R.id.iv_add);
        mIvbg =rootView.findViewById(R.id.iv_bg);
        mIvLoading = rootView.findViewById(R.id.iv_loading);
        mProgressBar.setProgress(0);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Holds 48dp converted to pixels, not a density; it is both the button side and the base
        // of the drag threshold.
        dpi = ScreenUtils.dip2px(48);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        wmParams = new WindowManager.LayoutParams();
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = 1;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = dpi;
        wmParams.height = dpi;
        // Subtraction binds tighter than the shift, so this is (screenHeight - dpi) / 2, e.g.
        // (1920 - 144) >> 1 = 888, centring the button vertically.
        wmParams.y = screenHeight - dpi >> 1;
        // The view is added before the saved position is applied because updateViewLayout needs an
        // attached view.
        wm.addView(this, wmParams);

        int x = SharedPreferencesUtil.getInt("drag_float_view_x", 0);
        int y = SharedPreferencesUtil.getInt("drag_float_view_y", 0);
        LogCat.e("保存的---> x坐标 " + x);
        LogCat.e("保存的---> y坐标 " + y);
        // A saved position counts only if a coordinate is positive; a never-saved or (0,0)
        // position falls back to the right edge.
        if (x > 0 || y > 0) {
            wmParams.x = x;
            wmParams.y = y;
            wm.updateViewLayout(this,wmParams);
        } else {
            updateViewPosition(RIGHT);
        }
        // Starts hidden until show() is called.
        hide();
    }

    /**
     * Reapplies the stored position when it differs from the current params, then makes the view
     * visible unless it is already shown.
     */
    public void show() {
        int x = SharedPreferencesUtil.getInt("drag_float_view_x", 0);
        int y = SharedPreferencesUtil.getInt("drag_float_view_y", 0);
        if (x>0 || y>0){
            if (x != wmParams.x || y != wmParams.y){
                wmParams.x = x;
                wmParams.y = y;
                wm.updateViewLayout(this,wmParams);
            }
        }
        if (isShown()) {
            return;
        }
        setVisibility(View.VISIBLE);

    }

    public void hide() {
        if (currentState <0) {
            return;
        }
        setVisibility(View.GONE);
    }

    /**
     * Removes the overlay synchronously.
     */
    public void destory() {
        hide();
        wm.removeViewImmediate(this);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        super.setOnClickListener(mClickListener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.listener = l;
        super.setOnLongClickListener(mListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Offsets relative to the view, unlike the raw screen coordinates above.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    isTouch = true;
                    LogCat.e(TAG + "滑动");
                    updateViewPosition();
                    isScroll = true;
                } else {
                    // 移动超过按钮尺寸的三分之一才视为拖动
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3 || Math.abs(mTouchStartY - event.getY()) > dpi / 3) {
                        // With dpi 144 px the threshold is 48 px on either axis; smaller jitter
                        // leaves a tap or long press intact.
                        isTouch = true;
                        LogCat.e("滑动");
                        updateViewPosition();
                        isScroll = true;
                    } else {
                        LogCat.e(TAG + "非滑动");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    // Snapping and saving happen only after a real drag.
                    autoView();
                }
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                // The platform performs the click after ACTION_UP, so clearing isTouch 500 ms
                // later keeps a drag release from also counting as a click.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogCat.e(TAG + "非滑动");
                        isTouch = false;
                    }
                }, 500);

                break;
        }
        // The superclass still runs its own click and long-click detection on every event.
        return super.onTouchEvent(event);
    }

    /**
     * Snaps to the edge nearer the button's centre and persists the result. With screenWidth 1080
     * and width 144, a left coordinate below 468 goes left.
     */
    private void autoView() {
        int location[] = new int[2];
        getLocationOnScreen(location);
        LogCat.e("--->location[0] = " + location[0]);
        LogCat.e("--->location[1] = " + location[1]);
        LogCat.e("--->screenWidth = " + screenWidth);
        LogCat.e("--->getMeasuredWidth() = " + getMeasuredWidth());

        //半
        if (location[0] < screenWidth / 2 - getMeasuredWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);

        }
        SharedPreferencesUtil.saveData("drag_float_view_x",wmParams.x);
        SharedPreferencesUtil.saveData("drag_float_view_y",wmParams.y);


    }

    /**
     * Each case changes only one axis; horizontal cases keep a 16dp margin, e.g. RIGHT at 3x
     * density gives 1080 - 144 - 48 = 888.
     */
    private void updateViewPosition(int l) {
        LogCat.e("--->updateViewPosition l = " + l);
        if (wmParams == null) {
            return;
        }
        switch (l) {
            case RIGHT:
                int x = screenWidth - dpi - ScreenUtils.dip2px(16);
                wmParams.x = x;
                LogCat.e("--->screenWidth = " + screenWidth);
                LogCat.e("--->dpi = " + dpi);
                LogCat.e("--->wmParams.x = " + x);
                break;
            case LEFT:
                wmParams.x = ScreenUtils.dip2px(16);
                break;
            case TOP:
                wmParams.y = ScreenUtils.dip2px(48 - 4);
                break;
            case BUTTOM:
                wmParams.y = screenHeight - dpi + ScreenUtils.dip2px(50);
                break;
        }
        wm.updateViewLayout(this, wmParams);
    }


    /**
     * Follows the finger: raw position minus grab offset, shifted up by screenHeight / 25 (integer
     * division, 76 px on a 1920 px screen).
     */
    private void updateViewPosition() {
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY - screenHeight / 25);
        wm.updateViewLayout(this, wmParams);
    }

    /**
     * 0 or 100 shows success, negatives show error, and both snap and save the position through
     * autoView; any other value, including above 100, shows loading.
     */
    public void setProgress(int progress) {
        if (progress == 0 || progress == 100) {
            currentState = 0;
            uploadState();
            autoView();
        }else if (progress < 0) {
            currentState = -1;
            uploadState();
            autoView();
        }else {
            currentState = 1;
            // The loading animation starts only once per loading run.
            if (!isLoading){
                mIv.setVisibility(GONE);
                startAnimation();
            }
        }
    }

    /**
     * Clears isLoading so clicks work again and restores the plain icon over the success
     * background.
     */
    private void stopAnimation() {
        isLoading = false;
        if (null != rotate) {
            rotate.cancel();
            rotate = null;
        }
        mIvbg.setImageResource(R.drawable.ic_bg_suc_blue);
        mIv.setVisibility(VISIBLE);
        mIvLoading.setVisibility(GONE);
    }

    private void startAnimation() {
        mIvbg.setImageResource(R.drawable.ic_bg_suc_loading_blue);
        mIv.setVisibility(GONE);
        mIvLoading.setVisibility(VISIBLE);
        if (null == rotate) {
            // Spins around the view centre, one turn per 600 ms with no end; the instance is
            // reused until stopAnimation drops it.
            rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lirInterpolator = new LinearInterpolator();
            rotate.setInterpolator(lirInterpolator);
            rotate.setDuration(600);//设置动画持续周期
            rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
            rotate.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        }
        mIvLoading.setAnimation(rotate);
        isLoading = true;
    }

    /**
     * Hides the progress bar and shows the final icon, with a blue background for success and a
     * red one for error.
     */
    private void uploadState() {
        mIv.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);

        if (currentState != 1){
            stopAnimation();
        }
        if (currentState == 0){
            mIvbg.setImageResource(R.drawable.ic_bg_suc_blue);
            mIv.setImageResource(R.drawable.ic_upload_suc_white);
        }else if (currentState == -1){
            mIvbg.setImageResource(R.drawable.ic_bg_err_red);
            mIv.setImageResource(R.drawable.ic_upload_suc_white);
        }
    }


    /*
     * 获取适合的fab大小的dpi
     * */
    private int dpi(int densityDpi) {
        // Each bound is inclusive: densityDpi 240 returns 72, while 241 returns 96.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return 36;
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return 48;
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return 72;
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return 96;
        } else {
            return 108;
        }
    }

}
