// Stand-in for the JAnalytics SDK.
package cn.jiguang.analytics.android.core.log;

import android.util.Log;

public class Logger {
    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
