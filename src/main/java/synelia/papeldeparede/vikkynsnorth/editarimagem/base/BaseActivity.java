package synelia.papeldeparede.vikkynsnorth.editarimagem.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shared base for the editor screens: fullscreen setup, a single-permission request helper, a
 * progress dialog and short user messages.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;


    /**
     * Call before the content view is set, since a window feature can only be requested before
     * that.
     */
    public void setFullscreen() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise
     * it asks for it and returns false; the answer arrives later through onPermissionResult.
     */
    public boolean ensurePermission(String permission) {
        boolean permissionCheck = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        if (!permissionCheck) {
            // Request code 52 must match the check in onRequestPermissionsResult, or the answer is
            // never forwarded.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 52);
        }

        return permissionCheck;
    }

    /**
     * Hook for subclasses; by default it ignores the answer.
     */
    public void onPermissionResult(boolean result, String permission) {
    }

    protected void showProgress(String message) {
        // Each call builds a new dialog and keeps only the latest, so dismissProgress closes only
        // that one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays up until dismissProgress is called.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected void showMessage(String message) {
        // Uses a Snackbar when the content view exists, otherwise falls back to a short Toast.
        View layout = findViewById(android.R.id.content);

        if (layout != null) {
            Snackbar snackbar = Snackbar.make(layout, message, Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    protected void dismissProgress() {
        // Safe to call before any progress was shown.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are read, because ensurePermission always asks for
        // exactly one.
        if (requestCode == 52) {
            // An interrupted request delivers empty arrays; there is no answer to forward then.
            if (grantResults.length > 0)
                onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }
    }
}
