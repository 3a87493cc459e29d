/*
 * Shows the card selected in CardListAdapter as a preview and lets the user either set it as the
 * device wallpaper or open the image editor. For URLs containing "_dp", setting the wallpaper
 * needs a record in the shared ImageDatabase. Without that record, the user is offered a rewarded
 * ad whose reward saves the URL and sets the wallpaper. For other URLs, the wallpaper is set at
 * once while LaunchCounter.elapsedSince on the stored reward date is below 2. Otherwise
 * pendingAction is set to "1" and a Splash_Pausa screen opens, and applyWallpaper finishes the job
 * on the next onResume. The loaded ads live in a static field and in Principal.downloadAd, and the
 * message field carries the reward outcome to the dialog shown when the ad closes.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import synelia.papeldeparede.vikkynsnorth.LaunchCounter;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.PrefsProvider;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.Splash_Pausa;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.editarimagem.EditImageActivity2;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the back-press handler for Principal and as the reward listener passed to the rewarded
 * ad in showRewardAd.
 */
public class WallpaperFragment extends Fragment implements Principal.BackPressHandler, OnUserEarnedRewardListener {
    private View rootView;
    ImageView previewImage;
    private ProgressBar progressBar;
    private ImageButton setButton;
    private ImageButton editButton;
    /**
     * "1" means a wallpaper set is deferred until applyWallpaper runs; "" means nothing is
     * pending. It is null until a set or edit tap assigns it.
     */
    private String pendingAction;
    public static ImageDatabase imageDatabase;
    /**
     * Reset to "" whenever a rewarded ad loads and filled by onUserEarnedReward. The dismissal
     * dialog shows it, or a fallback text if it is still empty.
     */
    private String message;
    /**
     * Static, so every instance of this fragment shares one loaded splash ad. openSplashPause uses
     * only whether it is null to choose between opening Splash_Pausa and setting the wallpaper
     * directly.
     */
    private static com.google.android.gms.ads.interstitial.InterstitialAd splashAd;
    /**
     * Milliseconds passed to postDelayed, so clearing the selected-image preference runs 10 ms
     * after each wallpaper set.
     */
    private static int wallpaperDelay = 10;
    public static String inProgress = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both this callback and the call a few lines below request a rewarded ad, so two loads
        // may be in flight, and whichever finishes last ends up in Principal.downloadAd.
        MobileAds.initialize(requireActivity(), new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus status) {
                loadRewardedAd();
            }
        });

        rootView = inflater.inflate(R.layout.fragment_pr, container, false);
        // Records this screen as the current one in MenuPrincipal.
        synelia.papeldeparede.vikkynsnorth.MenuPrincipal.currentScreenTag = "Img_Set_Wall_Est_Fragment";

        // imageDatabase is static. Every new view replaces the shared instance, which onUserEarnedReward also uses.
        imageDatabase = new ImageDatabase(requireActivity());

        loadSplashAd();
        loadRewardedAd();

        progressBar = rootView.findViewById(R.id.progressBar);
        previewImage = rootView.findViewById(R.id.imageview);
        // The wallpaper bitmap is taken from this preview, while the "_dp" and database checks use
        // CardListAdapter.selectedUrl.
        Picasso.get().load(CardListAdapter.cards.get(CardListAdapter.selectedPosition).getUrl()).into(previewImage);
        setButton = rootView.findViewById(R.id.botao_definir);
        editButton = rootView.findViewById(R.id.botao_edit);

        setButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {

                // Confirmation dialog; only its positive button leads to any of the wallpaper
                // paths below.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());

                builder.setMessage(getString(R.string.msg_pergunta_definicao))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.msg_pergunta_definicao_sim), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // URLs containing "_dp" are gated by a reward; every other URL
                                // follows the time-based branch further down.
                                if (CardListAdapter.selectedUrl.contains("_dp")) {
                                    imageDatabase.imageExists(CardListAdapter.selectedUrl);

                                    // A record exists once onUserEarnedReward has saved this URL,
                                    // so a rewarded image can be set again later without another
                                    // ad.
                                    if (imageDatabase.imageExists(CardListAdapter.selectedUrl)) {

                                        // The wallpaper is the full image the preview loaded.
                                        Bitmap bitmap = wallpaperBitmap();
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
                                        try {
                                            wallpaperManager.setBitmap(bitmap);
                                            Toast.makeText(getActivity(), getText(R.string.wp_final), Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            Toast.makeText(getActivity(), getText(R.string.wp_erro), Toast.LENGTH_SHORT).show();
                                        }

                                        // After the set attempt, whether it succeeded or not, the
                                        // selected image preference is cleared to "" after
                                        // wallpaperDelay ms.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                PrefsProvider.getInstance(getActivity()).setSelectedImage("");
                                            }
                                        }, wallpaperDelay);
                                    } else {
                                        // Offers the rewarded ad; choosing yes calls showRewardAd,
                                        // and the wallpaper is then set only from
                                        // onUserEarnedReward.
                                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());

                                        builder.setMessage(getString(R.string.msg_inter_premio))
                                                .setCancelable(true)
                                                .setPositiveButton(getString(R.string.msg_pergunta_definicao_sim), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                        showRewardAd();
                                                    }
                                                })
                                                .setNegativeButton(getString(R.string.msg_pergunta_definicao_nao), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });

                                        androidx.appcompat.app.AlertDialog premiumDialog = builder.create();
                                        premiumDialog.show();
                                        // AlertDialog creates its buttons when shown, so the
                                        // colours are applied after show(), with null checks in
                                        // case a button is absent.
                                        Button nbutton = premiumDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                        Button pbutton = premiumDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        if (nbutton != null) {
                                            nbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                        }
                                        if (pbutton != null) {
                                            pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        }
                                    }
                                } else {
                                    // Example: if elapsedSince returns 3, pendingAction becomes
                                    // "1" and the splash path runs; if it returns 1, the wallpaper
                                    // is set immediately below.
                                    if ((LaunchCounter.elapsedSince(PrefsProvider.getInstance(getActivity()).getRewardDate())) >= 2) {
                                        pendingAction = "1";
                                        // If no splash ad is loaded, no screen opens and
                                        // applyWallpaper sets the wallpaper at once.
                                        openSplashPause();
                                    } else {
                                        // Cleared so that the next onResume does not set the
                                        // wallpaper a second time.
                                        pendingAction = "";
                                        hideProgress();
                                        Bitmap bitmap = wallpaperBitmap();
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
                                        try {
                                            wallpaperManager.setBitmap(bitmap);
                                            Toast.makeText(getActivity(), getText(R.string.wp_final), Toast.LENGTH_LONG).show();
                                        } catch (IOException e) {
                                            Toast.makeText(getActivity(), getText(R.string.wp_erro), Toast.LENGTH_SHORT).show();
                                        }

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                PrefsProvider.getInstance(getActivity()).setSelectedImage("");
                                            }
                                        }, wallpaperDelay);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.msg_pergunta_definicao_nao), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
                // Same button colouring as the premium dialog, done after show() for the same
                // reason.
                Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (nbutton != null) {
                    nbutton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                if (pbutton != null) {
                    pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the pending action keeps applyWallpaper from setting the wallpaper when
                // the fragment resumes after the editor closes.
                pendingAction = "";
                showProgress();

                // Shows the spinner for 1000 ms, then opens the editor and requests a fresh splash
                // ad for the next deferred set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Intent intent = new Intent(getActivity(), EditImageActivity2.class);

                        startActivity(intent);
                        loadSplashAd();
                    }
                }, 1000);
            }
        });
        return rootView;
    }

    /**
     * Runs on every onResume and directly from openSplashPause when no splash ad is loaded.
     */
    @SuppressLint("MissingPermission")
    private void applyWallpaper() {
        // Makes the activity window accept touches again; clearing the flag has no effect if it
        // was not set.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        hideProgress();

        // Define o wallpaper que ficou pendente ao abrir a tela de splash
        if(pendingAction != null) {
            // Only "1" triggers a set, and it is reset first so that later resumes do not repeat
            // it.
            if(pendingAction.equals("1")) {
                pendingAction = "";
                hideProgress();
                Bitmap bitmap = wallpaperBitmap();
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
                try {
                    wallpaperManager.setBitmap(bitmap);
                    Toast.makeText(getActivity(), getText(R.string.wp_final), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Toast.makeText(getActivity(), getText(R.string.wp_erro), Toast.LENGTH_SHORT).show();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PrefsProvider.getInstance(getActivity()).setSelectedImage("");
                    }
                }, wallpaperDelay);
            }
        }

        // Each call refreshes splashAd, so the next openSplashPause checks a newly requested ad.
        loadSplashAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first display pendingAction is still null, so this only hides the progress bar
        // and requests a splash ad.
        applyWallpaper();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void hideProgress() {

        // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
        if(progressBar.getVisibility()==View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With a splash ad loaded, this opens Splash_Pausa and leaves pendingAction "1" for
     * applyWallpaper when this fragment resumes. Without one, it calls applyWallpaper right away.
     */
    public void openSplashPause() {
        if(splashAd != null) {
            Intent intent = new Intent(getActivity(), Splash_Pausa.class);
            startActivity(intent);
        } else {
            applyWallpaper();
        }
    }

    /**
     * The full image the preview loaded or, while it loads, the preview as drawn.
     */
    private Bitmap wallpaperBitmap() {
        // A BitmapDrawable yields its bitmap directly. Any other drawable falls back to the view's
        // drawing cache, which captures the ImageView as drawn at its current size.
        if (previewImage.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) previewImage.getDrawable()).getBitmap();
        }
        previewImage.buildDrawingCache();
        return previewImage.getDrawingCache();
    }

    /**
     * A successful load replaces splashAd and a failed one sets it to null, so a failed refresh
     * discards any ad loaded earlier.
     */
    public void loadSplashAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getActivity(), getString(R.string.id_splash), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                splashAd = null;
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                super.onAdLoaded(ad);
                splashAd = ad;
            }
        });
    }

    /**
     * On failure this calls itself again at once, and on success it stores the ad in
     * Principal.downloadAd and resets message to "".
     */
    public void loadRewardedAd() {
        com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.load(requireActivity(), requireActivity().getString(R.string.id_imgdownload),
                new com.google.android.gms.ads.AdRequest.Builder().build(), new com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadRewardedAd();
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd ad) {
                Principal.downloadAd = ad;
                message = "";

                // The callback is attached to each newly loaded ad, so dismissing any shown
                // rewarded ad opens the result dialog and starts the next load.
                Principal.downloadAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An empty message means onUserEarnedReward did not run before the ad
                        // closed, so the fallback text is shown instead.
                        if(message.equals("")) {
                            message = "Não foi possível fazer o download da imagem escolhida...\nTente Novamente!!!";
                        }

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireActivity());

                        builder.setMessage(message)
                                .setCancelable(true)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.show();
                        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (pbutton != null) {
                            pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
                        }
                        // A shown ad is not shown again, so a new one is requested to keep
                        // Principal.downloadAd ready for the next premium tap.
                        loadRewardedAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError error) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });
            }
        });
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    // Chamado quando o usuário ganha a recompensa do anúncio premiado.
    @SuppressLint("MissingPermission")
    @Override
    public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem reward) {
        // Saving the URL lets later taps on this "_dp" image take the direct branch. The existence
        // check keeps a second reward from saving a duplicate record.
        imageDatabase.imageExists(CardListAdapter.selectedUrl);

        if(!imageDatabase.imageExists(CardListAdapter.selectedUrl)) imageDatabase.saveImage(CardListAdapter.selectedUrl);


        // The reward date is stored as local time in "yyyy-MM-dd HH:mm:ss" and read back through
        // getRewardDate for the elapsedSince check on non-"_dp" images.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date currentDate = new Date();

        PrefsProvider.getInstance(requireContext()).setRewardDate(sdf.format(currentDate));

        Bitmap bitmap = wallpaperBitmap();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getActivity());
        try {
            wallpaperManager.setBitmap(bitmap);

            // No toast here; the text is kept in message and shown by the dismissal dialog once
            // the ad closes.
            message = getText(R.string.wp_final).toString();
        } catch (IOException e) {
            message = getText(R.string.wp_erro).toString()+" = "+e;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrefsProvider.getInstance(getActivity()).setSelectedImage("");
            }
        }, wallpaperDelay);
    }

    @Override
    public boolean handleBack() {
        // Returns true for every back press and does no other work.
        return true;
    }

    private void showRewardAd() {

        // Reads the shared ad that loadRewardedAd stores; it stays null until a load succeeds.
        com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd rewardedAd = Principal.downloadAd;
        if (rewardedAd != null) {

                // This fragment is passed as the reward listener, so onUserEarnedReward runs when the user earns
                // the reward.
                rewardedAd.show(requireActivity(), this);

        } else {
            // Without a loaded ad, the user is told to try again and another load is requested, so
            // a later tap can show it.
            Toast.makeText(requireActivity(), "Tente Novamente", Toast.LENGTH_SHORT).show();
            {
                loadRewardedAd();
            }
        }
    }
}
