/*
 * Inflates the apps screen, turns its text view into a tappable link built from HTML in a string
 * resource, and records itself as MenuPrincipal's current screen.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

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
 * Shows the link to the publisher's other apps in the store.
 */
public class AppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_apps, container, false);
        TextView link = rootView.findViewById(R.id.tvmaisapps);
        // LinkMovementMethod makes the link spans in the HTML text respond to taps; without it
        // they would only be styled.
        link.setMovementMethod(LinkMovementMethod.getInstance());
        link.setText(Html.fromHtml(getString(R.string.mais_apps_link)));
        synelia.papeldeparede.vikkynsnorth.MenuPrincipal.currentScreenTag = "AppsFragment";
        return rootView;
    }
}
