// Stand-in for the JAnalytics SDK.
package cn.jiguang.analytics.android.api;

public class LoginEvent {
    public LoginEvent(String loginMethod, boolean loginSuccess) {
    }

    public LoginEvent addKeyValue(String key, String value) {
        return this;
    }
}
