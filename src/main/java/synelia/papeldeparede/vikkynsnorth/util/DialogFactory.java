package synelia.papeldeparede.vikkynsnorth.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Builds the loading dialog: a spinning progress bar that the user cannot dismiss.
 */
public class DialogFactory {

    public static Dialog create(Activity activity) {
        return createDialog(activity);
    }

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the code that showed it dismisses it.
        dialog.setCancelable(false);
        return dialog;
    }
}
