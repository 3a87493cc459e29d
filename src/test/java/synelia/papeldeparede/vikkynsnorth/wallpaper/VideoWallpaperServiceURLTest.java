/*
 * Tests the video wallpaper service's engine by driving its lifecycle by hand: create, surface
 * created, surface sized, shown, hidden, surface destroyed, destroyed. The video comes from two
 * static fields, WallpaperListFragment.videoUrls and VideoCardAdapter.clickedPosition, which each
 * test sets before building the engine. Robolectric's media player shadow stands in for playback;
 * a create listener collects every player the engine makes, and the SurfacePlayer shadow records
 * the surface it is handed.
 */
package synelia.papeldeparede.vikkynsnorth.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoWallpaperServiceURLTest.SurfacePlayer.class)
public class VideoWallpaperServiceURLTest {

    /** Robolectric's media player, which also keeps the surface it is given to draw on. */
    @Implements(MediaPlayer.class)
    public static class SurfacePlayer extends ShadowMediaPlayer {
        /**
         * Set only when the engine hands a surface to the player; it stays null otherwise.
         */
        Surface surface;

        @Implementation
        protected void _setVideoSurface(Surface surface) {
            // Keeps the very Surface object, so a test can compare it by identity with the
            // holder's surface.
            this.surface = surface;
        }
    }

    /** The service's engine, driven as the system drives a live wallpaper's, up to a sized surface. */
    private static WallpaperService.Engine engineOnASurface() {
        WallpaperService.Engine engine = Robolectric.setupService(VideoWallpaperServiceURL.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // A format of 0 and a 1080 by 1920 size give the engine a sized surface, the point at
        // which a test can show the wallpaper.
        engine.onSurfaceChanged(holder, 0, 1080, 1920);
        return engine;
    }

    @Test
    public void engineGivenASurfacePlaysTheChosenVideoPausesWhenHiddenAndReleasesOnDestroy() {
        String team = "https://wallpapers.example/arquivos/exemplo/";
        WallpaperListFragment.videoUrls = new String[]{team + "fogo_yn.mp4", team + "folhas.mp4", team + "mar.mp4"};
        // Position 1 selects the second URL, so folhas.mp4 is the video expected.
        VideoCardAdapter.clickedPosition = 1;
        // The stub's video, as the media player would find it: 3 s long.
        DataSource video = DataSource.toDataSource(team + "folhas.mp4");
        // The media info gives a 3000 ms length and a preparation delay of 0, so preparing this
        // source succeeds at once.
        ShadowMediaPlayer.addMediaInfo(video, new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        WallpaperService.Engine engine = engineOnASurface();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onVisibilityChanged(true);
        // The first player created is the one the engine made for the chosen video.
        SurfacePlayer player = Shadow.extract(players.get(0));
        assertEquals(video, player.getDataSource());
        // This is an identity check: the player must draw on the holder's own surface.
        assertSame(holder.getSurface(), player.surface);
        assertEquals(State.STARTED, player.getState());
        assertTrue(players.get(0).isLooping());

        engine.onVisibilityChanged(false);
        // Hiding pauses the player rather than releasing it, so it can resume when shown again.
        assertEquals(State.PAUSED, player.getState());
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        // END is the state after release, which the engine reaches once the surface and the engine
        // are destroyed.
        assertEquals(State.END, player.getState());
    }

    @Test
    public void aVideoThatCannotBeLoadedLeavesThePlayerIdleWhenShownOrHidden() {
        String video = "https://wallpapers.example/arquivos/exemplo/folhas.mp4";
        WallpaperListFragment.videoUrls = new String[]{video};
        VideoCardAdapter.clickedPosition = 0;
        // The network fails while the video loads.
        ShadowMediaPlayer.addException(DataSource.toDataSource(video), new IOException("network error"));
        List<MediaPlayer> players = new ArrayList<>();
        // As on a device, starting or pausing a player that is not prepared throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // ASSERT makes any start or pause on an unprepared player fail the test, so the test
            // passes only if the engine skips both calls.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });

        WallpaperService.Engine engine = engineOnASurface();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        SurfacePlayer player = Shadow.extract(players.get(0));
        // IDLE shows that neither showing nor hiding moved the player out of its first state.
        assertEquals(State.IDLE, player.getState());
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        // Even a player that never loaded is released on destroy.
        assertEquals(State.END, player.getState());
    }
}
