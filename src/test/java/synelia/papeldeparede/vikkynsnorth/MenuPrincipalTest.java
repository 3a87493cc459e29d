/*
 * Robolectric tests that drive MenuPrincipal through four kinds of start: a push message passed on
 * by the messaging service, a plain start, an offline start, and a start with a stored status of
 * 1. Each test calls open, which brings up the stub server and installs the providers before the
 * activity is built. The tests then check the fragment in the frameLayout container, the intents
 * the activity starts, and its dialogs and toasts. The helpers idle the main looper before reading
 * any state, because fragment transactions and menu restyling run as queued main-thread work.
 */
package synelia.papeldeparede.vikkynsnorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import synelia.papeldeparede.vikkynsnorth.apps.AppsFragment;
import synelia.papeldeparede.vikkynsnorth.apps.LicenseFragment;
import synelia.papeldeparede.vikkynsnorth.apps.PrivacyPolicyFragment;
import synelia.papeldeparede.vikkynsnorth.apps.SplashFragment;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server and the providers must be in place before setup(), because setup() drives the
     * activity through create, start and resume. A null intent gives a plain launch.
     */
    private static ActivityController<MenuPrincipal> open(Intent intent) throws Exception {
        AppHost.startServer();
        AppHost.installProviders();
        return Robolectric.buildActivity(MenuPrincipal.class, intent).setup();
    }

    /** Checks that the home screen is shown and waits until its grid has its cards. */
    private static void home(MenuPrincipal activity) throws Exception {
        assertTrue(shown(activity) instanceof SplashFragment);
        // The first card's view holder exists only after the adapter is filled and laid out, so
        // the check is polled with a limit of 10000.
        assertTrue(AppHost.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.recy);
            return grid != null && grid.findViewHolderForAdapterPosition(0) != null;
        }, 10000));
    }

    /**
     * Idling first lets pending fragment commits land. The result is null when nothing is attached
     * to the container.
     */
    private static Fragment shown(MenuPrincipal activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Picks a drawer entry and checks that it alone has the picked style. */
    private void pick(MenuPrincipal activity, int id) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The last TextAppearanceSpan on each title sets its colour, so every title must carry at
        // least one span, or the index below goes out of range. For example, after picking
        // navigation_item_5, that item must be blue and every other item must be textomenu.
        for (int i = 0; i < menu.size(); i++) {
            Spanned title = (Spanned) menu.getItem(i).getTitle();
            TextAppearanceSpan[] spans = title.getSpans(0, title.length(), TextAppearanceSpan.class);
            int color = app.getColor(menu.getItem(i).getItemId() == id ? R.color.blue : R.color.textomenu);
            assertEquals(color, spans[spans.length - 1].getTextColor().getDefaultColor());
        }
    }

    /**
     * Asserts that the intent is a chooser and returns the intent it wraps in EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pushMessageOpensMenuPrincipalWithItAndABodyExtraShowsItsDialog() throws Exception {
        // The message carries only a body entry. The service is expected to start MenuPrincipal
        // with the whole message as its "msg" extra.
        RemoteMessage message = new RemoteMessage.Builder("equipe@fcm.googleapis.com").addData("body", "Novos papéis").build();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuPrincipal.class.getName(), intent.getComponent().getClassName());
        assertEquals("Novos papéis", ((RemoteMessage) intent.getParcelableExtra("msg")).getData().get("body"));
        // The intent the service built is the one used to launch, so the home screen must still
        // appear when the "msg" extra is present.
        ActivityController<MenuPrincipal> controller = open(intent);
        home(controller.get());

        // A title and body arriving through onNewIntent on the running activity must raise an
        // AlertDialog that shows both.
        controller.newIntent(new Intent(app, MenuPrincipal.class).putExtra("title", "Novidade").putExtra("body", "Novos papéis"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Novidade", shadowOf(dialog).getTitle().toString());
        assertEquals("Novos papéis", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void drawerEntriesOpenTheirScreensOrSendTheirIntentsAndBackPopsTheScreens() throws Exception {
        MenuPrincipal activity = open(null).get();
        home(activity);
        // Drops the starts recorded during launch, so each later getNextStartedActivity returns
        // the start caused by the last pick.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle().toString());
        // screens[i] belongs to ids[i]. Each entry is opened and checked, then back must return to
        // the home grid before the next entry is tried.
        Class<?>[] screens = {AppsFragment.class, PrivacyPolicyFragment.class, LicenseFragment.class};
        int[] ids = {R.id.navigation_item_5, R.id.navigation_item_7, R.id.navigation_item_8};
        for (int i = 0; i < ids.length; i++) {
            pick(activity, ids[i]);
            assertEquals(screens[i], shown(activity).getClass());
            activity.onBackPressed();
            home(activity);
        }
        String store = "market://details?id=" + app.getPackageName();
        pick(activity, R.id.navigation_item_2_1);
        assertEquals(Uri.parse(store), shadowOf(activity).getNextStartedActivity().getData());
        pick(activity, R.id.navigation_item_6);
        Intent email = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The toolbar's action_settings item shares link_texto followed by linkshared through a
        // chooser.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent share = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.link_texto) + app.getString(R.string.linkshared), share.getStringExtra(Intent.EXTRA_TEXT));

        // No store app and no e-mail app: the store's web page, and the error toast.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        // With checkActivities on, startActivity fails for any intent that no registered activity
        // resolves. Only the web store intent has a handler here, so the market link has to fall
        // back to the web page, and the e-mail pick starts nothing and shows the app_send_email
        // toast instead.
        AppHost.addBrowserFor(web);
        shadowOf(app).checkActivities(true);
        pick(activity, R.id.navigation_item_2_1);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        pick(activity, R.id.navigation_item_6);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.app_send_email), R.id.text));
    }

    @Test
    public void offlineShowsNoInternetDialogWhoseCancelClosesTheScreen() throws Exception {
        // A null active network is how "offline" is simulated before launch.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MenuPrincipal activity = open(null).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoInternetDialog && dialog.isShowing());
        // No screen is attached while the no-internet dialog is up.
        assertNull(shown(activity));
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheWallpaperScreenThenTwoPressesWithin4sOnHomeExit() throws Exception {
        MenuPrincipal activity = open(null).get();
        home(activity);
        ((RecyclerView) activity.findViewById(R.id.recy)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview).performClick();
        assertTrue(AppHost.waitFor(() -> shown(activity) instanceof WallpaperFragment, 5000));
        activity.onBackPressed();
        home(activity);

        String confirm = app.getString(R.string.confirmasaida);
        // The first back on home only shows the confirmasaida toast and does not leave.
        activity.onBackPressed();
        assertTrue(ShadowToast.showedCustomToast(confirm, R.id.text));
        // Four seconds later the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Timeline: the presses come at 0 s, 4 s and 7 s. The press at 4 s is outside the window,
        // so it counts as a new first press. The press at 7 s comes 3 s after it, so it moves the
        // task to the back.
        activity.onBackPressed();
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void withStatus1BackOnATaggedScreenPopsThatScreenOnly() throws Exception {
        // commit() writes synchronously, so the status is stored before the activity reads the
        // "SharedPrefs" file.
        app.getSharedPreferences("SharedPrefs", 0).edit().putInt("status", 1).commit();
        MenuPrincipal activity = open(null).get();
        home(activity);
        pick(activity, R.id.navigation_item_5);
        assertEquals(AppsFragment.class, shown(activity).getClass());
        activity.onBackPressed();
        // The message names the screen that back left showing, to help when the check fails.
        assertTrue("back left " + shown(activity) + ", not the home screen", shown(activity) instanceof SplashFragment);
    }
}
