// Stand-in for the UMP consent SDK (user-messaging-platform): only what the app calls, no form shown.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
