// Stand-in for XPopup.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/** Shows getImplLayoutId() in a full-screen dialog over the activity; a tap on the dimmed rest dismisses. */
public abstract class BasePopupView extends FrameLayout {
    public boolean dismissOnTouchOutside = true;
    int gravity = Gravity.CENTER;
    private Dialog mDialog;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    protected abstract int getImplLayoutId();

    protected void initPopupContent() {
        View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        ((LayoutParams) content.getLayoutParams()).gravity = gravity;
        content.setClickable(true);
        addView(content);
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (mDialog == null) {
            initPopupContent();
            onCreate();
            mDialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(this);
            mDialog.setOnKeyListener((d, keyCode, e) -> keyCode == KeyEvent.KEYCODE_BACK
                    && (e.getAction() != KeyEvent.ACTION_DOWN || onKeyDown(keyCode, e)));
        }
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    public boolean isShow() {
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        dismiss();
        return true;
    }
}
