// Stand-in for the JAnalytics SDK.
package cn.jiguang.analytics.android;

public class AnalyticsSettings {
    public static boolean alternateIdEnabled;
}
