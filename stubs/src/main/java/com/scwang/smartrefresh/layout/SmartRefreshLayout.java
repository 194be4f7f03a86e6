// Stand-in for SmartRefreshLayout 1.x.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Holds its content; a pull down at the top refreshes. */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mSlop;
    private OnRefreshListener mRefreshListener;
    private boolean mRefreshing;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Only clears the flag; there is no header to animate back as SmartRefreshLayout does.
        mRefreshing = false;
        return this;
    }

    /** Returns false while a refresh is still running; otherwise posts the refresh call. */
    @Override
    public boolean autoRefresh() {
        if (mRefreshing) return false;
        mRefreshing = true;
        mHandler.post(() -> {
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        });
        return true;
    }

    /** True for a pull down while the content is at its top. */
    private boolean pulledDown(float dy) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return dy > mSlop && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mDownY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && pulledDown(e.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any pull past the touch slop refreshes on release, whereas SmartRefreshLayout needs the
        // header dragged past its trigger height and shows it moving.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && pulledDown(e.getY() - mDownY)) autoRefresh();
        return true;
    }
}
