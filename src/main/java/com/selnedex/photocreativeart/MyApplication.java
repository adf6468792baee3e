package com.selnedex.photocreativeart;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Keeps the unlock flags string in SharedPreferences. getLock gives "" before the first save.
 */
public class MyApplication extends Application {
    static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("settings", MODE_PRIVATE);
    }

    public static String getLock() {
        return preferences.getString("lock", "");
    }

    public static void setLock(String lock) {
        preferences.edit().putString("lock", lock).apply();
    }
}
