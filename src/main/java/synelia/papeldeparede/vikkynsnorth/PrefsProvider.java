/*
 * Holds one process-wide PrefsProvider over a private preferences file and gives typed getters and
 * setters for its keys. Each setter writes with apply, so later reads see the change at once while
 * it reaches disk in the background. Missing keys read as "" for strings and 0 for ints.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values: the launch counter, the reward date and the chosen wallpaper.
 */
public class PrefsProvider {
    private static PrefsProvider instance;
    private final SharedPreferences prefs;

    private PrefsProvider(Context context) {
        // Uses the application context, so the singleton does not keep alive the activity that
        // first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("PrefsProvider", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsProvider getInstance(Context context) {
        // The first caller's context creates the instance and later contexts are ignored;
        // synchronized keeps two threads from each creating one.
        if (instance == null) {
            instance = new PrefsProvider(context);
        }
        return instance;
    }

    public String getValue() {
        return prefs.getString("value", "");
    }

    public void setValue(String value) {
        prefs.edit().putString("value", value).apply();
    }

    public int getLaunchCount() {
        return prefs.getInt("launchCount", 0);
    }

    public void setLaunchCount(int launchCount) {
        prefs.edit().putInt("launchCount", launchCount).apply();
    }

    /**
     * The time of the last reward as "yyyy-MM-dd HH:mm:ss"; "" when no reward was earned yet.
     */
    public String getRewardDate() {
        return prefs.getString("rewardDate", "");
    }

    public void setRewardDate(String rewardDate) {
        prefs.edit().putString("rewardDate", rewardDate).apply();
    }

    public void setSavedWallpaper(String savedWallpaper) {
        prefs.edit().putString("savedWallpaper", savedWallpaper).apply();
    }

    public void setSelectedImage(String selectedImage) {
        prefs.edit().putString("selectedImage", selectedImage).apply();
    }

    public void setSelectedUrl(String selectedUrl) {
        prefs.edit().putString("selectedUrl", selectedUrl).apply();
    }
}
