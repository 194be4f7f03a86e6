package com.alreno.zhizhe.widget.showAllTextView;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alreno.zhizhe.R;
import com.alreno.zhizhe.listener.ClickMyTextResultListener;
import com.alreno.zhizhe.listener.SupperTextListener;
import com.alreno.zhizhe.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Post text with tappable links and @users (as Utils.exchangeCommentSuperTextView shows them) and
 * the search keys in blue. Until opened, text longer than MAX_LENGTH characters or
 * MAX_LINES lines is cut and ends in "...全文", whose tap goes to the show-text listener.
 */
public class MyAllTextView extends AppCompatTextView {
    /**
     * Fold limits: the text is cut at whichever is reached first.
     */
    static final int MAX_LENGTH = 120, MAX_LINES = 6;
    static final String SHOW_ALL = "全文";
    /** Texts opened so far: a row drawn again in another view (as after an unlock) shows them open. */
    private static final Set<String> OPENED = new HashSet<>();
    private ClickMyTextResultListener mShowTextClickListener;
    private boolean mOpenAllContent;
    private String mText;
    private CharSequence mContent = "";

    public MyAllTextView(Context context) {
        this(context, null);
    }

    public MyAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShowTextClickListener(ClickMyTextResultListener listener) {
        mShowTextClickListener = listener;
    }

    public boolean getOpenAllContent() {
        return mOpenAllContent;
    }

    public void setOpenAllContent(boolean openAllContent) {
        mOpenAllContent = openAllContent;
        // Remembered by text, so any view later showing the same string starts opened.
        if (openAllContent && mText != null) OPENED.add(mText);
        show();
    }

    public void setSupperText(String text, SupperTextListener listener) {
        setSupperTextWithKeys(text, null, listener);
    }

    /** The same text again (a rebind of the same post) keeps the opened state; other text starts folded unless it was opened before. */
    public void setSupperTextWithKeys(String text, List<String> keys, SupperTextListener listener) {
        if (text == null) text = "";
        if (!text.equals(mText)) mOpenAllContent = OPENED.contains(text);
        mText = text;
        // Utils builds the linked text. It is read back through getText so the key colours go on
        // top of its spans.
        Utils.exchangeCommentSuperTextView(getContext(), this, text, listener);
        SpannableStringBuilder sb = new SpannableStringBuilder(getText());
        // Matching ignores case by searching lowercased copies of the text and of each key.
        String lower = text.toLowerCase();
        if (keys != null) {
            for (String key : keys) {
                key = key.toLowerCase();
                // Empty keys are skipped, and matches never overlap: "aa" in "aaaa" colours 0-2
                // and 2-4.
                for (int i = key.isEmpty() ? -1 : lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
                    sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_blue_3)), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mContent = sb;
        show();
    }

    private void show() {
        int end = 0, lines = 0;
        // Stops at the end of the text, at 120 characters, or just after the sixth newline. Seven
        // short lines are cut after the sixth '\n'.
        while (end < mContent.length() && end < MAX_LENGTH && lines < MAX_LINES) {
            if (mContent.charAt(end++) == '\n') lines++;
        }
        // The text is shown whole when it is opened or when nothing would be cut.
        if (mOpenAllContent || end >= mContent.length()) {
            setText(mContent);
            return;
        }
        // The cut part keeps its spans. Only the appended "全文" is tappable, not the "...".
        SpannableStringBuilder sb = new SpannableStringBuilder(mContent.subSequence(0, end)).append("...");
        // The tap only calls the listener. The text stays folded until setOpenAllContent(true) is
        // called.
        sb.append(SHOW_ALL, click(() -> {
            if (mShowTextClickListener != null) mShowTextClickListener.onShowAllContent();
        }), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(sb);
    }

    private static ClickableSpan click(Runnable action) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        };
    }
}
