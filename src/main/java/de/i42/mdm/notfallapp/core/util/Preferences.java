/*
 * Wraps one shared-preferences file that holds string, int, float and boolean values by key. The
 * first call opens the file and one editor from its own context and keeps both in static fields,
 * which every later call reuses. Writes through set are committed synchronously, so the value is
 * on disk when set returns.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    protected static SharedPreferences preferences;
    protected static SharedPreferences.Editor editor;

    public static void set(String key, String value, Context context) {

        initPreferences(context);
        editor.putString(key, value);
        editor.commit();
    }

    public static String get(String key, String defaultValue, Context context) {

        initPreferences(context);
        // Returns the default when the key is absent. Reading a key that was stored with another
        // type, such as asking for a string where an int was saved, throws ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    public static void set(String key, int value, Context context) {

        initPreferences(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static int get(String key, int defaultValue, Context context) {

        initPreferences(context);
        return preferences.getInt(key, defaultValue);
    }

    public static void set(String key, float value, Context context) {

        initPreferences(context);
        editor.putFloat(key, value);
        editor.commit();
    }

    public static float get(String key, float defaultValue, Context context) {

        initPreferences(context);
        return preferences.getFloat(key, defaultValue);
    }

    public static void set(String key, boolean value, Context context) {

        initPreferences(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean get(String key, boolean defaultValue, Context context) {

        initPreferences(context);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void remove(String key, Context context) {

        initPreferences(context);
        // removal is written asynchronously with apply
        editor.remove(key);
        editor.apply();
    }

    private static void initPreferences(Context context) {

        // The file is opened only once, so the fixed name here decides the file for the whole
        // process.
        if (preferences == null) {
            preferences = context.getSharedPreferences(
                    "i42Playground", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }
}
