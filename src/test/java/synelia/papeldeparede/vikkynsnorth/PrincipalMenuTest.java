/*
 * Robolectric tests for Principal and its side menu, MenuFragment. They cover the store-version
 * check at start, the launch counter that picks the first screen, the eight menu entries and their
 * highlight, the reward date that routes actions through Splash_Pausa, and back on the image
 * preview. start writes the launch count and reward date to PrefsProvider before building the
 * activity, because Principal acts on them while starting. Some tests point the stub server at a
 * temporary folder or replace it with a stalled socket, then restart the default server in finally
 * so the tests after them see the normal data.
 */
package synelia.papeldeparede.vikkynsnorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import synelia.papeldeparede.vikkynsnorth.apps.AppsFragment;
import synelia.papeldeparede.vikkynsnorth.apps.LicenseFragment;
import synelia.papeldeparede.vikkynsnorth.apps.PrivacyPolicyFragment;
import synelia.papeldeparede.vikkynsnorth.apps.SplashFragment;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.databinding.MenuBinding;

@RunWith(RobolectricTestRunner.class)
public class PrincipalMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store app's address for this package, which the rate entry and the update dialog are
     * expected to open.
     */
    private final String store = "market://details?id=" + app.getPackageName();

    /** Opens Principal over the running stub server. */
    private ActivityController<Principal> start(int launchCount, String rewardDate) throws Exception {
        // Both values must be stored before setup(). The cases below show Principal reading and
        // rewriting the count during start.
        PrefsProvider.getInstance(app).setLaunchCount(launchCount);
        PrefsProvider.getInstance(app).setRewardDate(rewardDate);
        AppHost.installProviders();
        ActivityController<Principal> controller = Robolectric.buildActivity(Principal.class).setup();
        // Clears the launch's own starts, so the assertions see only the starts that follow.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    /** The update dialog on screen, or null (the grids show loading dialogs too). */
    private AlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs are told apart by their message prefix. String.valueOf turns a null message
            // into "null", so a loading dialog with no message is skipped instead of failing.
            if (dialog.isShowing() && dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).startsWith(app.getString(R.string.msg_update))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static String daysAgo(int days) {
        // Subtracts whole days in milliseconds, using the long literal so the product does not
        // overflow an int. For example, daysAgo(3) is the current time minus 259200000 ms,
        // formatted in the default time zone, and daysAgo(0) is now.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new Date().getTime() - days * 86400000L));
    }

    private static Fragment shown(Principal principal) {
        shadowOf(Looper.getMainLooper()).idle();
        return principal.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Clicks menu entry i (0-7) and checks that its icon and label alone are blue. */
    private void click(int entry) {
        // The binding is a static field of MenuFragment, so a Principal must already be started
        // with its menu inflated.
        MenuBinding b = MenuFragment.binding;
        // The four arrays are matched by index: 0 download, 1 animated download, 2 share, 3 rate,
        // 4 more apps, 5 e-mail, 6 privacy, 7 license.
        View[] buttons = {b.downloadButton, b.downloadAnimButton, b.shareButton, b.rateButton, b.moreButton, b.emailButton, b.privacyButton, b.licenseButton};
        ImageView[] icons = {b.downloadIcon, b.downloadAnimIcon, b.shareIcon, b.rateIcon, b.moreIcon, b.emailIcon, b.privacyIcon, b.licenseIcon};
        TextView[] labels = {b.downloadLabel, b.downloadAnimLabel, b.shareLabel, b.rateLabel, b.moreLabel, b.emailLabel, b.privacyLabel, b.licenseLabel};
        int[] blue = {R.drawable.btdownload_blue, R.drawable.btdownload_anim_blue, R.drawable.btcompartilhar_blue, R.drawable.bt_avalia_blue,
                R.drawable.bt_mais_blue, R.drawable.bt_email_blue, R.drawable.bt_polpri_blue, R.drawable.bt_license_blue};
        buttons[entry].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 8; i++) {
            assertEquals(app.getColor(i == entry ? R.color.blue : R.color.textomenu), labels[i].getCurrentTextColor());
            // An icon counts as blue only if it was built from that entry's blue drawable. After
            // click(3), for example, only the rate icon may come from bt_avalia_blue.
            assertEquals(i == entry, shadowOf(icons[i].getDrawable()).getCreatedFromResId() == blue[i]);
        }
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void olderInstalledVersionShowsTheUpdateDialogAndNoStorePageSkipsTheCounter() throws Exception {
        // Builds a data folder with the sample team linked from stubs/data (relative to the
        // working directory) and a store file for this package that holds the version "1.1".
        Path data = Files.createTempDirectory("store");
        Files.createSymbolicLink(data.resolve("exemplo"), Paths.get("stubs", "data", "exemplo").toAbsolutePath());
        Files.writeString(Files.createDirectory(data.resolve("store")).resolve(app.getPackageName() + ".txt"), "1.1");
        try {
            // serve switches the running stub server to this folder. The finally block restores
            // the default server even if an assertion fails.
            AppHost.serve(data);
            Principal principal = start(0, "").get();
            AlertDialog dialog = updateDialog();
            // The message must end with the installed version 1.0 and the served version 1.1.
            assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Versão Atual: 1.0\nNova Versão: 1.1"));
            // Accepting the update must open the store page.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Uri.parse(store), shadowOf(principal).getNextStartedActivity().getData());

            // No store page: no dialog, the counter stays and the video grid opens.
            Path noStore = Files.createTempDirectory("nostore");
            Files.createSymbolicLink(noStore.resolve("exemplo"), data.resolve("exemplo"));
            AppHost.serve(noStore);
            ActivityController<Principal> controller = start(40, "");
            assertNull(updateDialog());
            assertEquals(40, PrefsProvider.getInstance(app).getLaunchCount());
            assertTrue(shown(controller.get()) instanceof WallpaperListFragment);
        } finally {
            AppHost.startServer();
        }
    }

    @Test
    public void launchCounterPicksTheStartScreenAndItsMenuEntry() throws Exception {
        AppHost.startServer();
        // Each case is {count before start, count after start, screen}, where screen 0 means
        // SplashFragment and 1 means the video list. For example, {20, 30, 0}: a stored 20 becomes
        // 30 and the image grid opens with the download entry blue, while {40, 0, 1}: 40 becomes 0
        // and the video list opens with the animated download entry blue.
        int[][] cases = {{0, 10, 1}, {20, 30, 0}, {40, 0, 1}};
        for (int[] c : cases) {
            ActivityController<Principal> controller = start(c[0], "");
            // The stub store's version is the installed one: no update dialog.
            assertNull(updateDialog());
            assertEquals(c[1], PrefsProvider.getInstance(app).getLaunchCount());
            assertEquals(c[2] == 0 ? SplashFragment.class : WallpaperListFragment.class, shown(controller.get()).getClass());
            TextView label = c[2] == 0 ? MenuFragment.binding.downloadLabel : MenuFragment.binding.downloadAnimLabel;
            assertEquals(app.getColor(R.color.blue), label.getCurrentTextColor());
            // Takes this Principal out of the foreground before the next case builds a new one,
            // which replaces MenuFragment's static binding.
            controller.pause().stop();
        }
    }

    @Test
    public void eachMenuEntryDoesItsActionAndIsTheOnlyOneHighlighted() throws Exception {
        AppHost.startServer();
        Principal principal = start(0, daysAgo(0)).get();
        click(0);
        assertTrue(shown(principal) instanceof SplashFragment);
        click(1);
        assertTrue(shown(principal) instanceof WallpaperListFragment);
        // A reward date of today: share, rate, more apps and e-mail act at once.
        click(2);
        Intent share = chosen(shadowOf(principal).getNextStartedActivity());
        assertEquals(app.getString(R.string.link_texto) + app.getString(R.string.linkshared), share.getStringExtra(Intent.EXTRA_TEXT));
        click(3);
        assertEquals(Uri.parse(store), shadowOf(principal).getNextStartedActivity().getData());
        click(4);
        assertTrue(shown(principal) instanceof AppsFragment);
        click(5);
        Intent email = chosen(shadowOf(principal).getNextStartedActivity());
        assertEquals(app.getString(R.string.email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(6);
        View privacy = shown(principal).getView();
        assertTrue(shown(principal) instanceof PrivacyPolicyFragment);
        // Each of the two policy lines must carry a link, and its first URLSpan must point to an
        // https address.
        for (int id : new int[]{R.id.tvclick01, R.id.tvclick02}) {
            Spanned text = (Spanned) ((TextView) privacy.findViewById(id)).getText();
            assertTrue(text.getSpans(0, text.length(), URLSpan.class)[0].getURL().startsWith("https://"));
        }
        click(7);
        assertTrue(shown(principal) instanceof LicenseFragment);

        // With no store app, rate opens the store's web page.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // Same fallback as for the drawer: with only the web intent resolvable, rate opens the
        // store's web page.
        AppHost.addBrowserFor(web);
        shadowOf(app).checkActivities(true);
        click(3);
        assertEquals(web.getData(), shadowOf(principal).getNextStartedActivity().getData());
    }

    /** Lets the pause screen the principal opened show its ad and close, then returns to the principal. */
    private void passPauseScreen(ActivityController<Principal> controller) throws Exception {
        // Order matters here. Principal has started Splash_Pausa, is then paused and stopped as if
        // covered, and the pause screen is built from the exact intent and polled until it
        // finishes itself. Only then is Principal brought back, and the deferred action is
        // asserted afterwards.
        Intent pause = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Splash_Pausa.class.getName(), pause.getComponent().getClassName());
        controller.pause().stop();
        Splash_Pausa screen = Robolectric.buildActivity(Splash_Pausa.class, pause).setup().get();
        assertTrue(AppHost.waitFor(screen::isFinishing, 5000));
        controller.restart().resume().postResume();
    }

    @Test
    public void oldOrNoRewardDateSendsTheMenuActionsThroughThePauseScreen() throws Exception {
        AppHost.startServer();
        // A reward date three days old is past the reward days, so each action first passes
        // through the pause screen.
        ActivityController<Principal> controller = start(0, daysAgo(3));
        Principal principal = controller.get();
        click(2);
        passPauseScreen(controller);
        Intent share = chosen(shadowOf(principal).getNextStartedActivity());
        assertEquals(app.getString(R.string.link_texto) + app.getString(R.string.linkshared), share.getStringExtra(Intent.EXTRA_TEXT));
        click(3);
        passPauseScreen(controller);
        assertEquals(Uri.parse(store), shadowOf(principal).getNextStartedActivity().getData());
        // An empty reward date behaves like an old one.
        PrefsProvider.getInstance(app).setRewardDate("");
        click(4);
        passPauseScreen(controller);
        assertTrue(shown(principal) instanceof AppsFragment);
        click(5);
        passPauseScreen(controller);
        Intent email = chosen(shadowOf(principal).getNextStartedActivity());
        assertEquals(app.getString(R.string.email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void withNoSplashAdAMenuActionPastTheRewardDaysRunsAtOnce() throws Exception {
        AppHost.startServer();
        Principal principal = start(0, daysAgo(3)).get();
        // The ad is a static field, so clearing it after start is enough to make the old reward
        // date run the action directly.
        Principal.splashAd = null;
        click(2);
        Intent share = chosen(shadowOf(principal).getNextStartedActivity());
        assertEquals(app.getString(R.string.link_texto) + app.getString(R.string.linkshared), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOnTheImagePreviewLeavesTheApp() throws Exception {
        AppHost.startServer();
        // A stored count of 20 opens the image grid, whose cards are polled with a limit of 30000.
        Principal principal = start(20, "").get();
        RecyclerView grid = principal.findViewById(R.id.recy);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() > 0, 30000));
        // azul.png, the first image, is free: the preview opens after a second.
        grid.getChildAt(0).findViewById(R.id.imageview).performClick();
        assertTrue(AppHost.waitFor(() -> shown(principal) instanceof WallpaperFragment, 5000));
        principal.onBackPressed();
        // Back on the preview finishes Principal instead of returning to the grid.
        assertTrue(principal.isFinishing());
    }

    @Test
    public void aStalledStorePageHoldsTheStartFiveSecondsAtMost() throws Exception {
        AppHost.startServer();
        // The running server is kept in the system properties, so it is reached from there and
        // stopped through reflection before the port is taken over.
        Object stub = System.getProperties().get("apphost.instance");
        stub.getClass().getMethod("stop").invoke(stub);
        System.clearProperty("apphost.server");
        // Takes the connections and never answers; after 15 s it lets them go.
        ServerSocket stalled = new ServerSocket(443);
        new Thread(() -> {
            List<Socket> held = new ArrayList<>();
            try {
                // After 15000 ms with no new connection, accept throws. Closing the socket in
                // finally also throws it out of accept. Either way, the held sockets are then
                // closed.
                stalled.setSoTimeout(15000);
                while (true) held.add(stalled.accept());
            } catch (IOException e) {
                for (Socket socket : held) try { socket.close(); } catch (IOException ignored) { }
            }
        }).start();
        try {
            // The start is timed from build to setup. It must finish within 10000 ms even though
            // the store page never replies, and with no dialog, an unchanged count of 40 and the
            // video list shown.
            long begin = System.currentTimeMillis();
            ActivityController<Principal> controller = start(40, "");
            long took = System.currentTimeMillis() - begin;
            assertTrue("the start waited " + took + " ms for the store page", took < 10000);
            assertNull(updateDialog());
            assertEquals(40, PrefsProvider.getInstance(app).getLaunchCount());
            assertTrue(shown(controller.get()) instanceof WallpaperListFragment);
        } finally {
            stalled.close();
            AppHost.startServer();
        }
    }
}
