/*
 * Keeps each setting as one string key in a single private SharedPreferences file opened once per
 * instance. Setters write with apply(), which updates memory at once and disk in the background,
 * so a getter called right after sees the new value.
 */
package com.wellelin.photoeditor.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellelin.photoeditor.R;

/**
 * The app's settings, kept in its private SharedPreferences.
 */
public class AppPrefs {

    /**
     * The preferences file name: values saved under one name are not seen under another.
     */
    private static final String PREFS_NAME = "AppPrefs";
    private final Context mContext;
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        mContext = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved download address, or the app's own when none is saved.
     */
    public String getDownloadURL() {
        return prefs.getString("DownloadURL", mContext.getString(R.string.download_url));
    }

    /**
     * Stored as a string, not a boolean, so readers must compare strings.
     */
    public void setIsFirstTimeLoading(String value) {
        prefs.edit().putString("IsFirstTimeLoading", value).apply();
    }

    /**
     * Returns an empty string when no pip name has been saved.
     */
    public String getPipName() {
        return prefs.getString("PipName", "");
    }

    public void setPipName(String value) {
        prefs.edit().putString("PipName", value).apply();
    }

    public String getFrameName() {
        return prefs.getString("FrameName", "");
    }

    public void setFrameName(String value) {
        prefs.edit().putString("FrameName", value).apply();
    }

    public void setCategoryName(String value) {
        prefs.edit().putString("CategoryName", value).apply();
    }
}
