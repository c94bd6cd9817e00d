/*
 * Wraps the app's default SharedPreferences in an enum singleton with typed getters and savers
 * keyed by string. The preferences object and a single editor are created once, on first use of
 * INSTANCE. Every save or delete goes through that shared editor and calls commit, which writes
 * synchronously. Getters without a default return an empty string, false, 0 or 0L for absent keys.
 */
package cz.talsazo.myjablotron.common;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/// Class for saving data
public enum StoreHelper {

    INSTANCE;


    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Application.getApplication() must return a context by the time INSTANCE is first touched,
     * since the enum constant is built then.
     */
    private StoreHelper() {
        settings = PreferenceManager.getDefaultSharedPreferences(Application.getApplication());
        editor = settings.edit();
    }

    public String getString(String key) {
        return settings.getString(key, "");
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Integer getInt(String key) {
        return settings.getInt(key, 0);
    }

    public Integer getInt(String key, int def) {
        return settings.getInt(key, def);
    }

    public void saveInt(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public float getFloat(String key, float defValue) {
        return settings.getFloat(key, defValue);
    }

    public void saveFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        return settings.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * After removal, the getters return their defaults for this key.
     */
    public void delete(String key) {
        editor.remove(key);
        editor.commit();
    }
}
