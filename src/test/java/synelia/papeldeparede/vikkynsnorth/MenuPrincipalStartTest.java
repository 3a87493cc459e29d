/*
 * Opens MenuPrincipal on its own, with the stub server and content providers ready, and walks
 * through its start. It checks the banner, the repeating alarm and the four-card home grid. It
 * then checks the three-card animated grid, where a premium card opens Escolhido_VD and, after two
 * yes answers and a resume, ends up unlocked in ImageDatabase. Finally it checks that a home card
 * opens WallpaperFragment. The helpers grid, tapCard and answerYes poll through AppHost.waitFor,
 * because the grids and dialogs appear only after background work and looper turns.
 */
package synelia.papeldeparede.vikkynsnorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import synelia.papeldeparede.vikkynsnorth.alarmes.AlarmReceiver;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;

@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalStartTest {

    /** The grid of the screen in MenuPrincipal's container, once its cards are laid out. */
    private static RecyclerView grid(MenuPrincipal activity) {
        // Every step can be null: there may be no fragment yet, no view yet, or no grid in that
        // view.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        View view = shown == null ? null : shown.getView();
        RecyclerView grid = view == null ? null : view.findViewById(R.id.recy);
        // A grid is returned only once position 0 has a view holder, so waitFor can use a non-null
        // result as "cards laid out". tapCard assumes it is non-null.
        return grid != null && grid.findViewHolderForAdapterPosition(0) != null ? grid : null;
    }

    private static void tapCard(MenuPrincipal activity, int position, int view) {
        // The adapter position must already be laid out, or findViewHolderForAdapterPosition
        // returns null.
        grid(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    /** Waits for a new question dialog and answers yes. */
    private static Dialog answerYes(Dialog previous) throws Exception {
        // Requiring a dialog other than previous stops a second call from answering the same
        // question again. The isShowing check waits until it is actually on screen.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button hands its tap on through the main looper, so the looper is idled before the
        // dialog's action is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The answered dialog is returned so that answerYes(answerYes(null)) waits for a second,
        // different question.
        return dialog;
    }

    /** Opened alone, as from a notification: no Principal runs. */
    @Test
    public void opensAloneWithConsentBannerAndAlarmAndItsScreensWork() throws Exception {
        AppHost.startServer();
        AppHost.installProviders();
        ActivityController<MenuPrincipal> controller = Robolectric.buildActivity(MenuPrincipal.class).setup();
        MenuPrincipal activity = controller.get();

        // The banner counts as loaded once an AdView is the container's first child, within 5
        // seconds.
        assertTrue(AppHost.waitFor(() -> ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView, 5000));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        // 60 * 1000 ms is an interval of one minute between alarms.
        assertEquals(60 * 1000, alarm.interval);
        // The alarm's PendingIntent must target AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Home: the team's four images with no video.
        assertTrue(AppHost.waitFor(() -> grid(activity) != null, 10000));
        assertEquals(4, grid(activity).getAdapter().getItemCount());

        // Animated images: the three image/video pairs. The premium one opens its preview, which
        // asks for the reward; back here the reward unlocks it.
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_1_2, 0);
        assertTrue(AppHost.waitFor(() -> grid(activity) != null && grid(activity).getAdapter().getItemCount() == 3, 10000));
        tapCard(activity, 0, R.id.vd_equipe);
        assertTrue(AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
        // The preview is built from the intent that the tap recorded on MenuPrincipal.
        Escolhido_VD preview = Robolectric.buildActivity(Escolhido_VD.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.botao_papel).performClick();
        // The first yes answers the apply question; the second answers the one that follows it.
        answerYes(answerYes(null));
        assertTrue(preview.isFinishing());
        // Bringing MenuPrincipal back through pause and resume is what lets the reward unlock the
        // video, which the database then shows.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new ImageDatabase(activity).imageExists("https://videos-server.example/arquivos/exemplo/fogo_yn.mp4"));

        // Home again from the drawer; a card opens the wallpaper screen here.
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navigation_item_1_1, 0);
        // A count of 4 confirms that the home grid has replaced the three-card animated grid.
        assertTrue(AppHost.waitFor(() -> grid(activity) != null && grid(activity).getAdapter().getItemCount() == 4, 10000));
        // On the home grid the tap goes to the image view, not the video view.
        tapCard(activity, 0, R.id.imageview);
        assertTrue(AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof WallpaperFragment, 5000));
    }
}
