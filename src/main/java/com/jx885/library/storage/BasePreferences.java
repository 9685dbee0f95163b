/*
 * Typed access to one SharedPreferences file, named by the subclass (a null name means the
 * library's default file). Writes made through an instance built with commit=true are written
 * synchronously.
 */
package com.jx885.library.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jx885.library.BaseApp;

public abstract class BasePreferences {

    private static final String DEFAULT_FILE = "preferences";
    /**
     * Chooses between commit and apply for every write this instance makes.
     */
    private final boolean commit;

    protected BasePreferences() {
        this(false);
    }

    protected BasePreferences(boolean commit) {
        this.commit = commit;
    }

    protected abstract String getFileName();

    /**
     * The file is looked up on every call, not cached, so the name from getFileName is read again
     * each time. A null or empty name selects the "preferences" file.
     */
    private SharedPreferences getPreferences() {
        String name = getFileName();
        return BaseApp.getContext().getSharedPreferences(TextUtils.isEmpty(name) ? DEFAULT_FILE : name,
                Context.MODE_PRIVATE);
    }

    /**
     * Each setter takes a fresh editor and saves at once, so every write stores exactly one key.
     */
    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * commit writes to disk before returning; its success flag is ignored. apply updates memory at
     * once and writes to disk later. Either way the new value is visible to the next read.
     */
    private void save(SharedPreferences.Editor editor) {
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public String getStringValue(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public void setStringValue(String key, String value) {
        save(getEditor().putString(key, value));
    }

    public int getIntValue(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public void setIntValue(String key, int value) {
        save(getEditor().putInt(key, value));
    }

    public float getFloatValue(String key, float def) {
        return getPreferences().getFloat(key, def);
    }

    public long getLongValue(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public void setLongValue(String key, long value) {
        save(getEditor().putLong(key, value));
    }

    public boolean getBooleanValue(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public void setBooleanValue(String key, boolean value) {
        save(getEditor().putBoolean(key, value));
    }
}
