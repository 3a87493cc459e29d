/*
 * Plays a video or a GIF as the live wallpaper. Each engine waits until its surface exists, then
 * picks a file by indexing WallpaperListFragment.videoUrls with VideoCardAdapter.clickedPosition.
 * A name ending in .gif gets a GifRenderer; any other name gets a VideoRenderer. The engine then
 * passes the surface, visibility changes and surface teardown on to that renderer. The later
 * callbacks need onSurfaceCreated to have run first, since it is the only place renderer is set.
 */
package synelia.papeldeparede.vikkynsnorth.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.renderer.GifRenderer;
import synelia.papeldeparede.vikkynsnorth.renderer.VideoRenderer;
import synelia.papeldeparede.vikkynsnorth.renderer.WallpaperRenderer;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

/**
 * Live wallpaper that plays the chosen video, or the chosen GIF, through the renderers.
 */
public class VideoWallpaperServiceURL extends WallpaperService {

    public static String videoUrl;

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        private WallpaperRenderer renderer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Both shared statics are read each time a surface is created, so the wallpaper shows
            // the card last tapped at that moment; for example, clickedPosition 2 picks
            // videoUrls[2].
            String file = WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition];
            // Lower-casing first sends "Fundo.GIF" to the GIF path as well; names with no
            // extension go to the video renderer.
            if (file.toLowerCase().endsWith(".gif")) {
                renderer = new GifRenderer(VideoWallpaperServiceURL.this, file);
            } else {
                renderer = new VideoRenderer(VideoWallpaperServiceURL.this, file);
            }
            // The renderer gets the holder before any onSurfaceChanged call reaches it.
            renderer.setHolder(holder);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            renderer.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            renderer.setVisible(visible);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            renderer.stop();
        }
    }
}
