/*
 * Covers the launch-time video grid of WallpaperListFragment. openGrid serves a data folder
 * through AppHost, starts Principal with launch count 0 and waits for the wanted number of cards.
 * The tests then check each card's video URL, badge, player and download service, reload the grid
 * on return from another screen, feed the fragment's tasks unreadable and late replies, and tap a
 * card twice. The After method destroys Principal when a test has not done so already, and the
 * controller field is what links the two.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.autoplayvideos.AAH_CustomViewHolder;
import com.jaltavio.autoplayvideos.AAH_DownloadService;
import com.jaltavio.autoplayvideos.AAH_VideoImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import synelia.papeldeparede.vikkynsnorth.AppHost;
import synelia.papeldeparede.vikkynsnorth.Escolhido_VD;
import synelia.papeldeparede.vikkynsnorth.MenuFragment;
import synelia.papeldeparede.vikkynsnorth.PrefsProvider;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListFragmentTest {
    /**
     * Filled by openGrid and read by closePrincipal, so every test must call openGrid before it
     * ends.
     */
    private ActivityController<Principal> controller;

    /** Leaves Principal as the system does on exit, so its menu's handler opens nothing later. */
    @After
    public void closePrincipal() {
        // Some tests destroy Principal themselves, and destroying it twice is avoided by this
        // check.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Opens Principal on its video grid (launch count 0), fed by the stub server over data, and
     * waits for the grid to hold cards cards.
     */
    RecyclerView openGrid(Path data, int cards) throws Exception {
        AppHost.serve(data);
        AppHost.installProviders();
        // A launch count of 0 is the one that opens the video grid instead of the image grid.
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setLaunchCount(0);
        // Built without an intent and taken through setup to the resumed state.
        controller = Robolectric.buildActivity(Principal.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recy);
        // Waits until both the adapter data and the laid-out children match cards, up to 30
        // seconds.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == cards
                && grid.getAdapter().getItemCount() == cards, 30000));
        return grid;
    }

    @Test
    public void gridShowsTheServersVideosPlayingWithBadgesOnPremiumOnly() throws Exception {
        // The default data folder lists three videos.
        RecyclerView grid = openGrid(Paths.get("stubs", "data"), 3);
        for (int i = 0; i < 3; i++) {
            View card = grid.getChildAt(i);
            AAH_CustomViewHolder holder = (AAH_CustomViewHolder) grid.getChildViewHolder(card);
            String video = holder.getVideoUrl();
            // Cards keep the order of the static videoUrls array.
            assertEquals(WallpaperListFragment.videoUrls[i], video);
            // The badge shows exactly when the URL contains "_yn".
            assertEquals(video.contains("_yn") ? View.VISIBLE : View.GONE,
                    card.findViewById(R.id.img_premium).getVisibility());

            // Each card plays its video; its image gives way once the video is ready to draw.
            AAH_VideoImage videoImage = card.findViewById(R.id.vd_equipe);
            ShadowVideoView player = shadowOf(videoImage.getCustomVideoView());
            assertEquals(video, player.getVideoPath());
            // The player was started with the card's own video path.
            assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
            assertEquals(View.VISIBLE, holder.getAAH_ImageView().getVisibility());
            // Calling the prepared listener stands for the player becoming ready. The card's still
            // image then turns invisible.
            player.getOnPreparedListener().onPrepared(null);
            assertEquals(View.INVISIBLE, holder.getAAH_ImageView().getVisibility());

            // The video is downloaded in the background.
            Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(AAH_DownloadService.class.getName(), download.getComponent().getClassName());
            // The service receives the video URL in its "url" extra.
            assertEquals(video, download.getStringExtra("url"));
        }
    }

    @Test
    public void backFromAnotherScreenShowsEachVideoOnce() throws Exception {
        openGrid(Paths.get("stubs", "data"), 3);
        // A reward dated now, the same state in which ImageGridTest sets a free image without the
        // pause screen.
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setRewardDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Leaves the grid through the side menu's more button.
        MenuFragment.binding.moreButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns to the video grid, which is rebuilt and reloaded.
        controller.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = controller.get().findViewById(R.id.recy);
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 30000));
        // Three items and not six: the reload did not append the list a second time.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void anUnreadableVideoListLeavesAnEmptyGridAndOneArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        RecyclerView grid = openGrid(Paths.get("stubs", "data"), 3);
        // The running fragment, reached through the static currentFragment, owns the inner task
        // classes used below.
        WallpaperListFragment screen = (WallpaperListFragment) Principal.currentFragment;
        WallpaperListFragment.LoadVideosTask unreadable = screen.new LoadVideosTask();
        unreadable.onPreExecute();
        // An unreadable video listing empties the grid.
        unreadable.onPostExecute("Erro no servidor\n");
        assertEquals(0, grid.getAdapter().getItemCount());
        WallpaperListFragment.LoadImagesTask unreadableImages = screen.new LoadImagesTask();
        unreadableImages.onPreExecute();
        // The image task is given the same reply. Only the absence of an exception is checked.
        unreadableImages.onPostExecute("Erro no servidor\n");

        WallpaperListFragment.LoadVideosTask late = screen.new LoadVideosTask();
        late.onPreExecute();
        // Principal is destroyed after the task starts and before its result arrives.
        controller.pause().stop().destroy();
        // Passes as long as the late result throws nothing.
        late.onPostExecute("");
    }

    @Test
    public void emptyVideoListingLeavesAnEmptyGrid() throws Exception {
        // A fresh root holding only an empty "exemplo" folder, so the listing is empty.
        Path data = Files.createTempDirectory("data");
        Files.createDirectory(data.resolve("exemplo"));
        try {
            openGrid(data, 0);
            assertEquals(0, WallpaperListFragment.videoUrls.length);
            // With no videos, no download service is started.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            // Runs even when a check fails, so later tests start a new server instead of the one
            // over the empty folder.
            AppHost.startServer();
        }
    }

    @Test
    public void aCardBoundAgainSetsItsOwnBadge() throws Exception {
        RecyclerView grid = openGrid(Paths.get("stubs", "data"), 3);
        // A partial update binds the first (premium) card again, after the others were inflated.
        grid.getAdapter().notifyItemChanged(0, "update");
        // One second of main-looper time lets the rebind happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 3; i++) {
            // Every card, the rebound one included, still shows the badge that its own URL calls
            // for.
            assertEquals(WallpaperListFragment.videoUrls[i].contains("_yn") ? View.VISIBLE : View.GONE,
                    grid.getChildAt(i).findViewById(R.id.img_premium).getVisibility());
        }
    }

    @Test
    public void premiumCardTappedTwiceStartsItsPreviewOnce() throws Exception {
        RecyclerView grid = openGrid(Paths.get("stubs", "data"), 3);
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        // The first card is tapped on its video view.
        View card = grid.getChildAt(0).findViewById(R.id.vd_equipe);
        card.performClick();
        card.performClick();
        // Past the 15 seconds that a tap waits for its ad.
        for (int second = 0; second < 16; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        int previews = 0;
        // Counts only Escolhido_VD starts, skipping any other activity the taps launched.
        for (Intent started; (started = shadowOf(controller.get()).getNextStartedActivity()) != null; ) {
            previews += Escolhido_VD.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        // Two taps give a single preview.
        assertEquals(1, previews);
    }
}
