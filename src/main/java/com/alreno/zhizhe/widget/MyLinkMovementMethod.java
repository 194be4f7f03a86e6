/*
 * Handles link taps in a TextView like LinkMovementMethod. When a finger lifts and the base class
 * did not handle the touch, it calls performClick on the TextView's parent, if that is a
 * ViewGroup, so taps on plain text reach the enclosing layout.
 */
package com.alreno.zhizhe.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class MyLinkMovementMethod extends LinkMovementMethod {

    private static MyLinkMovementMethod sInstance;

    /**
     * One shared instance, created on the first call.
     */
    public static MyLinkMovementMethod getInstance() {

        if (sInstance == null) {
            sInstance = new MyLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

        boolean handled = super.onTouchEvent(widget, buffer, event);
        // 未点中链接时把点击交给父布局
        if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).performClick();
            }
        }
        return handled;
    }
}
