/*
 * Keeps a player id and a paying-user flag in static fields and mirrors them as encoded strings in
 * the app's default SharedPreferences. init must run first: it loads both stored values once.
 * Before it runs, the getters return null and false, and the setters change memory only, because
 * save skips writing while sPreferences is null; a later init then replaces those values with the
 * stored ones.
 */
package com.eldatec.libs.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PlayerInfo {

    private PlayerInfo() {
        // Do nothing
    }

    private static final String ID_KEY = "UeiL8cofLfZBl105Pezn";
    private static final String PAYING_USER_KEY = "D5hldPLjVmduS58pRiYL";

    private static SharedPreferences sPreferences;

    private static String sId;
    private static boolean sPayingUser;

    public static void init(Context context) {
        if (sPreferences == null) {
            sPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            sId = read(ID_KEY);
            // parseBoolean returns false for a missing (null) value, so a player with nothing
            // stored reads as not paying.
            sPayingUser = Boolean.parseBoolean(read(PAYING_USER_KEY));
        }
    }

    public static void setId(String id) {
        // Null, empty or unchanged ids are ignored, so the preference is written only when the id
        // really changes.
        if (id != null && !id.isEmpty() && !id.equals(sId)) {
            sId = id;

            save(ID_KEY, id);
        }
    }

    public static String getId() {
        return sId;
    }

    /**
     * Marks the user as having paid for something, saving the flag as "true"
     * in the shared preferences.
     */
    public static void setPayingUser() {
        if (!sPayingUser) {
            sPayingUser = true;

            save(PAYING_USER_KEY, Boolean.toString(true));
        }
    }

    public static boolean getPayingUser() {
        return sPayingUser;
    }

    private static void save(String key, String data) {
        if (sPreferences != null) {
            // apply() writes in the background; the static field is already updated, so getters
            // see the new value at once.
            sPreferences.edit().putString(key, Encoder.encrypt(data)).apply();
        }
    }

    private static String read(String key) {
        String data = null;

        if (sPreferences != null) {
            data = sPreferences.getString(key, null);
            if (data != null) {
                data = Encoder.decrypt(data);
            }
        }

        return data;
    }

}
