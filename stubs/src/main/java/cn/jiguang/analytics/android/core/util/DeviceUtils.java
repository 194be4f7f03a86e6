// Stand-in for the JAnalytics SDK.
package cn.jiguang.analytics.android.core.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DeviceUtils {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAlternateDeviceId(Context context, String salt) {
        String id = getDeviceId(context);
        return id == null ? null : hash(salt + id);
    }

    /** Lower-case hex MD5, or null when the input is null. */
    public static String hash(String value) {
        if (value == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
