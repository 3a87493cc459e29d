package synelia.papeldeparede.vikkynsnorth;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Tells the user there is no internet connection; the caller decides what cancelling it does.
 */
public class NoInternetDialog extends Dialog {
    public NoInternetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sem_internet);
        setCancelable(true);
    }
}
