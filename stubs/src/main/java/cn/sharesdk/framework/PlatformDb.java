// Stand-in for the Mob ShareSDK.
package cn.sharesdk.framework;

/** No platform ever authorizes, so nothing is stored. */
public class PlatformDb {
    public String getUserIcon() { return null; }
    public String getUserId() { return null; }
    public String getUserName() { return null; }
    public String get(String key) { return null; }
}
