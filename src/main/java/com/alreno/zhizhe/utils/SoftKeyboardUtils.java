/*
 * Shows, hides and watches the soft keyboard. addOnSoftKeyBoardVisibleListener adds a layout
 * listener to the activity's decor view. On each layout pass it compares the visible window frame
 * with the view height and reports a shown flag and a keyboard height. The measured height and
 * last visibility are kept in static fields that every listener shares, and each new registration
 * resets them. openKeybord focuses an EditText and asks for the keyboard after a delay,
 * closeKeybord hides it, and isSoftInputShow checks window, input manager and focus state.
 */
package com.alreno.zhizhe.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

/**
 * 软键盘相关处理工具类
 */
public class SoftKeyboardUtils {

    public interface OnKeyboardListener {
        void onResult(boolean isShow, int keyboardHeight);
    }

    //软键盘的高度
    private static int keyboardHeight = 0;
    //软键盘显示隐藏临时变量
    private static boolean isVisiableForLast = false;

    //获取软键盘高度
    public static void addOnSoftKeyBoardVisibleListener(Activity activity, final OnKeyboardListener listener) {
        // The reset clears values that listeners added earlier also read and write, since the
        // fields are static.
        keyboardHeight = 0;
        isVisiableForLast = false;
        if (0 > 0) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();

        final View decorView1 = decorView;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isVisible;
                Rect r = new Rect();
                //获取当前界面可视部分
                decorView1.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom - r.top;
                //获取屏幕的高度
                final int screenHeight = decorView1.getHeight();
                // This is the visible share of the view height: 1200 visible out of 2000 gives
                // 0.6, which is below 0.8, so the keyboard counts as visible.
                final double showRatio = (double) visibleHeight / screenHeight;
                //通过反射读取状态栏高度
                int navigationHeight = 0;
                // The internal status_bar_height dimen is read by reflection. If that fails, the
                // height stays 0 and the keyboard height includes the status bar.
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    navigationHeight = activity.getApplicationContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                isVisible = showRatio < 0.8;
                if (isVisible) {
                    // The height is measured only when the keyboard goes from hidden to visible,
                    // so later layouts while it stays visible keep that first value. For example,
                    // 2000 minus 1200 minus a 60 px status bar gives 740.
                    if (isVisible != isVisiableForLast) {
                        keyboardHeight = screenHeight - visibleHeight - navigationHeight;
                    }
                }
                // The shown flag comes from isKeyboardShown, which uses a different test from the
                // ratio and can disagree with it. The height passed is the last one measured, even
                // while the keyboard is hidden.
                listener.onResult(isKeyboardShown(decorView1), keyboardHeight);
                isVisiableForLast = isVisible;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 强制打开软键盘
     *
     * @param mEditText 输入框
     */
    public static void openKeybord(final EditText mEditText) {
        if (mEditText == null) {
            return;
        }
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // new Handler() needs a Looper on the calling thread, such as the main thread. The input
        // request runs 200 ms after requestFocus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
        LogCat.e("mmmmm1 --> " + mEditText.getWindowToken());
    }

    public static boolean isSoftInputShow(Activity activity) {
        // All three checks must pass: a decor view exists, the input manager is active, and the
        // window has a focused view. This reflects input focus, not a measured keyboard size.
        return activity.getWindow().peekDecorView() != null &&
                ((InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE)).isActive() &&
                activity.getWindow().getCurrentFocus() != null;
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText mEditText) {
        if (mEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static boolean isKeyboardShown(View rootView) {
        if (rootView == null) {
            return false;
        }
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Compares the view's bottom with the bottom of the visible frame. At density 3 the
        // threshold is 300 px, so a 740 px gap counts as shown and a 120 px gap does not.
        int heightDiff = rootView.getBottom() - r.bottom;
        // Threshold size: dp to pixels, multiply with display density
        return heightDiff > 100 * dm.density;
    }
}
