package synelia.papeldeparede.vikkynsnorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends the app to the background and brings it back to the foreground. */
    private static void backAndForth(ActivityController<MenuPrincipal> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAdShowsWhenItsRulesHoldElseItLoadsOneAndResetsTheCounter() throws Exception {
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        prefs.setAdCounter("2");
        AppHost.startServer();
        AppHost.installProviders();
        ActivityController<MenuPrincipal> controller = Robolectric.buildActivity(MenuPrincipal.class).setup();
        assertTrue(AppHost.waitFor(() -> ((RecyclerView) controller.get().findViewById(R.id.recy)).getChildCount() > 0, 10000));
        // No ad was loaded yet: the counter is reset and one loads.
        assertEquals("", prefs.getAdCounter());

        // The banner's container, recording what it is told to show.
        List<Integer> banner = new ArrayList<>();
        MenuPrincipal.adContainer = new FrameLayout(app) {
            @Override
            public void setVisibility(int visibility) {
                banner.add(visibility);
                super.setVisibility(visibility);
            }
        };
        prefs.setAdCounter("2");
        backAndForth(controller);
        // Shown: the banner hid while it showed and came back once it was dismissed.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), banner);
        assertEquals("2", prefs.getAdCounter());

        // New content was found: no ad, the counter is reset.
        prefs.setNewContentFlag("Sim");
        backAndForth(controller);
        assertEquals(2, banner.size());
        assertEquals("", prefs.getAdCounter());
    }

    @Test
    public void anOlderScreenDestroyedWhileTheAdShowsLeavesTheFrontScreenToTheNextLoad() throws Exception {
        SharedPrefs prefs = SharedPrefs.getInstance(app);
        AppHost.startServer();
        AppHost.installProviders();
        ActivityController<MenuPrincipal> older = Robolectric.buildActivity(MenuPrincipal.class).setup();
        older.pause();
        ActivityController<MenuPrincipal> front = Robolectric.buildActivity(MenuPrincipal.class).setup();
        older.stop();
        shadowOf(Looper.getMainLooper()).idle();
        prefs.setAdCounter("2");
        front.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back in front the ad shows; the system destroys the older screen before it is dismissed.
        front.restart().resume();
        older.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", prefs.getAdCounter());
    }
}
