/*
 * Shows a full-screen translucent dialog offering three ways to post into a circle: a question, a
 * dynamic post or a link. The circle id and owner flag are read from the arguments bundle when the
 * view is created. Each option opens its publishing screen with that id and then closes the
 * dialog. A bitmap supplied by the caller becomes the backdrop; it may arrive before or after the
 * view exists, so both setBg and onViewCreated apply it, and onDestroy recycles it.
 */
package com.alreno.zhizhe.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.maincircle.activity.PublishDynamicActivity;
import com.alreno.zhizhe.maincircle.activity.PublishLinkActivity;
import com.alreno.zhizhe.maincircle.activity.PublishQuestionActivity;
import com.alreno.zhizhe.mvpbase.BaseActivity;
import com.alreno.zhizhe.utils.ZhiZheUtils;

/**
 * 发表
 */
public class PublishInCircleDialog extends DialogFragment {
    private View bg;
    private Bitmap bgBitmap;

    /**
     * Stays 0 when there are no arguments or the key is absent, and is passed unchanged to every
     * publish screen.
     */
    private Long mCircleId = 0L;
    private Boolean mIsCircleOwner = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are read here rather than in onCreate, so both fields hold their defaults
            // until the view is created.
            mCircleId = bundle.getLong("circleId", 0L);
            mIsCircleOwner = bundle.getBoolean("isCircleOwner", false);
        }
        return inflater.inflate(R.layout.dialog_publish_in_circle_select, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme with no title lets the layout cover the calling screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // Done in onStart because the dialog window is available by then; MATCH_PARENT in
                // both directions makes it fill the screen.
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
                dialogWindow.setWindowAnimations(R.style.mystyle);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.translate).init();
        // These calls change the host activity's window, not the dialog window.
        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick reports a rapid repeat, the tap is ignored.
                if (ZhiZheUtils.isFastClick())
                    return;
                dismiss();
            }
        });

        //发表问题
        view.findViewById(R.id.tv_publish_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick())
                    return;
                // For circle owners, a toast is shown instead of the question screen, and the
                // dialog stays open.
                if (mIsCircleOwner) {
                    ((BaseActivity) getActivity()).toastShow("圈主暂时无法发起提问");
                    return;
                }
                PublishQuestionActivity.Companion.launchActivity(getActivity(), null, false, mCircleId);
                // dismissAllowingStateLoss does not throw if the host's state was already saved
                // while the new activity was starting, which plain dismiss would.
                dismissAllowingStateLoss();
            }
        });

        //发表动态
        view.findViewById(R.id.tv_publish_dynamic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick())
                    return;
                PublishDynamicActivity.Companion.launchActivity(getActivity(), null, false, mCircleId);
                dismissAllowingStateLoss();
            }
        });

        //发表链接
        view.findViewById(R.id.tv_publish_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick())
                    return;
                PublishLinkActivity.Companion.launchActivity(getActivity(), mCircleId);
                dismissAllowingStateLoss();
            }
        });

        // The backdrop view id comes from the easeui library's R class.
        bg = view.findViewById(com.hyphenate.easeui.R.id.view_all);
        // Applies a bitmap that setBg stored before the view existed.
        if (bgBitmap != null) {
            bg.setBackground(new BitmapDrawable(bgBitmap));
        }

    }

    /**
     * Stores the bitmap and applies it at once if the view is built, so either order of setBg and
     * view creation leaves the backdrop set.
     */
    public void setBg(Bitmap bitmap) {
        this.bgBitmap = bitmap;
        if (bg != null) {
            bg.setBackground(new BitmapDrawable(bgBitmap));
        }
    }

    @Override
    public void onDestroy() {
        // Recycles the bitmap, so the caller must not draw it after this dialog is destroyed.
        if (bgBitmap != null) {
            bgBitmap.recycle();
        }
        bgBitmap = null;
        super.onDestroy();
    }
}
