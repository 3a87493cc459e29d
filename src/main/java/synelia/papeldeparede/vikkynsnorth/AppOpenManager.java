package synelia.papeldeparede.vikkynsnorth;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Prefetches App Open Ads. */
public class AppOpenManager
    implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
  public static boolean isAdShowing;
  private static String AD_UNIT_ID  = "";

  private com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private MAplication application;
  private Activity currentActivity;

  private com.google.android.gms.ads.appopen.AppOpenAd appOpenAd = null;
  private long loadTime = 0;

  public AppOpenManager(MAplication application) {
    this.application = application;
    this.application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  /** Request an ad. */
  public void loadAd() {
    // Do not load ad if there is an unused ad.
    if (isAdAvailable()) {
      return;
    }

    // Replaced on every load; the success callback stores the ad and stamps loadTime, which starts
    // the four-hour freshness window.
    loadCallback =
        new com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback() {
          /**
           * Called when an app open ad has loaded.
           *
           * @param ad the loaded app open ad.
           */
          @Override
          public void onAdLoaded(com.google.android.gms.ads.appopen.AppOpenAd ad) {
            appOpenAd = ad;
            loadTime = (new Date()).getTime();
          }

          /**
           * Called when an app open ad has failed to load.
           *
           * @param loadAdError the error.
           */
          @Override
          public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
          }
        };
    AdRequest request = createAdRequest();

     // Reads the unit id through currentActivity, so a call made while no activity is started or
     // resumed (the field is null then) throws here.
     AD_UNIT_ID = currentActivity.getString(R.string.id_abertura);

    com.google.android.gms.ads.appopen.AppOpenAd.load(
        application, AD_UNIT_ID, request, 1, loadCallback);
    // The banner container is shown again once a new request is sent; it is hidden in
    // onAdShowedFullScreenContent() while the full-screen ad covers the screen.
    if(MenuPrincipal.adContainer != null)
      MenuPrincipal.adContainer.setVisibility(View.VISIBLE);
  }

  /** Creates and returns ad request. */
  private AdRequest createAdRequest() {
    return new AdRequest.Builder().build();
  }

  /** Utility method to check if ad was loaded more than n hours ago. */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    // Elapsed milliseconds since the last successful load; with loadTime still 0 this is the whole
    // epoch, so the check fails until a load succeeds.
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = 3600000;
    // For numHours 4 the limit is 14,400,000 ms, so an ad loaded 3h59m ago passes and one loaded
    // 4h ago does not.
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /** Utility method that checks if ad exists and can be shown. */
  public boolean isAdAvailable() {
    // An ad older than four hours is treated as absent, so loadAd() will fetch a replacement
    // instead of keeping it.
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  /** Shows the ad if one isn't already showing. */
  public void showAdIfAvailable() {

    // Shows only when the stored counter parses to at least 2, no new-content flag is set and no
    // ad is already on screen.
    if ((LaunchCounter.toLong(SharedPrefs.getInstance(currentActivity).getAdCounter())>= 2) && !SharedPrefs.getInstance(currentActivity).getNewContentFlag().equals("Sim") && !isAdShowing
            && isAdAvailable() ) {
      FullScreenContentCallback fullScreenContentCallback =
          new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
              // Set the reference to null so isAdAvailable() returns false.
              DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              Date date = new Date();
              String strTime = dateFormat.format(date);
              SharedPrefs.getInstance(currentActivity).setLastAdTime(strTime);

              // Clearing the reference makes isAdAvailable() false, so the dismissed ad is never
              // shown twice and loadAd() really requests a new one.
              appOpenAd = null;
              isAdShowing = false;
              loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {}

            @Override
            public void onAdShowedFullScreenContent() {
              isAdShowing = true;

              if(MenuPrincipal.adContainer != null)
                MenuPrincipal.adContainer.setVisibility(View.GONE);
            }
          };

          // The callback must be attached before show() is called, or the dismiss and show events
          // would be missed.
          appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
             appOpenAd.show(currentActivity);

    } else {


      // Any path that does not show an ad resets the stored counter to empty and preloads for the
      // next start.
      SharedPrefs.getInstance(currentActivity).setAdCounter("");

      loadAd();

    }
  }

  /** ActivityLifecycleCallback methods. */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Kept current on start and resume so the ad and the preferences use the activity in front.
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared only on the destroy of the current activity, so later calls may
    // see null.
    if (activity == currentActivity)
      currentActivity = null;
  }

  /**
   * LifecycleObserver method that shows the app open ad when the app moves to foreground.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // Runs on the process start event, i.e. each time the app returns to foreground, not per
    // activity.
    showAdIfAvailable();

  }
}
