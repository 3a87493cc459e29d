package synelia.papeldeparede.vikkynsnorth.renderer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

import java.io.IOException;

/**
 * Plays the chosen video muted and looping on the wallpaper surface.
 */
public class VideoRenderer extends WallpaperRenderer {

    private MediaPlayer player;
    private boolean prepared;

    public VideoRenderer(Context context, String filename) {

        try {
            player = new MediaPlayer();

            // A null entry leaves the player unprepared, and setVisible then leaves it alone.
            if (WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition] != null) {
                player.setDataSource(WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition]);
                player.setLooping(true);
                player.setVolume(0.0f, 0.0f);
                // prepare() blocks the calling thread until the source is ready.
                player.prepare();
                prepared = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        // After this, player is null, so setVisible calls throw.
        player.release();
        player = null;
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void setVisible(boolean visible) {
        // An unprepared player, as after a source that could not be loaded, can be neither started
        // nor paused.
        if (!prepared) {
            return;
        }
        if (visible) {
            player.start();
        } else {
            player.pause();
        }
    }

    @Override
    public void setHolder(final SurfaceHolder holder) {
        super.setHolder(holder);
        // The player was prepared in the constructor, so it takes the surface at once.
        player.setSurface(holder.getSurface());

        // The listener is set after prepare() already ran in the constructor, so it fires only if
        // the player is prepared again.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player.setSurface(holder.getSurface());
            }
        });
    }
}
