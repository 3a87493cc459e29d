/*
 * Binding base for the side menu layout: the constructor takes the views under their layout-id
 * names and stores each under a field named for the action it serves, and inflate returns the
 * binding through DataBindingUtil, which creates the concrete subclass for fragment_menu. Callers
 * reach a button, icon or label by field, and the layout id behind each field is fixed only by the
 * constructor's mapping.
 */
package synelia.papeldeparede.vikkynsnorth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import synelia.papeldeparede.vikkynsnorth.R;

/**
 * Binding of the side menu (fragment_menu): a button, an icon and a label for each of its eight entries.
 */
public abstract class MenuBinding extends ViewDataBinding {

    public final LinearLayout downloadButton;
    public final ImageView downloadIcon;
    public final TextView downloadLabel;
    /**
     * The downloadAnim fields hold the views with the live ids, entry 1.
     */
    public final LinearLayout downloadAnimButton;
    public final ImageView downloadAnimIcon;
    public final TextView downloadAnimLabel;
    public final LinearLayout shareButton;
    public final ImageView shareIcon;
    public final TextView shareLabel;
    public final LinearLayout rateButton;
    public final ImageView rateIcon;
    public final TextView rateLabel;
    /**
     * The more fields hold the history views, entry 4.
     */
    public final LinearLayout moreButton;
    public final ImageView moreIcon;
    public final TextView moreLabel;
    /**
     * The email fields hold the settings views, entry 5.
     */
    public final LinearLayout emailButton;
    public final ImageView emailIcon;
    public final TextView emailLabel;
    /**
     * The privacy fields hold the logout views, entry 6.
     */
    public final LinearLayout privacyButton;
    public final ImageView privacyIcon;
    public final TextView privacyLabel;
    public final LinearLayout licenseButton;
    public final ImageView licenseIcon;
    public final TextView licenseLabel;
    public final ListView list;
    /**
     * The ScrollView from the rootView parameter, stored apart from the root handed to the super
     * constructor.
     */
    public final ScrollView rootView;

    protected MenuBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView iconDownloads, ImageView iconHistory, ImageView iconLicense, ImageView iconLive,
            ImageView iconLogout, ImageView iconRateus, ImageView iconSettings, ImageView iconShareus,
            LinearLayout lilDownloads, LinearLayout lilHistory, LinearLayout lilLicense, LinearLayout lilLive,
            LinearLayout lilLogout, LinearLayout lilRateus, LinearLayout lilSettings, LinearLayout lilShareus,
            ListView list,
            TextView textDownloads, TextView textHistory, TextView textLicense, TextView textLive,
            TextView textLogout, TextView textRateus, TextView textSettings, TextView textShareus,
            ScrollView rootView) {
        // localFieldCount is the number of observable fields the binding tracks, passed on to
        // ViewDataBinding.
        super(bindingComponent, root, localFieldCount);
        // Entries by MenuFragment's index: 0 downloads, 1 live, 2 shareus, 3 rateus, 4 history,
        // 5 settings, 6 logout, 7 license.
        this.downloadButton = lilDownloads;
        // Parameters are grouped by view type, so each field is matched by name; swapping two
        // arguments of the same type would still compile but bind the wrong views.
        this.downloadIcon = iconDownloads;
        this.downloadLabel = textDownloads;
        this.downloadAnimButton = lilLive;
        this.downloadAnimIcon = iconLive;
        this.downloadAnimLabel = textLive;
        this.shareButton = lilShareus;
        this.shareIcon = iconShareus;
        this.shareLabel = textShareus;
        this.rateButton = lilRateus;
        this.rateIcon = iconRateus;
        this.rateLabel = textRateus;
        this.moreButton = lilHistory;
        this.moreIcon = iconHistory;
        this.moreLabel = textHistory;
        this.emailButton = lilSettings;
        this.emailIcon = iconSettings;
        this.emailLabel = textSettings;
        this.privacyButton = lilLogout;
        this.privacyIcon = iconLogout;
        this.privacyLabel = textLogout;
        this.licenseButton = lilLicense;
        this.licenseIcon = iconLicense;
        this.licenseLabel = textLicense;
        this.list = list;
        this.rootView = rootView;
    }

    public static MenuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates fragment_menu and returns the binding created for it; attachToRoot decides
        // whether the view is added to root.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_menu, root, attachToRoot);
    }
}
