package com.ixrezo.apputils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrezo.models.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in user in the app's private preferences file, as JSON text under one key.
 */
public class AppSharedPreferences {

    private static final String PREF_NAME = "ixrezo_prefs";
    private static final String KEY_USER = "user";

    private final SharedPreferences preferences;

    private AppSharedPreferences(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static AppSharedPreferences getSharePreference(Context context) {
        return new AppSharedPreferences(context);
    }

    /**
     * With nothing stored, every field of the returned user is an empty string.
     */
    public User getUser() {
        String json = preferences.getString(KEY_USER, "{}");
        try {
            return new User(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new User(new JSONObject());
        }
    }

    public void setUser(User user) {
        preferences.edit().putString(KEY_USER, user.toJson().toString()).apply();
    }
}
