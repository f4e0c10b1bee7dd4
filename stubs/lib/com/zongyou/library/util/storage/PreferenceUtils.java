/* Stand-in for the maker's utility library (not served by any registry): plain values in default prefs, objects as Gson JSON per class name. */
package com.zongyou.library.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class PreferenceUtils {
    private static final Gson GSON = new Gson();

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getValue(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static String getValue(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void setValue(Context context, String key, boolean v) {
        prefs(context).edit().putBoolean(key, v).commit();
    }

    public static void setValue(Context context, String key, String v) {
        prefs(context).edit().putString(key, v).commit();
    }

    public static void setObject(Context context, Object o) {
        context.getSharedPreferences(o.getClass().getName(), Context.MODE_PRIVATE).edit()
                .putString("json", GSON.toJson(o)).commit();
    }

    public static <T> T getObject(Context context, Class<T> cls) {
        String json = context.getSharedPreferences(cls.getName(), Context.MODE_PRIVATE).getString("json", null);
        if (json == null) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void clearSettings(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
