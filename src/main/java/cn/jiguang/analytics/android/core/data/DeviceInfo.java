/*
 * Gathers app, package, build and device identity data into a lazily created singleton. A random
 * UUID and a first-run timestamp are kept in SharedPreferences so they survive restarts. init must
 * run with a non-null Context before the fields hold values; until then toString prints nulls and
 * zeros. Preference keys, the preferences name and the label fragments come from the decoded
 * strings table, so every index used here must stay in step with the static initializer. The
 * identifier field takes the first non-empty value among the alternate device ID, the device ID,
 * the Android ID and the UUID.
 */
package cn.jiguang.analytics.android.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.jiguang.analytics.android.AnalyticsSettings;
import cn.jiguang.analytics.android.core.log.Logger;
import cn.jiguang.analytics.android.core.util.DeviceUtils;

public final class DeviceInfo {
    private static final String[] strings;

    private String androidId;
    private String deviceId;
    private String deviceIdAlt;
    private String macAddress;

    private String appName;
    private String packageName;
    private String signature;

    private int screenWidth;
    private int screenHeight;
    private int versionCode;
    private String versionName;
    /**
     * Both times are decimal millisecond strings: firstRunTime comes from preferences and
     * installTime from PackageInfo.firstInstallTime.
     */
    private String installTime;
    private String firstRunTime;

    private String platform;
    private String channel;
    private String uuid;
    private String identifier;

    private String brand;
    private String model;
    private String device;
    private String sdkInt;

    private String timeZone;
    private String language;

    /**
     * Set by init; saveString silently does nothing while it is null.
     */
    private SharedPreferences prefs;
    /**
     * Makes later init calls return at once; the get and the set are separate steps, so two
     * threads entering together can both run the body.
     */
    private transient AtomicBoolean initialized = new AtomicBoolean(false);

    private DeviceInfo() {
    }

    private static DeviceInfo instance;

