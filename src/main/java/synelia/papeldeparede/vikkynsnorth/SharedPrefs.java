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
        prefs = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
    }

    public static SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public String getAdCounter() {
        return prefs.getString("ad_counter", "");
    }

    public void setAdCounter(String value) {
        prefs.edit().putString("ad_counter", value).apply();
    }

    public String getNewContentFlag() {
        return prefs.getString("new_content_flag", "");
    }

    public void setNewContentFlag(String value) {
        prefs.edit().putString("new_content_flag", value).apply();
    }

    public void setLastAdTime(String value) {
        prefs.edit().putString("last_ad_time", value).apply();
    }

    public void setCurrentText(String value) {
        prefs.edit().putString("current_text", value).apply();
    }

    public String getStartDate() {
        return prefs.getString("start_date", "");
    }

    public void setStartDate(String value) {
        prefs.edit().putString("start_date", value).apply();
    }

    public int getStatus() {
        return prefs.getInt("status", 0);
    }

    public int getImagesCount() {
        return prefs.getInt("images_count", 0);
    }

    public void setImagesCount(int value) {
        prefs.edit().putInt("images_count", value).apply();
    }

    public int getVideosCount() {
        return prefs.getInt("videos_count", 0);
    }

    public void setVideosCount(int value) {
        prefs.edit().putInt("videos_count", value).apply();
    }
}
