/*
 * A single Robolectric test that starts the app through AppHost with a launch count of 0, waits
 * until the grid shows three cards, then checks that the count became 10, that Principal's static
 * current fragment is the video list, and that the grid uses that fragment's static adapter. Each
 * card's video URL is also checked against the server's team folder in order.
 */
package synelia.papeldeparede.vikkynsnorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.autoplayvideos.AAH_CustomViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;

@RunWith(RobolectricTestRunner.class)
public class PrincipalStartTest {

    @Test
    public void firstLaunchShowsTheVideoGridFilledFromTheServer() throws Exception {
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setLaunchCount(0);
        Principal principal = (Principal) AppHost.launch().get();
        RecyclerView grid = principal.findViewById(R.id.recy);
        // Polled with a limit of 30000, because the cards come from the stub server.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3, 30000));

        // The launch counter (now 10) opens the video grid, whose adapter holds the server's items.
        assertEquals(10, PrefsProvider.getInstance(principal).getLaunchCount());
        assertTrue(Principal.currentFragment instanceof WallpaperListFragment);
        assertEquals(WallpaperListFragment.videoAdapter, grid.getAdapter());
        List<String> videos = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            AAH_CustomViewHolder card = (AAH_CustomViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
            // Each card's image is its video with the extension swapped. For example, fogo_yn.mp4
            // pairs with fogo_yn.png.
            assertEquals(card.getVideoUrl().replace(".mp4", ".png"), card.getImageUrl());
            videos.add(card.getVideoUrl());
        }
        String team = "https://wallpapers.example/arquivos/exemplo/";
        assertEquals(Arrays.asList(team + "fogo_yn.mp4", team + "folhas.mp4", team + "mar.mp4"), videos);
    }
}
