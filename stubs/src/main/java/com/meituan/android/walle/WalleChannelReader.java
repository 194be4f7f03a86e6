// Stand-in for Walle (channel reader).
package com.meituan.android.walle;

import android.content.Context;

/** The APK carries no channel block, so there is no channel. */
public class WalleChannelReader {
    public static String getChannel(Context context) {
        return null;
    }
}
