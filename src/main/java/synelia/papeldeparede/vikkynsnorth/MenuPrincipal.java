/*
 * Runs the app's main screen: a navigation drawer whose items swap fragments into
 * R.id.frameLayout, open the store page or an email chooser, plus an adaptive banner ad in
 * R.id.ad_view_container. onCreate locks portrait, starts consent gathering, calls setupDrawer
 * (which also schedules a repeating AlarmReceiver broadcast), marks the first drawer item as
 * selected and shows SplashFragment when a connection is available. Banner ads start only through
 * initAds, which runs once, either right away or from the consent callback, whichever first finds
 * that ads may be requested. The public static fields are shared state: onBackPressed branches on
 * currentScreenTag, which this class only ever resets to empty, to decide between popping the
 * fragment back stack and a two-press exit. onResume shows and refreshes a rewarded interstitial
 * kept in Principal.downloadAd.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import synelia.papeldeparede.vikkynsnorth.alarmes.AlarmReceiver;
import synelia.papeldeparede.vikkynsnorth.editarimagem.base.BaseActivity;
import synelia.papeldeparede.vikkynsnorth.fragment.Img_Anim_Fragment;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import synelia.papeldeparede.vikkynsnorth.util.DialogFactory;
import helpers.AppHelper;
import synelia.papeldeparede.vikkynsnorth.apps.SplashFragment;
import synelia.papeldeparede.vikkynsnorth.apps.AppsFragment;
import synelia.papeldeparede.vikkynsnorth.apps.PrivacyPolicyFragment;
import synelia.papeldeparede.vikkynsnorth.apps.LicenseFragment;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;

/**
 * Single activity hosting every drawer screen; it implements the drawer listener interface, but
 * its own onNavigationItemSelected returns false, and the clicks are handled by the anonymous
 * listener that setupDrawer registers on the NavigationView.
 */
