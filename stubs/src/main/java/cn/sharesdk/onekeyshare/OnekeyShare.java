// Stand-in for the Mob ShareSDK.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

/** Sharing needs the platform's client app, which is never installed: show reports onError. */
public class OnekeyShare {
    private static final int ACTION_SHARE = 9;
    private String platform;
    private PlatformActionListener callback;

    public void setPlatform(String platform) { this.platform = platform; }
    public void setImagePath(String imagePath) {}
    public void setTitle(String title) {}
    public void setTitleUrl(String titleUrl) {}
    public void setText(String text) {}
    public void setImageUrl(String imageUrl) {}
    public void setUrl(String url) {}
    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(Context context) {
        if (callback == null) return;
        String name = platform == null ? "" : platform;
        Platform target = ShareSDK.getPlatform(name);
        callback.onError(target, ACTION_SHARE, name.startsWith("Wechat") ? new WechatClientNotExistException() : new Throwable(name + " client is not installed"));
    }
}
