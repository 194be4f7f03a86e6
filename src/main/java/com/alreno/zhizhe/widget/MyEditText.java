package com.alreno.zhizhe.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.alreno.zhizhe.listener.ResultListener;
import com.alreno.zhizhe.utils.LogCat;

/**
 * 自定义editText，重写了onTextContextMenuItem方法：
 * 1.可拦截粘贴
 * 2.可通知回调粘贴的内容
 */

public class MyEditText extends AppCompatEditText {

    /**
     * Paste is the only menu item handled here. It is compared against the platform id.
     */
    private static final int ID_PASTE = android.R.id.paste;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, ResultListener<String> listener) {
        super(context);
        this.listener = listener;
    }

    private ResultListener<String> listener;

    @Override
    public boolean onTextContextMenuItem(int id) {

        if (id == ID_PASTE) {

            ClipboardManager clip =
                    (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);// 获取系统剪贴板

            // This can be null when the clipboard holds no text.
            CharSequence text = clip.getText();// 返回数据
            LogCat.e("--->粘贴内容：" + text);

            if (listener != null && text != null) {
                listener.onResult(text.toString());
            }
            return false;
        }
        // Other ids go to the platform handler. A paste is only reported to the listener,
        // never inserted.
        return super.onTextContextMenuItem(id);
    }

}
