package helpers;

import android.app.Activity;

/**
 * Keeps the activity that MenuPrincipal hands it.
 */
public class AppHelper {
    private final Activity activity;

    public AppHelper(Activity activity) {
        this.activity = activity;
    }
}
