// Stand-in for Google Mobile Ads (play-services-ads): only what the app calls, no ads served.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
