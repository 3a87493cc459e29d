package synelia.papeldeparede.vikkynsnorth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Field;
import java.time.Duration;

import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.wallpaper.VideoWallpaperServiceURL;

@RunWith(RobolectricTestRunner.class)
public class Escolhido_VDTest {
    private ActivityController<? extends Activity> controller;

    /** Leaves Principal as the system does on exit, so its menu's handler opens nothing later. */
    @After
    public void closePrincipal() {
        controller.pause().stop().destroy();
    }

    /** Launches Principal, on its video grid (launch count 0). */
    Principal launchOnGrid() throws Exception {
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setLaunchCount(0);
        controller = AppHost.launch();
        return (Principal) controller.get();
    }

    /** Taps the card of the grid at position and opens the screen it starts, once started. */
    static Escolhido_VD openCard(Principal principal, int position) throws Exception {
        RecyclerView grid = principal.findViewById(R.id.recy);
        assertTrue(AppHost.waitFor(() -> grid.getChildCount() == 3, 30000));
        ShadowActivity shadow = shadowOf(principal);
        drainStartedActivities(principal);
        grid.getChildAt(position).findViewById(R.id.vd_equipe).performClick();
        assertTrue(AppHost.waitFor(() -> shadow.peekNextStartedActivity() != null, 5000));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Escolhido_VD.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Escolhido_VD.class, intent).setup().get();
    }

    /** Forgets the activities started so far. */
    static void drainStartedActivities(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
    }

    /** Taps the preview's button and answers yes to the question shown after the loading dialog. */
    static void applyAndAnswerYes(Escolhido_VD preview) {
        drainStartedActivities(preview);
        preview.findViewById(R.id.botao_papel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        answerYes();
    }

    /** Taps yes on the latest dialog; the dialog hands the tap on through the main looper. */
    static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asserts that preview asked the system to set this app's live wallpaper. */
    static void assertAskedForLiveWallpaper(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaperServiceURL.class),
                request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void freeVideoPlaysAndApplyingItAsksForTheLiveWallpaper() throws Exception {
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setValue("");
        Escolhido_VD preview = openCard(launchOnGrid(), 1);

        ShadowVideoView video = shadowOf((VideoView) preview.findViewById(R.id.vd_escolhido));
        assertEquals("https://wallpapers.example/arquivos/exemplo/folhas.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        applyAndAnswerYes(preview);
        assertAskedForLiveWallpaper(preview);

        // Past the pause threshold with no interstitial (its load failed): applied at once.
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setValue("2");
        Field interstitialAd = Escolhido_VD.class.getDeclaredField("interstitialAd");
        interstitialAd.setAccessible(true);
        interstitialAd.set(null, null);
        applyAndAnswerYes(preview);
        assertAskedForLiveWallpaper(preview);
    }

    @Test
    public void lockedPremiumVideoIsUnlockedByPrincipalsRewardThenApplied() throws Exception {
        Principal principal = launchOnGrid();
        String premium = "https://wallpapers.example/arquivos/exemplo/fogo_yn.mp4";
        ImageDatabase unlocked = new ImageDatabase(principal);
        assertFalse(unlocked.imageExists(premium));

        // A premium card opens once an ad is ready; while locked, yes offers the rewarded ad, and
        // yes again hands over to Principal, whose resume shows it.
        Escolhido_VD preview = openCard(principal, 0);
        applyAndAnswerYes(preview);
        answerYes();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertTrue(preview.isFinishing());
        controller.pause().stop().restart().resume();
        assertTrue(AppHost.waitFor(() -> unlocked.imageExists(premium), 5000));

        // Unlocked, it is applied at once and the preview closes.
        preview = openCard(principal, 0);
        applyAndAnswerYes(preview);
        assertAskedForLiveWallpaper(preview);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void withNoRewardedAdTheDownloadAdShowsOnceNotOnEveryResume() throws Exception {
        Principal principal = launchOnGrid();
        Escolhido_VD preview = openCard(principal, 0);
        applyAndAnswerYes(preview);
        answerYes();
        Principal.rewardedAd = null;
        controller.pause().stop().restart().resume();
        assertTrue(AppHost.waitFor(() -> new ImageDatabase(principal).imageExists("https://wallpapers.example/arquivos/exemplo/fogo_yn.mp4"), 5000));
        // The download ad's dismissal leaves its dialog; the next resume shows no other ad.
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dialogs after the next resume", dialogs, ShadowDialog.getShownDialogs().size());
    }
}
