/*
 * Drives the image grid end to end under Robolectric. openGrid serves a temporary folder of copied
 * images through AppHost, launches Principal and waits for the cards. openPreview then taps a card
 * into a WallpaperFragment, and setAndAnswerYes taps its set button and confirms. Outcomes are
 * read from Robolectric shadows (started activities, toasts, dialogs, the system wallpaper bitmap)
 * and from static fields such as Principal.currentFragment and CardListAdapter.cards. The
 * controller field is filled by openGrid, so every test calls it before anything that touches the
 * activity.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import synelia.papeldeparede.vikkynsnorth.AppHost;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.PrefsProvider;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.Splash_Pausa;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;

/**
 * The image grid (J2) and setting one of its images as the wallpaper (J3), from the launcher, with
 * the stub server serving a team folder made here.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGridTest {
    /**
     * Base URL under which the served "exemplo" folder's files appear. The expected card URLs are
     * this prefix plus each copied name.
     */
    private static final String TEAM = "https://wallpapers.example/arquivos/exemplo/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, shared by the preferences, the database and the wallpaper
     * manager shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openGrid and used afterwards to pause, resume or destroy Principal and to read its
     * started activities.
     */
    private ActivityController<?> controller;

    @Test
    public void gridShowsTheServersImagesWithBadgesOnPremiumOnly() throws Exception {
        // Three names are served, and only the middle one carries the "_dp" suffix.
        RecyclerView grid = openGrid(3, "ceu.png", "ouro_dp.png", "rio.png");
        int[] badges = {View.GONE, View.VISIBLE, View.GONE};
        String[] urls = {TEAM + "ceu.png", TEAM + "ouro_dp.png", TEAM + "rio.png"};
        for (int i = 0; i < 3; i++) {
            // findViewHolderForAdapterPosition only returns a holder for a bound card, and
            // openGrid has already waited for all three to be children of the grid.
            CardListAdapter.CardViewHolder card = (CardListAdapter.CardViewHolder) grid.findViewHolderForAdapterPosition(i);
            // The static card list keeps the order the server listed the names in.
            assertEquals(urls[i], CardListAdapter.cards.get(i).getUrl());
            // The premium badge shows only on the "_dp" card.
            assertEquals(badges[i], card.premiumBadge.getVisibility());
        }
    }

    @Test
    public void freeImageIsSetAtOnceWithinTwoDaysOfARewardElseAfterThePauseScreen() throws Exception {
        WallpaperFragment preview = openPreview(openGrid(2, "livre.png", "prata_dp.png"), 0);
        // A reward dated now, in the pattern the preferences store, puts the set inside the
        // two-day window.
        PrefsProvider.getInstance(app).setRewardDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        shadowOf(controller.get()).clearNextStartedActivities(); // the start's permission requests
        setAndAnswerYes(preview);
        // Nothing was started, so no pause screen came between the answer and the wallpaper.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // The full image (270 x 480), not the preview as drawn.
        assertEquals(270, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // The toast confirms that the wallpaper was set.
        assertEquals(app.getString(R.string.wp_final), ShadowToast.getTextOfLatestToast());

        // Two days or more since the reward: the pause screen first, the wallpaper on the return.
        PrefsProvider.getInstance(app).setRewardDate("2020-01-01 00:00:00");
        // Baseline toast count, so the checks below count only the toasts this set produces.
        int toasts = ShadowToast.shownToastCount();
        setAndAnswerYes(preview);
        // With the reward older than two days, the answer starts Splash_Pausa instead of setting
        // the wallpaper.
        Intent pause = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Splash_Pausa.class.getName(), pause.getComponent().getClassName());
        // Principal is paused by hand, as the system would pause it when the pause screen covers
        // it.
        controller.pause();
        Splash_Pausa screen = Robolectric.buildActivity(Splash_Pausa.class, pause).setup().get();
        // The pause screen finishes itself, and the test allows it up to five seconds.
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
        // No toast yet: the wallpaper is set only once Principal is back in front.
        assertEquals(toasts, ShadowToast.shownToastCount());
        controller.resume();
        // Resuming Principal brings exactly one new toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wp_final), ShadowToast.getTextOfLatestToast());

        // No splash ad (its load failed): no pause screen, the wallpaper at once.
        shadowOf(Looper.getMainLooper()).idle();
        // splashAd is static, so it is set through reflection with a null instance. A null value
        // is how the fragment sees an ad that failed to load.
        Field splashAd = WallpaperFragment.class.getDeclaredField("splashAd");
        splashAd.setAccessible(true);
        splashAd.set(null, null);
        setAndAnswerYes(preview);
        // Without the ad, no activity is started even though the reward is still old, and the
        // wallpaper toast follows at once.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
    }

    @Test
    public void lockedPremiumImageIsUnlockedByTheRewardThenSetDirectly() throws Exception {
        String url = TEAM + "diamante_dp.png";
        // A database on the test application, used to check the unlock before and after the
        // reward.
        ImageDatabase database = new ImageDatabase(app);
        // The premium image starts out locked.
        assertFalse(database.imageExists(url));
        WallpaperFragment preview = openPreview(openGrid(2, "bronze.png", "diamante_dp.png"), 1);

        setAndAnswerYes(preview);
        // A locked image is not set by the answer. An offer dialog is shown instead.
        assertNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_inter_premio), message(offer));
        // Accepting the offer runs the rewarded ad.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a dialog other than the offer becomes the latest one.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != offer, 5000));
        // The dismissed ad tells the result that the reward left.
        assertEquals(app.getString(R.string.wp_final), message(ShadowDialog.getLatestDialog()));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The reward records the URL, which is what unlocks the image for later sets.
        assertTrue(database.imageExists(url));

        // Unlocked now: set at once, with the toast.
        setAndAnswerYes(preview);
        // The second set goes straight to the wallpaper and reports it by toast rather than by
        // dialog.
        assertEquals(app.getString(R.string.wp_final), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyListingLeavesAnEmptyGrid() throws Exception {
        RecyclerView grid = openGrid(0);
        // Both the adapter and the laid-out grid hold nothing when the listing is empty.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void anUnreadableListLeavesAnEmptyGridAndOneArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        RecyclerView grid = openGrid(1, "lua.png");
        // The running fragment is reached through the static currentFragment.
        SplashFragment screen = (SplashFragment) Principal.currentFragment;
        // An inner-class task bound to this fragment. Its callbacks are called directly on the
        // test thread, with no background work.
        SplashFragment.ImageLoadTask unreadable = screen.new ImageLoadTask();
        unreadable.onPreExecute();
        // A reply that is not a listing clears the grid instead of leaving the earlier card.
        unreadable.onPostExecute("Erro no servidor\n");
        assertEquals(0, grid.getAdapter().getItemCount());

        SplashFragment.ImageLoadTask late = screen.new ImageLoadTask();
        late.onPreExecute();
        // Principal is destroyed between the task's start and its result.
        controller.pause().stop().destroy();
        // The test has no assertion here: it passes as long as delivering a result to the left
        // screen throws nothing.
        late.onPostExecute("");
    }

    /**
     * Serves a team folder holding copies of a sample image under the given names (each test its
     * own, as Picasso's requests live on across tests), launches Principal on the launch count
     * that opens the image grid and waits until it shows count cards.
     */
    private RecyclerView openGrid(int count, String... images) throws Exception {
        // The temporary folder becomes the server root, with the team folder and a store folder
        // beneath it.
        Path data = folder.getRoot().toPath();
        Path team = Files.createDirectories(data.resolve("exemplo"));
        for (String image : images) {
            // Every name gets a copy of the same sample image, so cards differ only by URL.
            Files.copy(Paths.get("stubs/data/exemplo/azul.png"), team.resolve(image));
        }
        // The store file is copied to the path where AppHost serves it.
        Files.createDirectories(data.resolve("store"));
        Files.copy(Paths.get("stubs/data/store/synelia.papeldeparede.vikkynsnorth.txt"), data.resolve("store/synelia.papeldeparede.vikkynsnorth.txt"));
        // As AppHost.launch, over this folder.
        AppHost.serve(data);
        AppHost.installProviders();
        // Clears the static messageHandler so one left by an earlier test's Principal does not
        // reach this launch.
        Principal.messageHandler = null;
        PrefsProvider.getInstance(app).setLaunchCount(20);
        // Principal is built from the package's launch intent, as the launcher would start it, and
        // taken through setup to the resumed state.
        controller = Robolectric.buildActivity(Principal.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertTrue(Principal.currentFragment instanceof SplashFragment);
        RecyclerView grid = Principal.currentFragment.requireView().findViewById(R.id.recy);
        // Both the item count and the child count must reach count, so the cards are bound views
        // and not only adapter data. The wait allows 30 seconds.
        assertTrue(AppHost.waitFor(() -> grid.getAdapter() instanceof CardListAdapter
                && grid.getAdapter().getItemCount() == count && grid.getChildCount() == count, 30000));
        return grid;
    }

    /** Taps the card at position and waits for the preview with its image. */
    private WallpaperFragment openPreview(RecyclerView grid, int position) throws Exception {
        ((CardListAdapter.CardViewHolder) grid.findViewHolderForAdapterPosition(position)).imageView.performClick();
        // The preview counts as open only once its fragment is resumed and its image view holds a
        // drawable.
        assertTrue(AppHost.waitFor(() -> Principal.currentFragment instanceof WallpaperFragment
                && Principal.currentFragment.isResumed()
                && ((ImageView) Principal.currentFragment.requireView().findViewById(R.id.imageview)).getDrawable() != null, 30000));
        return (WallpaperFragment) Principal.currentFragment;
    }

    /** Taps "set" and answers yes to the question. */
    private void setAndAnswerYes(WallpaperFragment preview) throws Exception {
        // The tap must raise the set question, and the next line reads it as the latest dialog.
        preview.requireView().findViewById(R.id.botao_definir).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_pergunta_definicao), message(question));
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this waits the full 500 ms to let the set run. Its result
        // is ignored.
        AppHost.waitFor(() -> false, 500);
    }

    private static String message(android.app.Dialog dialog) {
        // Reads the text of the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void premiumCardTappedTwiceOpensItsPreviewOnce() throws Exception {
        RecyclerView grid = openGrid(2, "cobre.png", "rubi_dp.png");
        FragmentManager fragments = ((Principal) controller.get()).getSupportFragmentManager();
        // Baseline back-stack size before the taps.
        int entries = fragments.getBackStackEntryCount();
        View card = ((CardListAdapter.CardViewHolder) grid.findViewHolderForAdapterPosition(1)).imageView;
        // Two taps in a row on the same premium card.
        card.performClick();
        card.performClick();
        // Past the 15 seconds that a tap waits for its ad.
        for (int second = 0; second < 16; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Only one preview fragment was added to the back stack for the two taps.
        assertEquals(entries + 1, fragments.getBackStackEntryCount());
    }
}
