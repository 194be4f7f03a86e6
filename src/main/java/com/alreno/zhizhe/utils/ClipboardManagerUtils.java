/*
 * Reads, writes and clears the system clipboard through static helpers that each look up
 * ClipboardManager from the given Context. Reading and copying report failure through their return
 * value (an empty string or false) instead of throwing, and clearing swallows any exception.
 */
package com.alreno.zhizhe.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardManagerUtils {

    /**
     * 获取系统剪贴板数据
     */
    public static String getClipboardLastData(Context context) {
        // Stays empty when there is no manager, no primary clip, no items, or the first item has
        // no text (for example a URI-only item), so callers never get null.
        String clipboardText = "";
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getApplicationContext().getSystemService
                        (Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager
                .getPrimaryClip().getItemCount() > 0) {
            CharSequence content = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (content != null) {
                clipboardText = String.valueOf(content);
            }
        }
        return clipboardText;
    }

    /**
     * 复制数据到剪贴板
     *
     * @param context 上下文
     * @param content 需要复制的内容
     * @return 复制是否成功
     */
    public static boolean copyDataToClipboard(Context context, String content) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            // The same string is both the clip's label and its text; a null manager or any other
            // failure lands in the catch and yields false.
            ClipData clipData = ClipData.newPlainText(content, content);
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context
                .CLIPBOARD_SERVICE);
        if (null != clipboardManager) {
            try {
                // Re-sets the current clip, then empties it through the older setText API; errors
                // are ignored, so callers get no sign of whether clearing worked.
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText(null);
            } catch (Exception ignored) {
            }
        }

    }
}
