/*
 * Wraps one named, app-private SharedPreferences file with typed getters and writers; each writer
 * opens an editor, puts one value and commits it.
 */
package mybank.nicelife.com.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    /**
     * Set once in the constructor; every method reads or writes this one file.
     */
    private SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void commitBoolean(String key, boolean value) {
        // commit writes to storage on the calling thread before it returns, so the value is stored
        // even if the process ends right after.
        sp.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void commitInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key has never been written.
        return sp.getString(key, defValue);
    }

    public void commitString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
