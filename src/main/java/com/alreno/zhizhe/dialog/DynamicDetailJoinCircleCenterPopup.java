/*
 * Centered popup asking the user to join a circle, with an avatar, a title and wording chosen by
 * price. Closing through the cancel icon or the back key calls onCancel; tapping join calls
 * onSelect but leaves the popup open. The listener is called without null checks, so a non-null
 * listener is required.
 */
package com.alreno.zhizhe.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.bean.CircleBean;
import com.alreno.zhizhe.utils.ImageLoadUtils;
import com.alreno.zhizhe.utils.ZhiZheUtils;
import com.alreno.zhizhe.widget.CardRoundedImageView;

import java.math.BigDecimal;

/**
 * 动态详情对应的圈子加入的选择弹窗
 */
public class DynamicDetailJoinCircleCenterPopup extends CenterPopupView {

    // 接口回调
    private BaseDialogListener mSelectListener;

    private CircleBean mBean;

    public DynamicDetailJoinCircleCenterPopup(Context context, CircleBean bean, BaseDialogListener listener) {
        super(context);
        this.mSelectListener = listener;
        this.mBean = bean;
    }

    /**
     * Back calls onCancel before the default handling, which may also close the popup.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mSelectListener.onCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        CardRoundedImageView ivAvatar = findViewById(R.id.iv_avatar);
        TextView tvCircleTitle = findViewById(R.id.tv_circle_title);
        TextView tvJoinCircleText = findViewById(R.id.tv_join_circle_text);
        TextView tvJoinCircle = findViewById(R.id.tv_join_circle);
        View ivCancel = findViewById(R.id.iv_cancel);

        ImageLoadUtils.loadImage(mBean.getAvatar(), ivAvatar);
        tvCircleTitle.setText(mBean.getTitle());
        // 付费圈子
        if (!mBean.getLimitFree() && mBean.getPrice().compareTo(new BigDecimal(0)) > 0) {
            tvJoinCircleText.setText("加入圈子，一起探索有趣的事情");
            tvJoinCircle.setText("立即加入");
        } else {
            tvJoinCircleText.setText("加入圈子，无限次查看圈子内容");
            tvJoinCircle.setText("免费加入");
        }
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick())
                    return;

                // onCancel is called before the delayed dismiss is queued.
                mSelectListener.onCancel();
                dismissThisPopup();

            }
        });

        tvJoinCircle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick())
                    return;

                // The popup is not dismissed here, so the listener must close it if needed.
                mSelectListener.onSelect();
            }
        });
    }

    /**
     * Posts dismiss to run 10 ms later, after the current handler returns.
     */
    public void dismissThisPopup() {
        postDelayed(this::dismiss, 10);
    }

    // 接口回调
    public interface BaseDialogListener {
        void onSelect();

        void onCancel();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_center_join_circle_for_dynamic_detail;
    }
}
