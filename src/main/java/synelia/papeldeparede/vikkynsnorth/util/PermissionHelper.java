package synelia.papeldeparede.vikkynsnorth.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import synelia.papeldeparede.vikkynsnorth.wallpaper.VideoWallpaperServiceURL;

/**
 * Asks the system to set the app's live video wallpaper, and tells whether it is the one set.
 */
public class PermissionHelper {

    /**
     * Opens the system's live wallpaper preview for VideoWallpaperServiceURL; the answer comes back
     * to the activity with requestCode.
     */
    public static void request(Context context, Activity activity, int requestCode) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, VideoWallpaperServiceURL.class));
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isGranted(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        return info != null && info.getComponent().equals(new ComponentName(context, VideoWallpaperServiceURL.class));
    }
}
