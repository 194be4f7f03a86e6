// Stand-in for the JAnalytics SDK.
package cn.jiguang.analytics.android.api;

import android.content.Context;

/** Events are dropped: there is no analytics service to send them to. */
public class JAnalyticsInterface {
    public static void onEvent(Context context, LoginEvent event) {
    }
}
