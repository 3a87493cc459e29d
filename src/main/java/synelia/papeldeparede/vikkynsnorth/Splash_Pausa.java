/*
 * Loads an interstitial as soon as the activity is created and finishes the activity on every
 * outcome: a load failure, a show failure or the user dismissing the ad. No content view is set,
 * so until the ad appears or the activity finishes only its bare window shows.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Pause screen: shows an interstitial, then returns to the screen that opened it.
 */
public class Splash_Pausa extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad unit comes from the id_splash string resource; the load is asynchronous and its
        // callbacks run later.
        InterstitialAd.load(this, getString(R.string.id_splash), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        finish();
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The callback is set before show so that a dismissal or a show failure is
                        // caught and finishes the activity.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                finish();
                            }
                        });
                        interstitialAd.show(Splash_Pausa.this);
                    }
                });
    }
}
