/*
 * Configurable centered confirm dialog whose look is driven by a BaseDialogForAndroidBean.
 * initPopupContent first picks which views show from the bean's type. It then applies any
 * non-empty texts, hints and positive length limits from the bean, and wires the buttons. Confirm
 * passes both trimmed inputs to the listener, and cancel calls onCancel; both dismiss the popup
 * afterwards.
 */
package com.alreno.zhizhe.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.bean.BaseDialogForAndroidBean;
import com.alreno.zhizhe.utils.ZhiZheUtils;

/**
 * Android通用的 “取消” “确定” 提示选择弹窗
 */
public class BaseDialogForAndroidCenterPopup extends CenterPopupView {

    // 接口回调
    private BaseDialogListener mSelectListener;

    // 弹窗的配置
    private BaseDialogForAndroidBean mBean;
    /**
     * Kept as a field because the text watcher and the confirm handler both read it after
     * initPopupContent returns.
     */
    private EditText etInput1;

    public BaseDialogForAndroidCenterPopup(Context context, BaseDialogForAndroidBean bean, BaseDialogListener listener) {
        super(context);
        this.mSelectListener = listener;
        this.mBean = bean;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        View viewInput = findViewById(R.id.view_input);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvEnabled = findViewById(R.id.tv_enabled);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        View layoutInput2 = findViewById(R.id.layout_input2);
        etInput1 = findViewById(R.id.et_input1);
        EditText etInput2 = findViewById(R.id.et_input2);

        // Type1 shows title and confirm only; Type2 adds content and cancel; Type3 adds one input;
        // Type4 shows two inputs and hides content. Type5 only hides content and shows cancel,
        // leaving the input views as the layout sets them. In Type3 and Type4 the confirm button
        // starts disabled.
        switch (mBean.getType()) {
            case Type1:
                tvCancel.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                viewInput.setVisibility(View.GONE);
                break;
            case Type2:
                tvContent.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                viewInput.setVisibility(View.GONE);
                break;
            case Type3:
                tvEnabled.setEnabled(false);
                tvContent.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                viewInput.setVisibility(View.VISIBLE);
                etInput1.setHint("输入");
                etInput1.setVisibility(View.VISIBLE);
                etInput2.setVisibility(View.GONE);
                layoutInput2.setVisibility(View.GONE);
                break;
            case Type4:
                tvEnabled.setEnabled(false);
                tvContent.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                viewInput.setVisibility(View.VISIBLE);
                etInput1.setVisibility(View.VISIBLE);
                etInput2.setVisibility(View.VISIBLE);
                layoutInput2.setVisibility(View.VISIBLE);
                break;
            case Type5:
                tvContent.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
        }
        // Each override applies only to non-empty text, so the layout's default text stays
        // otherwise; the getters must not return null because isEmpty is called on them. A bean
        // hint1 also replaces the hint Type3 set above.
        if (!mBean.getCancelText().isEmpty()) {
            tvCancel.setText(mBean.getCancelText());
        }
        if (!mBean.getEnableText().isEmpty()) {
            tvEnabled.setText(mBean.getEnableText());
        }
        if (!mBean.getTitle().isEmpty()) {
            tvTitle.setText(mBean.getTitle());
        }
        if (!mBean.getContent().isEmpty()) {
            tvContent.setText(mBean.getContent());
        }
        if (!mBean.getHint1().isEmpty()) {
            etInput1.setHint(mBean.getHint1());
        }
        if (!mBean.getHint2().isEmpty()) {
            etInput2.setHint(mBean.getHint2());
        }
        // Only a positive length installs a LengthFilter; for example, 20 caps the first input at
        // 20 characters, and 0 or less leaves it unlimited.
        if (mBean.getContentLength1() > 0) {
            etInput1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBean.getContentLength1())});
        }
        if (mBean.getContentLength2() > 0) {
            etInput2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mBean.getContentLength2())});
        }

        // Only the first input is watched, so in Type4 the second input never affects whether
        // confirm is enabled.
        etInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (mBean.getType()) {
                    case Type3:
                    case Type4:
                        // Trimming means text of only spaces, such as "   ", keeps confirm
                        // disabled.
                        tvEnabled.setEnabled(!etInput1.getText().toString().trim().isEmpty());
                        break;
                }
            }
        });

        // The listener runs before the delayed dismiss is queued, so it sees the popup still
        // showing.
        tvCancel.setOnClickListener(v -> {
            if (ZhiZheUtils.isFastClick())
                return;

            if (mSelectListener != null)
                mSelectListener.onCancel();
            dismissThisPopup();
        });

        // Inputs are read when confirm is tapped, so hidden inputs pass their current text, which
        // is empty unless filled in.
        tvEnabled.setOnClickListener(v -> {
            if (ZhiZheUtils.isFastClick())
                return;

            if (mSelectListener != null)
                mSelectListener.onSelect(etInput1.getText().toString().trim(), etInput2.getText().toString().trim());
            dismissThisPopup();
        });
    }

    /**
     * The dismiss is posted to run 10 ms later on the view's message queue, after the current
     * click handler has returned.
     */
    public void dismissThisPopup() {
        postDelayed(this::dismiss, 10);
    }

    // 接口回调
    public interface BaseDialogListener {
        /**
         * Receives trimmed text from the first and second input fields.
         */
        void onSelect(String input1, String input2);

        void onCancel();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_center_base_for_android;
    }
}