public class MenuPrincipal extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set to the application context in onCreate; being static, it outlives this activity
     * instance.
     */
    static Context appContext;

    private static AppHelper appHelper;

    /**
     * Set in onCreate to getParent() of this activity; onBackPressed passes it to
     * SharedPrefs.getInstance when reading the status value.
     */
    public static Activity hostActivity;
    /**
     * Updated together with currentFragment whenever onCreate or a drawer item places a new
     * fragment, so both refer to the last screen shown.
     */
    public static Class currentFragmentClass;
    public static Fragment currentFragment;
    /**
     * Starts as empty and must stay non-null, because onBackPressed calls equals on it; an empty
     * value sends the back key straight to the two-press exit path.
     */
    public static String currentScreenTag = "";
    /**
     * pendingTag, pendingValue and savedValue are all reset to empty in onCreate; launchMode is
     * set to "S" there.
     */
    public static String pendingTag;
    public static String pendingValue;
    public static String savedValue;
    public static String launchMode;
    /**
     * Static so that code outside this class can reach the banner container; buildAdSize reads its
     * laid-out width.
     */
    public static FrameLayout adContainer;
    // Variable to store Ad Consent manager
    private AdConsentManager adConsentManager;
    DrawerLayout drawerLayout;
    AlarmManager alarmManager;
    NavigationView navigationView;
    Menu navMenu;
    MenuItem navItem11;
    MenuItem navItem12;
    MenuItem navItem21;
    MenuItem navItem5;
    MenuItem navItem8;
    MenuItem navItem6;
    MenuItem navItem7;
    /**
     * Scratch span reused by every restyling step; each step overwrites it before use, so its
     * value carries nothing between items.
     */
    SpannableString titleSpan;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Reassigned for every navigation; a transaction can be committed only once, so each screen
     * change begins a new one.
     */
    FragmentTransaction fragmentTransaction;
    /**
     * Built by DialogFactory in onCreate before setupDrawer runs, so it exists when drawer item 8
     * dismisses it.
     */
    private Dialog progressDialog;
    private com.google.android.gms.ads.AdView adView;
    LinearLayout toastContainer;
    /**
     * Guard that lets initAds run once, even though both onCreate and the consent callback call
     * it.
     */
    private final AtomicBoolean adInitialized = new AtomicBoolean(false);
    private PendingIntent alarmIntent;
    /**
     * Initialize the Mobile Ads SDK.
     */
    private void initAds() {
        // getAndSet returns the old value: the first call sees false and continues, while every
        // later call sees true and returns at once.
        if (adInitialized.getAndSet(true)) return;
        // The completion listener is empty, so nothing here waits for the SDK to finish starting
        // before the banner request is posted.
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) { }
        });

        // reloadAd later clears this container and adds a fresh AdView, so the view added here
        // only fills the container until the posted reload runs.
        adContainer = findViewById(R.id.ad_view_container);
        adView = new com.google.android.gms.ads.AdView(this);
        adView.setAdUnitId(getString(R.string.id_bandeira));
        adContainer.addView(adView);
        // Posting defers reloadAd until after the next layout pass, so adContainer.getWidth() in
        // buildAdSize usually returns the real width instead of 0.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                reloadAd();
            }
        });
    }

    /**
     * This method is called when the Consent has been updated.
     */
    private void onConsentInfoUpdated(com.google.android.ump.FormError formError) {
        // The form error is ignored; the result depends only on what the consent manager reports
        // now, and initAds' guard makes repeated callbacks harmless.
        if (adConsentManager.canRequestAds()) {
            initAds();
        }
        // Rebuilding the options menu lets it pick up the privacy options entry once the consent
        // manager says one is required.
        if (adConsentManager.isPrivacyOptionsRequired()) {
            // Regenerate the options menu.
            invalidateOptionsMenu();
        }
    }

    // Reload the existing AdView with a new AdSize.
    private void reloadAd() {
        // Create a new AdView.
        adView = new com.google.android.gms.ads.AdView(this);
        // Each call builds a new AdView with the banner unit id; because removeAllViews runs
        // before addView, the container ends up holding exactly one ad view.
        adView.setAdUnitId(getString(R.string.id_bandeira));

        // Remove the existing AdView if there is one.
        adContainer.removeAllViews();

        // Add the AdView to the view hierarchy.
        adContainer.addView(adView);

        // Request a banner as wide as the container.
        com.google.android.gms.ads.AdSize adSize = buildAdSize();
        // The Mobile Ads SDK requires both the unit id and the size to be set before loadAd, so
        // this must stay above the load call.
        adView.setAdSize(adSize);

        // Load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        // A plain request with no extras; global request settings come from
        // MobileAds.setRequestConfiguration in onCreate.
        adView.loadAd(adRequest);
    }

    /**
     * Shows a modal dialog with a single OK button that cancels it; onNewIntent uses it to show
     * the title and body extras of an incoming intent.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenuPrincipal.this);

        // Set the alert dialog title
        builder.setTitle(title);

        // Display a message on alert dialog
        builder.setMessage(message);

        // Set a positive button and its click listener on alert dialog
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss the dialog
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp in the default time zone and returns the whole
     * minutes from then to now as a string; for a time 179,000 ms ago, 179000 / 60000 gives "2",
     * and a future time gives a negative count.
     */
    private String minutesSince(String deliver_time) {
        Date currentTime = Calendar.getInstance().getTime();

        // SimpleDateFormat uses the default locale and time zone here, so the same string can map
        // to different instants on devices set to different zones.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date deliverDate = null;
        try {
            deliverDate = format.parse(deliver_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();

        // Difference in milliseconds, positive when deliverDate lies in the past.
        long different = currentDate.getTime() - deliverDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Integer division truncates toward zero, so 119,999 ms counts as 1 minute, not 2.
        long elapsedMinutes = different / minutesInMilli;
        long elapsedDays = different / daysInMilli;

        deliverDate.before(currentDate);
        return String.valueOf(elapsedMinutes);
    }

    /**
     * Every drawer branch resets hasPendingFragment to false.
     */
    private boolean hasPendingFragment = false;
    /**
     * True for 4000 ms after the first back press on the exit path; a second press inside that
     * window leaves the app.
     */
    public boolean exitArmed = false;
    private boolean pendingFlag = false;

    /**
     * Inflates messagem_custom, tints its container with the error background color and the error
     * icon, and shows it as a short toast centered vertically.
     */
    private void showErrorToast(String text) {
        View view = getLayoutInflater()
                .inflate(R.layout.messagem_custom, toastContainer);

        LinearLayout container = view.findViewById(R.id.message_toast_container);
        TextView textTextView = view.findViewById(R.id.text);
        ImageView image = view.findViewById(R.id.image);
        // ContextCompat.getDrawable on a color resource returns a ColorDrawable, which is how a
        // color id can serve as a background drawable here.
        container.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.cor_fundo_message_erro));
        image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_erro));

        textTextView.setText(text);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
    /**
     * Same layout as showErrorToast but with the success color and icon; a show value of 1 picks
     * the long duration and any other value the short one.
     */
    private void showSuccessToast(String text, int show) {
        View view = getLayoutInflater()
                .inflate(R.layout.messagem_custom, toastContainer);

        LinearLayout container = view.findViewById(R.id.message_toast_container);
        TextView textTextView = view.findViewById(R.id.text);
        ImageView image = view.findViewById(R.id.image);
        container.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.cor_fundo_message_ok));
        image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_ok));

        textTextView.setText(text);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        if (show == 1) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setView(view);
        toast.show();
    }
    /**
     * moveTaskToBack(true) sends the whole task to the background whether or not this activity is
     * the task's root.
     */
    private void moveToBackground() {
        moveTaskToBack(true);
    }

    /**
     * Works out the banner width in density-independent pixels and asks the SDK for an anchored
     * adaptive size for the current orientation.
     */
    private com.google.android.gms.ads.AdSize buildAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // getMetrics fills in the display's width in pixels and its density, and both are used
        // below.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Reads zero when the container has not been laid out yet, which is why the fallback below
        // exists.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            // Falls back to the full screen width in pixels.
            adWidthPixels = outMetrics.widthPixels;
        }

        // Pixels divided by density give dp, with the fraction truncated: 1080 px at density 2.625
        // is 411.4, so adWidth becomes 411.
        int adWidth = (int) (adWidthPixels / density);

        // Build the ad size for that width.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * progressDialog is created in onCreate before setupDrawer, so a drawer click can never reach
     * this before the dialog exists.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    SubMenu subMenu = null;
    private AlarmManager alarmManagerRef = null;

    /**
     * Must run after setContentView, because it looks up the drawer and navigation views, and
     * before onCreate styles the menu items, because it assigns navMenu.
     */
    private void setupDrawer() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Html.fromHtml wraps the app name in a white font tag so the action bar title is drawn
        // white.
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>" + getString(R.string.app_name) + "</font>"));

        // Set the alarm here.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Explicit intent aimed at AlarmReceiver in this package.
        Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);

        // FLAG_IMMUTABLE is required when creating a PendingIntent on Android 12 and later. This
        // intent has the same component and request code as the one built in scheduleAlarm(), so both resolve
        // to the same PendingIntent.
        alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // scheduleAlarm() reads the alarmManager field, so the field must be assigned above before this call.
        scheduleAlarm();
        // The app name string serves as both the open and the close description of the toggle;
        // registering the toggle as drawer listener keeps the home icon in step with the drawer.
        drawerLayout = findViewById(R.id.drawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name,
                R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        navigationView = findViewById(R.id.navigation_view);

        // The menu is inflated into the view at run time, and navMenu is the handle every branch
        // below uses to look items up.
        navigationView.inflateMenu(R.menu.layout_nav_menu_items);
        navMenu = navigationView.getMenu();

        // Every branch restyles the same seven items, giving the chosen one Navigation_Clicado and
        // the other six Navigation_Nao_Clicado, then runs its own action; the drawer closes
        // afterwards in every case.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The lint suppression covers switching on resource ids, which are not
                // compile-time constants in library modules.
                switch (menuItem.getItemId()) {

                    // Splash entry: shows SplashFragment when a connection is available; otherwise
                    // shows NoInternetDialog, and cancelling that dialog finishes the activity.
                    case R.id.navigation_item_1_1: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        // Each title is wrapped in a new SpannableString, and the appearance span
                        // covers its full length, from 0 to length().
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                        R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        // Only the splash and animated-image entries check connectivity first; the
                        // apps, privacy and license entries replace the fragment unconditionally.
                        if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                            currentFragmentClass = SplashFragment.class;
                            try {
                                // newInstance needs a public no-argument constructor; if it
                                // throws, the trace is printed and currentFragment keeps whatever
                                // it held before.
                                currentFragment = SplashFragment.class.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            // Custom animations apply only to operations added after this call, so
                            // it has to come before replace.
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                            fragmentTransaction.replace(R.id.frameLayout, currentFragment);
                            // Each navigation pushes a back stack entry, so a back press pops to
                            // the previous screen; onBackPressed looks at this count.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            // Only this drawer branch clears currentScreenTag; the other fragment
                            // branches leave it as they found it.
                            currentScreenTag = "";
                        } else {
                            // Cancelling the dialog, for example with the back key, finishes the
                            // whole activity rather than only closing the dialog.
                            Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    }

                    // Animated-image entry: same online and offline handling as the splash entry,
                    // but it shows Img_Anim_Fragment and leaves currentScreenTag unchanged.
                    case R.id.navigation_item_1_2: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                            currentFragmentClass = Img_Anim_Fragment.class;
                            try {
                                currentFragment = Img_Anim_Fragment.class.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                            fragmentTransaction.replace(R.id.frameLayout, currentFragment);
                            fragmentTransaction.addToBackStack(null);

                            fragmentTransaction.commit();
                        } else {
                            Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        }
                        break;
                    }

                    // Rate entry: opens this app's store listing in another activity, so the
                    // current fragment and the back stack are left unchanged.
                    case R.id.navigation_item_2_1: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        // The market scheme is handled by an installed store app; the package name
                        // comes from the running app, so the listing always matches this build's
                        // id.
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the store screen out of the history once the user
                        // leaves it, while NEW_DOCUMENT together with MULTIPLE_TASK opens it as a
                        // separate task.
                        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        // ActivityNotFoundException means no app handles the market scheme, so the
                        // catch opens the web store page with the same package name.
                        try {
                            startActivity(rateAppIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                        break;
                    }

                    // Apps entry: shows AppsFragment with no connectivity check.
                    case R.id.navigation_item_5: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        currentFragmentClass = AppsFragment.class;
                        try {
                            currentFragment = AppsFragment.class.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                        fragmentTransaction.replace(R.id.frameLayout, currentFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                        break;
                    }

                    // Feedback entry: starts an email chooser and leaves the fragment and back
                    // stack unchanged.
                    case R.id.navigation_item_6: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        // The message/rfc822 type narrows the chooser to apps that handle email.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("message/rfc822");
                        // EXTRA_EMAIL expects an array of addresses, so even the single address is
                        // wrapped in one.
                        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_email));
                        // If no app handles the intent, the error toast with the app_send_email
                        // text is shown instead.
                        try {
                            startActivity(Intent.createChooser(shareIntent, getText(R.string.send_email_com)));
                        } catch (ActivityNotFoundException ex) {
                            showErrorToast(getString(R.string.app_send_email));
                        }
                        break;
                    }

                    // Privacy entry: shows PrivacyPolicyFragment with no connectivity check.
                    case R.id.navigation_item_7: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        currentFragmentClass = PrivacyPolicyFragment.class;
                        try {
                            currentFragment = PrivacyPolicyFragment.class.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                        fragmentTransaction.replace(R.id.frameLayout, currentFragment);
                        fragmentTransaction.addToBackStack(null);

                        fragmentTransaction.commit();
                        break;
                    }

                    // License entry: dismisses the progress dialog built in onCreate, then shows
                    // LicenseFragment with no connectivity check.
                    case R.id.navigation_item_8: {
                        hasPendingFragment = false;

                        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
                        titleSpan = new SpannableString(navItem11.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem11.setTitle(titleSpan);

                        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
                        titleSpan = new SpannableString(navItem12.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem12.setTitle(titleSpan);

                        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
                        titleSpan = new SpannableString(navItem21.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem21.setTitle(titleSpan);

                        navItem5 = navMenu.findItem(R.id.navigation_item_5);
                        titleSpan = new SpannableString(navItem5.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem5.setTitle(titleSpan);

                        navItem6 = navMenu.findItem(R.id.navigation_item_6);
                        titleSpan = new SpannableString(navItem6.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem6.setTitle(titleSpan);

                        navItem7 = navMenu.findItem(R.id.navigation_item_7);
                        titleSpan = new SpannableString(navItem7.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
                        navItem7.setTitle(titleSpan);

                        navItem8 = navMenu.findItem(R.id.navigation_item_8);
                        titleSpan = new SpannableString(navItem8.getTitle());
                        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
                        navItem8.setTitle(titleSpan);

                        dismissProgressDialog();

                        currentFragmentClass = LicenseFragment.class;
                        try {
                            currentFragment = LicenseFragment.class.newInstance();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                        fragmentTransaction.replace(R.id.frameLayout, currentFragment);
                        fragmentTransaction.addToBackStack(null);

                        fragmentTransaction.commit();
                        break;
                    }
                }
                // Runs after every branch, including the ones that only started another activity.
                drawerLayout.closeDrawer(Gravity.START);
                // Returning true tells the NavigationView the selection was handled, so the tapped
                // item is shown as selected.
                return true;
            }
        });
    }

    /**
     * The lint suppression covers the fixed portrait orientation set on the next lines.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.menuprincipal);
        // Applies an empty request configuration before any ad is requested.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());

        // gatherConsent reports back through onConsentInfoUpdated; the direct canRequestAds check
        // below covers consent already stored from an earlier session, and adInitialized keeps the
        // two paths from starting ads twice.
        adConsentManager = new synelia.papeldeparede.vikkynsnorth.AdConsentManager(this);
        adConsentManager.gatherConsent(formError -> onConsentInfoUpdated(formError));

        // Load ads right away if ads can already be requested.
        if (adConsentManager.canRequestAds()) {
            initAds();
        }
        MAplication.startFlag = "1";
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) { }
        });

        // The application context, unlike this activity, lives for the whole process, so the
        // static field holds no reference to this activity.
        appContext = getApplicationContext();

        hostActivity = this.getParent();

        launchMode = "S";
        SharedPrefs.getInstance(getApplicationContext()).setCurrentText("");
        savedValue = "";
        // Built here, ahead of setupDrawer, so drawer item 8 can always dismiss it.
        progressDialog = DialogFactory.create(this);

        appHelper = new AppHelper(this);

        pendingTag = "";
        pendingValue = "";
        // The sub-screens record themselves in currentScreenTag; none is open yet.
        currentScreenTag = "";

        SharedPrefs.getInstance(getApplicationContext()).setCurrentText("");

        String minutes;
        // Built-in fallback timestamp, stored below only when SharedPrefs has no start date yet.
        String start_date = "2021-06-23 14:37:50";

        minutes = minutesSince(start_date);

        // TextUtils.isEmpty treats null and "" the same, so either counts as no stored start date;
        // otherwise the stored value replaces the constant.
        if (TextUtils.isEmpty(SharedPrefs.getInstance(getApplicationContext()).getStartDate())) {
            SharedPrefs.getInstance(getApplicationContext()).setStartDate(start_date);
        } else {
            start_date = SharedPrefs.getInstance(getApplicationContext()).getStartDate();
        }

        // On first launch both calls use the same constant; on later launches this one uses the
        // stored start date.
        minutes = minutesSince(start_date);

        // Assigns navMenu, drawerToggle and the alarm fields, all of which the code below and
        // onPostCreate depend on.
        setupDrawer();

        // Marks the splash item as selected and the other six as not selected, matching the screen
        // chosen below.
        navItem11 = navMenu.findItem(R.id.navigation_item_1_1);
        titleSpan = new SpannableString(navItem11.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Clicado), 0, titleSpan.length(), 0);
        navItem11.setTitle(titleSpan);

        navItem12 = navMenu.findItem(R.id.navigation_item_1_2);
        titleSpan = new SpannableString(navItem12.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
        navItem12.setTitle(titleSpan);

        navItem21 = navMenu.findItem(R.id.navigation_item_2_1);
        titleSpan = new SpannableString(navItem21.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
        navItem21.setTitle(titleSpan);

        navItem5 = navMenu.findItem(R.id.navigation_item_5);
        titleSpan = new SpannableString(navItem5.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
        navItem5.setTitle(titleSpan);

        navItem6 = navMenu.findItem(R.id.navigation_item_6);
        titleSpan = new SpannableString(navItem6.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
        navItem6.setTitle(titleSpan);

        navItem7 = navMenu.findItem(R.id.navigation_item_7);
        titleSpan = new SpannableString(navItem7.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
        navItem7.setTitle(titleSpan);

        navItem8 = navMenu.findItem(R.id.navigation_item_8);
        titleSpan = new SpannableString(navItem8.getTitle());
        titleSpan.setSpan(new TextAppearanceSpan(MenuPrincipal.this,
                R.style.Navigation_Nao_Clicado), 0, titleSpan.length(), 0);
        navItem8.setTitle(titleSpan);

        // Same connectivity check as the splash drawer entry: show SplashFragment when online,
        // else the dialog that finishes the activity when cancelled.
        if (ConnectivityChecker.isConnected(this)) {
            currentFragmentClass = SplashFragment.class;
            try {
                currentFragment = SplashFragment.class.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.frameLayout, currentFragment);
            // The first screen is also pushed onto the back stack, so the entry count is 1 right
            // after start; at that point currentScreenTag is empty, so back goes to the exit path.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            Dialog dialog = new NoInternetDialog(this);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Shows a pending rewarded ad when a premium video was picked, then makes sure a new ad is
     * loading for the next pick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A premium video picked on this screen's grid asks for its reward here, as Principal does
        // on its own resume; the unlocked video is kept under its URL.
        if ("Escolhido_VD".equals(Principal.selectedOption) && Principal.downloadAd != null) {
            // Cleared before show so that a later resume cannot show the ad again for the same
            // pick.
            Principal.selectedOption = "";
            // The reward callback runs only when the user earns the reward; the video is read from
            // the adapter's clicked list at its clicked position.
            Principal.downloadAd.show(this, rewardItem -> {
                ImageDatabase imageDatabase = new ImageDatabase(this);
                String url = VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle();
                // The imageExists check keeps the same URL from being stored twice.
                if (!imageDatabase.imageExists(url)) imageDatabase.saveImage(url);
            });
            // A rewarded ad can be shown only once, so the reference is dropped here; the load
            // below then sees null and fetches a new one in the same resume.
            Principal.downloadAd = null;
        }
        // The premium cards wait for this ad before they open; Principal loads it when it runs.
        if (Principal.downloadAd == null && adConsentManager.canRequestAds()) {
            // Only onAdLoaded is overridden, so a failed load leaves downloadAd null, and the next
            // resume tries again.
            com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.load(this, getString(R.string.id_imgdownload), new AdRequest.Builder().build(), new com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd ad) {
                    Principal.downloadAd = ad;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads "title" and "body" from the new intent's extras and shows them in an alert dialog when
     * the body is not empty.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String title = "";
        String body = "";
        Bundle intent_dados = intent.getExtras();
        // No extras means nothing to show, and the method returns without a dialog.
        if (intent_dados != null) {
            // Get a set of keys
            Set<String> setKey = intent_dados.keySet();
            // Get Array of keys
            Object[] keysArray = setKey.toArray();
            Object value;
            for (int i = 0; i < keysArray.length; i++) {
                value = intent_dados.get(((String) keysArray[i]));
            }
            // Atualiza a mensagem no dialog
            title = intent_dados.getString("title");
            // getString returns null for a missing key; isEmpty below treats null like an empty
            // body.
            body = intent_dados.getString("body");

            if (!TextUtils.isEmpty(body)) {
                // getIntent() keeps returning the intent that started the activity until setIntent
                // is called, so this removes "body" from that intent, not from the one passed in.
                getIntent().removeExtra("body");
                showAlertDialog(title, body);
            }
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    /**
     * Lets the toggle refresh its icon when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Decides from currentScreenTag and the back stack whether to pop one screen, show the
     * no-connection dialog, or run the two-press exit.
     */
    @Override
    public void onBackPressed() {
        // An empty tag skips every pop and goes to the exit logic at the bottom, even when back
        // stack entries exist.
        if (!currentScreenTag.equals("")) {
            // The privacy and license tags pop one screen when online and clear the tag; offline,
            // the no-connection dialog appears and cancelling it finishes the activity.
            if (currentScreenTag.equals("MyApp_PP_Fragment")) {
                if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                    getSupportFragmentManager().popBackStack();
                    currentScreenTag = "";
                } else {
                    Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else if (currentScreenTag.equals("MyApp_PP_Licensas")) {
                if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                    getSupportFragmentManager().popBackStack();
                    currentScreenTag = "";
                } else {
                    Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                // With any other tag, a pop happens only if the back stack has entries; an empty
                // stack falls through to the same two-press exit.
                if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                    if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                        getSupportFragmentManager().popBackStack();
                        currentScreenTag = "";
                    } else {
                        Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                        dialog.show();
                    }

                    // This runs after the block above, which clears currentScreenTag when online.
                    // So the Img_Set_Wall_Est_Fragment branch below is reached only if the device
                    // was offline above.
                    // Online, the block above has popped the screen and cleared the tag; a
                    // second pop would take the screen below it too.
                    if (!currentScreenTag.equals("")) {
                        if (!currentScreenTag.equals("Img_Set_Wall_Est_Fragment")) {
                            // Pops again only while SharedPrefs reports status 1.
                            if (SharedPrefs.getInstance(hostActivity).getStatus() == 1) {
                                if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                                    getSupportFragmentManager().popBackStack();
                                    currentScreenTag = "";
                                } else {
                                    Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        } else {
                            // WallpaperFragment.inProgress must not be null here, because equals is
                            // called on it. The pop is skipped while it equals "Sim".
                            if (!(WallpaperFragment.inProgress.equals("Sim"))) {
                                if (ConnectivityChecker.isConnected(MenuPrincipal.this)) {
                                    getSupportFragmentManager().popBackStack();
                                    currentScreenTag = "";
                                } else {
                                    Dialog dialog = new NoInternetDialog(MenuPrincipal.this);
                                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        }
                    }
                } else {
                    // Second press inside the window: the default back handling runs and the task
                    // is then moved to the background.
                    if (exitArmed) {
                        super.onBackPressed();
                        moveToBackground();
                        return;
                    }
                    // First press arms the exit and shows the confirmation toast. For example, a
                    // press at 0 s arms it and one at 3 s exits, but one at 5 s only arms it
                    // again, because the timer has reset the flag.
                    exitArmed = true;
                    showSuccessToast(getString(R.string.confirmasaida), 0);
                    // Handler() binds to the looper of the calling thread, the main thread here,
                    // so the reset runs on the UI thread 4000 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitArmed = false;
                        }
                    }, 4000);
                }
            }
        } else {
            // Same two-press exit as the inner branch, reached when no screen tag is set.
            if (exitArmed) {
                super.onBackPressed();
                moveToBackground();
                return;
            }
            exitArmed = true;
            showSuccessToast(getString(R.string.confirmasaida), 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 4000);
        }
    }

    /**
     * Not the listener in use: setupDrawer registers its own anonymous listener, so this method is
     * not called for drawer clicks.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Returning true makes the inflated items appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.layout_nav_cofigure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            // The toggle consumes the home icon tap and opens or closes the drawer, so the menu
            // switch below sees only the other items.
            return true;
        }

        // The settings item shares a link text and falls through to the default handling for any
        // other id.
        switch (item.getItemId()) {
            case R.id.action_settings:
                // Plain text lets any sharing app handle it, and the chooser lists them all.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Prepare the shared text
                String sharedText = getString(R.string.link_texto) + getString(R.string.linkshared);
                // Set the subject and the text
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is link_texto followed directly by linkshared, with no separator
                // added between the two strings.
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
                // Prepare a title for the chooser dialog
                String title = getString(R.string.link_via);
                startActivity(Intent.createChooser(shareIntent, title));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




    /**
     * Registers a repeating wake-up broadcast to AlarmReceiver; because the component and request
     * code 0 match alarmIntent in setupDrawer, they resolve to the same PendingIntent, and each
     * onCreate replaces the earlier alarm instead of adding another.
     */
    public void scheduleAlarm() {
        // Needs alarmManager to be assigned first, which setupDrawer does right before calling
        // this method.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        // The first trigger time is now, in wall-clock milliseconds as RTC_WAKEUP expects, and the
        // repeat interval is 60 * 1000 = 60,000 ms.
        Calendar timeNow = Calendar.getInstance();

        // Repeats roughly every minute, starting now.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeNow.getTimeInMillis(), 60 * 1000, pendingIntent);
    }

}
