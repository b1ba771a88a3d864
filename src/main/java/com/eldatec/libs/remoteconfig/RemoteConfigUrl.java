/*
 * Builds the query URL for a remote config request from app, device and analytics details, picking
 * a staging or production host by the stag flag. It keeps the last URL built so the no-argument
 * get() can return it; that get() returns null until the three-argument form has run once.
 * getAuthProperty gives a matching HTTP Basic Authorization value from a cipher text chosen by the
 * same flag.
 */
package com.eldatec.libs.remoteconfig;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.eldatec.libs.analytics.AnalyticsInfoRetriever;
import com.eldatec.libs.core.Cipher;
import com.eldatec.libs.core.DeviceInfoRetriever;
import com.eldatec.libs.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class RemoteConfigUrl {

    private RemoteConfigUrl() {
        // Do nothing
    }

    private static String sUrl;

    private static String encode(String param) {
        // Null or empty values, and any encoding failure, become an empty string, so every fixed
        // query key is still sent, just with no value.
        if (!TextUtils.isEmpty(param)) {
            try {
                return URLEncoder.encode(param, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.warn(RemoteConfigUrl.class, e);
            }
        }

        return "";
    }

    static String getAuthProperty(boolean stag) {
        String key = stag ? "bGe0+dYMdBe6KwUAFBA5eA==" : "DUqmyGSGcff6x3zk0IcEkUN6XP2AVFv7Ik9asTzqUus=";
        String credentials = Cipher.decrypt(key);
        byte[] data = credentials.getBytes();

        // NO_WRAP keeps the Base64 text on one line, with no newline inside the header value.
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }
    
    public static String get() {
        return sUrl;
    }

    static String get(Context context, @Nullable Map<String, String> params, boolean stag) {
        final StringBuilder builder = new StringBuilder();

        // Endpoint URL
        builder.append(stag ? "https://rc-stag.remoteconfig.example" : "https://rc.remoteconfig.example");
        builder.append("/config");

        final String pkg = context.getPackageName();
        final String platform = "android";
        final int build = DeviceInfoRetriever.getAppVersionCode(context);
        String game = DeviceInfoRetriever.getAppVersionName(context);
        final String lib = "3.0.1";
        final String os = Build.VERSION.RELEASE;
        final String region = DeviceInfoRetriever.getRegionCode();
        final String language = DeviceInfoRetriever.getLanguageCode();
        final String deviceType = DeviceInfoRetriever.getDeviceModel();

        // Advertising info
        final String adId = AnalyticsInfoRetriever.getAdvertisingId(context);
        final String activationDate = AnalyticsInfoRetriever.getActivationDate(context);
        final String fiu = AnalyticsInfoRetriever.getFirstInstallId(context);
        final boolean freshInstall = AnalyticsInfoRetriever.isFirstRun(context);

        // A version name such as "2.4.1-beta" is cut to "2.4.1"; with no dash, or a dash at index
        // 0, the name is left as it is.
        final int dashIndex = game.indexOf('-');
        if (dashIndex > 0) {
            game = game.substring(0, dashIndex);
        }

        builder.append("?bundle_id=" + encode(pkg));
        builder.append("&platform=" + encode(platform));
        // The int build number and the boolean fresh_install are appended as text directly,
        // without going through encode.
        builder.append("&build_n=" + build);
        builder.append("&game_v=" + encode(game));
        builder.append("&lib_v=" + encode(lib));
        builder.append("&os_v=" + encode(os));
        builder.append("&region=" + encode(region));
        builder.append("&language=" + encode(language));
        builder.append("&device_type=" + encode(deviceType));
        builder.append("&adid=" + encode(adId));
        builder.append("&activation_date=" + encode(activationDate));
        builder.append("&fiu=" + encode(fiu));
        builder.append("&fresh_install=" + freshInstall);

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Extra parameters follow the fixed ones in map iteration order; only values pass
                // through encode, and a key equal to a fixed one adds a second entry.
                builder.append("&" + entry.getKey() + '=' + encode(entry.getValue()));
            }
        }

        // Stored before returning so later callers can read the same string through get() without
        // a Context.
        sUrl = builder.toString();
        return sUrl;
    }

}
