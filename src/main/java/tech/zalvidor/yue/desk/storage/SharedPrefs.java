/*
 * Static helpers that read and write strings in the private preferences file
 * tech.zalvidor.yue.desk, so every caller shares one store.
 */
package tech.zalvidor.yue.desk.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    public static String getString(Context context, String key, String defaultVal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tech.zalvidor.yue.desk",
                Context.MODE_PRIVATE);
        // Returns defaultVal when the key was never written.
        return sharedPreferences.getString(key, defaultVal);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences=context.getSharedPreferences("tech.zalvidor.yue.desk",Context.MODE_PRIVATE);
        @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(key,value);
        // apply writes to disk asynchronously, but a following getString already sees the new
        // value in memory.
        editor.apply();
    }
}