    /**
     * Not synchronized: concurrent first calls can each create an instance, and only the last
     * assignment is kept.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) instance = new DeviceInfo();
        return instance;
    }

    private void saveString(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // apply writes asynchronously, so the value can be lost if the process dies right
            // away; the in-memory field already holds it.
            editor.apply();
        }
    }

    private static ApplicationInfo getAppInfo(Context context) {
        ApplicationInfo ai = null;
        try {
            // Any failure yields null, which init checks before reading the label.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
        }
        return ai;
    }

    private static String getSignature(Context context) {
        try {
            // Scans every installed package for the one matching this app and uses its first
            // signature; any exception, including an empty signatures array, is logged and gives
            // null.
            final List<PackageInfo> signatures = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
            for (PackageInfo p : signatures) {
                if (p.packageName.equals(context.getPackageName())) {
                    return p.signatures[0].toCharsString();
                }
            }
        } catch (Throwable e) {
            Logger.warn(strings[8], new StringBuilder(strings[32]).append(e.getMessage()).toString());
        }
        return null;
    }

    public final void init(Context context) {
        if (!initialized.get() && context != null) {
            prefs = context.getSharedPreferences(strings[8], 0);
            // The empty default means that a missing key and a stored empty string both lead to a
            // fresh UUID.
            uuid = prefs.getString(strings[4], "");
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                saveString(strings[4], uuid);
            }

            firstRunTime = prefs.getString(strings[3], "");
            if (TextUtils.isEmpty(firstRunTime)) {
                // For example, a current time of 123456 ms stores "123456"; later inits reuse the
                // stored value instead of the current time.
                firstRunTime = "" + System.currentTimeMillis();
                saveString(strings[3], firstRunTime);
            }
            ApplicationInfo applicationInfo = getAppInfo(context);
            if (applicationInfo != null) {
                try {
                    appName = context.getPackageManager().getApplicationLabel(applicationInfo).toString();
                } catch (Throwable e) {
                    Logger.warn(strings[8], new StringBuilder(strings[0]).append(e.getMessage()).toString());
                }
            }

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
                installTime = "" + packageInfo.firstInstallTime;
                // Longer names are cut to 30 characters, so a 40-character name keeps its first
                // 30. A null versionName throws here and is swallowed, but versionCode is already
                // set by then.
                if (versionName.length() > 30) versionName = versionName.substring(0, 30);
            } catch (Throwable e) {
            }

            deviceId = DeviceUtils.getDeviceId(context);
            if (AnalyticsSettings.alternateIdEnabled) {
                // Fetched only when the global setting allows it; otherwise deviceIdAlt stays null
                // and drops out of the identifier chain.
                deviceIdAlt = DeviceUtils.getAlternateDeviceId(context, "");
            }
            String tempSignature = getSignature(context);
            // Only the hash of the signature text is stored in the field, not the raw string.
            if (!TextUtils.isEmpty(tempSignature)) signature = DeviceUtils.hash(tempSignature);
            packageName = context.getPackageName();
            language = context.getResources().getConfiguration().locale.getLanguage();
            timeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
            platform = strings[6];
            sdkInt = "" + Build.VERSION.SDK_INT;

            brand = strings[5];
            model = Build.MODEL;
            device = Build.DEVICE;

            // ReflectionHelper returns its last argument when the reflective call fails, so
            // strings[7] acts as the default channel.
            channel = ReflectionHelper.reflectCall(context, strings[2], strings[7]);

            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), strings[1]);
            } catch (Exception e) {
            }
            // Turns a null or failed lookup into an empty string, so the identifier chain and
            // toString never see null here.
            if (TextUtils.isEmpty(androidId)) {
                androidId = "";
            }

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics != null) {
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;
            }
            // Example: with no alternate ID, an empty device ID and an androidId of "abc",
            // identifier becomes "abc". If all three are empty it falls back to the persisted
            // UUID, which init has just made non-empty.
            identifier = !TextUtils.isEmpty(deviceIdAlt) ? deviceIdAlt : !TextUtils.isEmpty(deviceId) ? deviceId : !TextUtils.isEmpty(androidId) ? androidId : uuid;
            // Set only after every field is filled, so an exception thrown earlier, for example
            // from getResources, leaves it false and a later call retries.
            initialized.set(true);
        }
    }

    @Override
    public final String toString() {
        // Each text field is followed by a closing quote character, while the numeric fields
        // (screen width, screen height and versionCode) are appended bare.
        return new StringBuilder(strings[17]).append(appName).append('\'')
                .append(strings[12]).append(packageName).append('\'')
                .append(strings[31]).append(signature).append('\'')
                .append(strings[29]).append(platform).append('\'')
                .append(strings[19]).append(model).append('\'')
                .append(strings[25]).append(channel).append('\'')
                .append(strings[26]).append(device).append('\'')
                .append(strings[16]).append(screenWidth)
                .append(strings[18]).append(screenHeight)
                .append(strings[24]).append(androidId).append('\'')
                .append(strings[20]).append(deviceId).append('\'')
                .append(strings[15]).append(deviceIdAlt).append('\'')
                .append(strings[11]).append(macAddress).append('\'')
                .append(strings[28]).append(versionCode)
                .append(strings[27]).append(versionName).append('\'')
                .append(strings[10]).append(uuid).append('\'')
                .append(strings[13]).append(identifier).append('\'')
                .append(strings[21]).append(brand).append('\'')
                .append(strings[14]).append(sdkInt).append('\'')
                .append(strings[9]).append(timeZone).append('\'')
                .append(strings[23]).append(language).append('\'')
                .append(strings[22]).append(installTime).append('\'')
                .append(strings[30]).append(firstRunTime).append('\'')
                .append('}').toString();
    }

    // XOR-decodes an obfuscated string; the key repeats every five characters
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int position = index % 5;
            chars[index] = (char) (chars[index] ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 124 : 55 : 90 : 58 : 75));
            index++;
        } while (index < chars.length);
        // intern returns the pooled copy, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] strs = new String[encoded.length];
        // Decoded once at class load; init and toString index this array directly.
        for (int index = 0; index < encoded.length; index++) {
            strs[index] = decode(encoded[index]);
        }
        strings = strs;
    }
}
