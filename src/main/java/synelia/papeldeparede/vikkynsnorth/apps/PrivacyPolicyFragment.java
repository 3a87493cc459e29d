/*
 * Inflates the privacy-policy layout and fills two text views with HTML from string resources. It
 * makes the links in them tappable, then writes a screen tag into a static field of MenuPrincipal.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import synelia.papeldeparede.vikkynsnorth.R;

/**
 * Shows the privacy policy links.
 */
public class PrivacyPolicyFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment7, container,
                false);

        // Without LinkMovementMethod, the anchors that Html.fromHtml turns into URL spans would
        // show as links but would not respond to taps.
        TextView tv=rootView.findViewById(R.id.tvclick01);
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // tvp is the same view as tv, found again by the same id, so the text and the movement
        // method end up on one TextView.
        TextView tvp = rootView.findViewById(R.id.tvclick01);
        tvp.setText(Html.fromHtml(getResources().getString(R.string.polpriv_link_01)));
        
        // The second link repeats the same two steps on tvclick02, using the second policy string.
        TextView tv1=rootView.findViewById(R.id.tvclick02);
        tv1.setMovementMethod(LinkMovementMethod.getInstance());
        
        TextView tv1p = rootView.findViewById(R.id.tvclick02);
        tv1p.setText(Html.fromHtml(getResources().getString(R.string.polpriv_link_02)));

        new AlertDialog.Builder(getActivity()).create();
        // MenuPrincipal's back pops this screen by its tag.
        synelia.papeldeparede.vikkynsnorth.MenuPrincipal.currentScreenTag = "MyApp_PP_Fragment";

        return rootView;
    }
}
