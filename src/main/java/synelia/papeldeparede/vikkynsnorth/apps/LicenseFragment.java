/*
 * Inflates the license layout as this fragment's view. It also writes a screen tag into a static
 * field of MenuPrincipal each time the view is created.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import synelia.papeldeparede.vikkynsnorth.R;

/*
 * Shows the license text.
 */
public class LicenseFragment extends Fragment {
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentlicense, container,
                false);

        new AlertDialog.Builder(getActivity()).create();
        // The field is static and shared with the other screens that set it, so it holds the tag
        // of whichever screen built its view last.
        synelia.papeldeparede.vikkynsnorth.MenuPrincipal.currentScreenTag = "MyApp_PP_Licensas";

        return rootView;
    }
}
