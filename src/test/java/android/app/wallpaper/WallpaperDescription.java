package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which
 * SDK 35 lacks, so WallpaperManager would fail to load in tests without it.
 */
public final class WallpaperDescription {
}
