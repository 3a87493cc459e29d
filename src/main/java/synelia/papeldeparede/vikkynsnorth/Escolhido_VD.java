/*
 * Loops the chosen video and walks the user through setting it as wallpaper. The chosen item comes
 * from the static VideoCardAdapter.clickedItems and clickedPosition, which must point at a valid
 * entry before this activity starts. The video restarts whenever it completes and is reloaded in
 * onResume. The set button shows a loading dialog for two seconds, then asks for confirmation.
 * Depending on the entry in WallpaperListFragment.videoUrls, a stored preference counter and
 * whether ImageDatabase already holds the item, it either clears the current wallpaper and
 * requests permission, goes through an interstitial pause screen, or sends the user to a rewarded
 * route in Principal. Each resume calls applyWallpaper, which finishes an action left pending as
 * "1" and starts loading the next interstitial into a static field.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;
import synelia.papeldeparede.vikkynsnorth.util.DialogFactory;
import synelia.papeldeparede.vikkynsnorth.util.PermissionHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.io.IOException;

public class Escolhido_VD extends AppCompatActivity implements OnUserEarnedRewardListener {

    public static String selectedPath;
    private VideoView videoView;
    private String message;
    private ImageButton wallpaperButton;
    /**
     * Read by applyWallpaper: "1" means the clear-and-request step was deferred until the
     * interstitial pause screen returns. It is reset to "" once that step is handled, and it is
     * null until the first deferral or immediate path sets it.
     */
    private String pendingAction;
    /**
     * Created in onCreate by DialogFactory. showLoading and dismissLoading dereference it, so
     * neither may run before onCreate.
     */
    private Dialog loadingDialog;
    /**
     * Static, so the latest loaded ad outlives the activity instance. loadSplashAd sets it, and it
     * is null after a failed load or before any load finishes; openSplashPause branches on it.
     */
    private static com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * A static ImageDatabase that is replaced on every onCreate. The reward callback and the
     * confirmation dialog use it to check and record stored items.
     */
    private static ImageDatabase wallpaperDownloader;

    /**
     * Runs on every resume and whenever no interstitial is ready. Only when pendingAction is "1"
     * does it reset the stored preference value to empty, clear the current wallpaper through
     * WallpaperManager and request permission with request code 1001. In every case it then starts
     * loading a fresh interstitial.
     */
    @SuppressLint("MissingPermission")
    private void applyWallpaper() {
        WallpaperManager wallpaperManager;
        // Clearing the flag makes the window accept touches again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dismissLoading();
        // pendingAction starts out null, so the null check guards the first resume before any
        // click.
        if (pendingAction != null && pendingAction.equals("1")) {
            pendingAction = "";
            dismissLoading();
            pendingAction = "";
            dismissLoading();
            wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            // The IOException from clear() is only logged, so the permission request below still
            // runs if clearing fails.
            try {
                PrefsProvider.getInstance(getApplicationContext()).setValue("");
                wallpaperManager.clear();
            } catch (IOException e) {
                e.printStackTrace();
            }
            PermissionHelper.request(getApplicationContext(), this, 1001);
            if (PermissionHelper.isGranted(getApplicationContext())) {
                getString(R.string.msg_01);
            }
        }
        loadSplashAd();
    }

    private void dismissLoading() {
        this.loadingDialog.dismiss();
    }

    private void showLoading() {
        this.loadingDialog.show();
    }

    /**
     * Called when a rewarded ad grants its reward. It stores the clicked item's title in
     * ImageDatabase only when imageExists reports it absent, so repeated rewards do not save it
     * twice.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
        boolean imageExists = wallpaperDownloader.imageExists(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle());
        if (!imageExists) {
            wallpaperDownloader.saveImage(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle());
        }
    }

    /**
     * Opens the pause screen only when an interstitial has loaded; otherwise applyWallpaper does
     * the pending step at once.
     */
    public void openSplashPause() {
        if (interstitialAd != null) {
            startActivity(new Intent(getApplicationContext(), Splash_Pausa.class));
        } else {
            applyWallpaper();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_vd);
        // The loading dialog must exist before the button handler below can call showLoading.
        this.loadingDialog = DialogFactory.create(this);
        wallpaperDownloader = new ImageDatabase(getApplicationContext());
        ProgressBar progressBar = findViewById(R.id.progressBar);
        this.videoView = findViewById(R.id.vd_escolhido);
        // The clicked item's getTitle() is used as the video path, so clickedItems.get throws if
        // clickedPosition is out of range.
        this.videoView.setVideoPath(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle());
        this.videoView.start();
        // Restarting on each completion makes the preview loop indefinitely.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Escolhido_VD.this.videoView.start();
            }
        });
        this.wallpaperButton = findViewById(R.id.botao_papel);
        this.wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Escolhido_VD.this.showLoading();
                // The loading dialog stays up for 2000 ms before the confirmation appears. The
                // Handler is created in a click callback on the main thread, so run() executes
                // there and may build dialogs.
                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Escolhido_VD.this.dismissLoading();
                        AlertDialog.Builder builder = new AlertDialog.Builder(Escolhido_VD.this);
                        builder.setMessage(Escolhido_VD.this.getString(R.string.msg_pergunta_definicao_anime));
                        builder.setCancelable(true);
                        builder.setPositiveButton(Escolhido_VD.this.getString(R.string.msg_pergunta_definicao_sim), new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onClick(DialogInterface dialog, int which) {
                                WallpaperManager wallpaperManager;
                                dialog.cancel();
                                // Entries without "_yn" take this branch. For example, if the
                                // stored value converts through LaunchCounter.toLong to 3, then 3
                                // >= 2, so the action is deferred as "1" and openSplashPause
                                // either opens the pause screen or calls applyWallpaper at once.
                                // With a value of 1, the wallpaper is cleared right here instead.
                                if (!WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition].contains("_yn")) {
                                    if (LaunchCounter.toLong(PrefsProvider.getInstance(Escolhido_VD.this.getApplicationContext()).getValue()) >= 2) {
                                        Escolhido_VD.this.pendingAction = "1";
                                        Escolhido_VD.this.openSplashPause();
                                        return;
                                    }
                                    // Immediate path: it does the same steps as applyWallpaper's
                                    // pending branch, inline, and then returns without finishing
                                    // the activity.
                                    Escolhido_VD.this.pendingAction = "";
                                    Escolhido_VD.this.dismissLoading();
                                    wallpaperManager = WallpaperManager.getInstance(Escolhido_VD.this.getApplicationContext());
                                    try {
                                        PrefsProvider.getInstance(Escolhido_VD.this.getApplicationContext()).setValue("");
                                        wallpaperManager.clear();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    PermissionHelper.request(Escolhido_VD.this.getApplicationContext(), Escolhido_VD.this, 1001);
                                    if (PermissionHelper.isGranted(Escolhido_VD.this.getApplicationContext())) {
                                        Escolhido_VD.this.message = Escolhido_VD.this.getString(R.string.msg_01);
                                        return;
                                    }
                                    return;
                                }
                                Escolhido_VD.wallpaperDownloader.imageExists(WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition]);
                                // Entries containing "_yn" depend on ImageDatabase. When the entry
                                // is already stored, the wallpaper is cleared, permission is
                                // requested and this activity finishes.
                                if (Escolhido_VD.wallpaperDownloader.imageExists(WallpaperListFragment.videoUrls[VideoCardAdapter.clickedPosition])) {
                                    wallpaperManager = WallpaperManager.getInstance(Escolhido_VD.this.getApplicationContext());
                                    try {
                                        PrefsProvider.getInstance(Escolhido_VD.this.getApplicationContext()).setValue("");
                                        wallpaperManager.clear();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    PermissionHelper.request(Escolhido_VD.this.getApplicationContext(), Escolhido_VD.this, 1001);
                                    if (PermissionHelper.isGranted(Escolhido_VD.this.getApplicationContext())) {
                                        Escolhido_VD.this.message = Escolhido_VD.this.getString(R.string.msg_01);
                                    }
                                    Escolhido_VD.this.finish();
                                    return;
                                }
                                // When the entry is not stored yet, a second dialog offers the
                                // reward route instead.
                                AlertDialog.Builder builder = new AlertDialog.Builder(Escolhido_VD.this);
                                builder.setMessage(Escolhido_VD.this.getString(R.string.msg_inter_premio_anime));
                                builder.setCancelable(true);
                                builder.setPositiveButton(Escolhido_VD.this.getString(R.string.msg_pergunta_definicao_sim), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // If Principal holds a non-null rewardedAd or downloadAd,
                                        // selectedOption is set to "Escolhido_VD" and this screen
                                        // finishes at once. Otherwise the loading dialog is shown
                                        // for 10000 ms first, and then the same two steps run.
                                        if (Principal.rewardedAd != null || Principal.downloadAd != null) {
                                            Principal.selectedOption = "Escolhido_VD";
                                            Escolhido_VD.this.finish();
                                            return;
                                        }
                                        Escolhido_VD.this.showLoading();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Escolhido_VD.this.dismissLoading();
                                                Principal.selectedOption = "Escolhido_VD";
                                                Escolhido_VD.this.finish();
                                            }
                                        }, 10000);
                                    }
                                });
                                builder.setNegativeButton(Escolhido_VD.this.getString(R.string.msg_pergunta_definicao_nao), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                AlertDialog rewardDialog = builder.create();
                                rewardDialog.show();
                                // Buttons exist only after show(), hence the null
                                // checks.
                                Button negativeButton = rewardDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                Button positiveButton = rewardDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                if (negativeButton != null) {
                                    negativeButton.setTextColor(Escolhido_VD.this.getResources().getColor(R.color.colorPrimaryDark));
                                }
                                if (positiveButton != null) {
                                    positiveButton.setTextColor(Escolhido_VD.this.getResources().getColor(R.color.colorPrimary));
                                }
                            }
                        });
                        builder.setNegativeButton(Escolhido_VD.this.getString(R.string.msg_pergunta_definicao_nao), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (negativeButton != null) {
                            negativeButton.setTextColor(Escolhido_VD.this.getResources().getColor(R.color.colorPrimaryDark));
                        }
                        if (positiveButton != null) {
                            positiveButton.setTextColor(Escolhido_VD.this.getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }, 2000);
            }
        });
        // An interstitial load starts on every create, so openSplashPause may find one ready by
        // the time the user confirms.
        loadSplashAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebinds the video view and restarts playback from the clicked item each time the screen
     * returns. It then lets applyWallpaper finish any action that was left pending before the
     * pause screen opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.videoView = findViewById(R.id.vd_escolhido);
        this.videoView.setVideoPath(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle());
        this.videoView.start();
        applyWallpaper();
    }

    /**
     * Requests an interstitial with the ad unit id from R.string.id_splash. The callbacks arrive
     * later, so interstitialAd keeps its previous value until one of them fires. A failure sets it
     * to null, and openSplashPause then takes the direct path.
     */
    public void loadSplashAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getApplicationContext(), getString(R.string.id_splash), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Escolhido_VD.interstitialAd = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                Escolhido_VD.interstitialAd = interstitialAd;
            }
        });
    }
}
