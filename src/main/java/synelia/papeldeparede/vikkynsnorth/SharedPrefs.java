/*
 * Process-wide singleton over the private "SharedPrefs" preferences file, with typed accessors for
 * counters, dates, flags and counts. Strings default to "" and ints to 0 when a key is missing.
 * Every setter uses apply, so a read right after it sees the new value while the disk write
 * happens later.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The values MenuPrincipal, AppOpenManager and MaisWorker keep between runs, in one preferences file.
 */
public class SharedPrefs {
    private static SharedPrefs instance;
    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the one instance may outlive any activity
            // that asks for it; later calls return it whatever context they pass.
            instance = new SharedPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public String getAdCounter() {
        return prefs.getString("adCounter", "");
    }

    public void setAdCounter(String value) {
        prefs.edit().putString("adCounter", value).apply();
    }

    public String getNewContentFlag() {
        return prefs.getString("newContentFlag", "");
    }

    public void setNewContentFlag(String value) {
        prefs.edit().putString("newContentFlag", value).apply();
    }

    public void setLastAdTime(String value) {
        prefs.edit().putString("lastAdTime", value).apply();
    }

    public void setCurrentText(String value) {
        prefs.edit().putString("currentText", value).apply();
    }

    /**
     * The start date is kept as text; an empty string means none has been stored.
     */
    public String getStartDate() {
        return prefs.getString("startDate", "");
    }

    public void setStartDate(String value) {
        prefs.edit().putString("startDate", value).apply();
    }

    public int getStatus() {
        return prefs.getInt("status", 0);
    }

    public int getImagesCount() {
        return prefs.getInt("imagesCount", 0);
    }

    public void setImagesCount(int value) {
        prefs.edit().putInt("imagesCount", value).apply();
    }

    public int getVideosCount() {
        return prefs.getInt("videosCount", 0);
    }

    public void setVideosCount(int value) {
        prefs.edit().putInt("videosCount", value).apply();
    }
}
