package com.jaltavio.autoplayvideos;

import android.content.Context;

/**
 * Record of the downloaded videos: video URL to local file
 */
public class AAH_DownloadedVideos {

    private static final String PREFS = "aah_videos";

    /**
     * Records that the video at url was downloaded to the file at path.
     */
    static void saveFile(Context context, String url, String path) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(url, path).apply();
    }

    /**
     *
     * @return Returns the downloaded file of url, or null if it was not downloaded
     */
    static String getFile(Context context, String url) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(url, null);
    }

}
