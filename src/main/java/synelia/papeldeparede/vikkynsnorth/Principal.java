/*
 * Hosts the app's single screen: a sliding pane whose content frame (flContent) shows one fragment
 * at a time, swapped by replace transactions with slide animations and added to the back stack.
 * Other classes drive it through static fields: they post menu messages to messageHandler and set
 * selectedOption, while currentFragment, fragmentClass and the four ad objects are shared as
 * statics. onCreate runs a blocking version check, may show an update dialog, picks the start
 * fragment from a launch counter, and loads banner, interstitial and reward ads. Menu actions for
 * sharing, rating, apps and contact are either done at once or stored as a pendingAction code and
 * routed through the pause screen, then performed by handlePendingAction when the activity
 * resumes. onResume also shows a reward ad after the user picks an image, and the reward callbacks
 * record the picked item's title in the image database.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import synelia.papeldeparede.vikkynsnorth.apps.AppsFragment;
import synelia.papeldeparede.vikkynsnorth.apps.LicenseFragment;
import synelia.papeldeparede.vikkynsnorth.apps.PrivacyPolicyFragment;
import synelia.papeldeparede.vikkynsnorth.apps.SplashFragment;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.util.PermissionHelper;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Principal extends AppCompatActivity implements OnUserEarnedRewardListener
{	
	static {
		// Runs once when the class is loaded; the returned value is discarded, so only the call
		// itself has any effect.
		MAplication.getAppContext();
	}

	/**
	 * Assigned in onCreate after loadSplashAd; hideProgress dereferences it, so it must not be
	 * called before that assignment.
	 */
	private ProgressBar progressBar;
	/**
	 * Static so the reward callbacks can reach it; it is replaced by a new instance on each
	 * onCreate.
	 */
	private static ImageDatabase imageDatabase;
	private FrameLayout adContainer;
    private AdView bannerAd;
    /**
     * False from onPause until onPostResume; the handler commits fragment transactions only while
     * it is true, because a commit after state is saved throws IllegalStateException.
     */
    private boolean isResumed;
    /**
     * Set to true when a menu message asks for a fragment change while isResumed is false.
     */
    private boolean pendingTransition;
    private AdRequest interstitialRequest;
	/**
	 * Code of a deferred menu action: "3" share, "4" rate, "5" apps, "6" email, "12" and "13"
	 * fragment switches. It starts as null, and "" means nothing is pending.
	 */
	private String pendingAction;
	FrameLayout contentFrame;
	SlidingPaneLayout slidingPane;
	/**
	 * Class and instance of the last fragment chosen for flContent; the transactions below read
	 * currentFragment after it is set.
	 */
	public static Class fragmentClass;
	public static Fragment currentFragment = null;
    private String currentVersion;
    private String latestVersion;
	/**
	 * Null while no rewarded ad is loaded; onResume prefers this ad over downloadAd when an image
	 * was picked.
	 */
	public static com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
	/**
	 * Non-null only after a successful load; openSplashPause uses it to decide whether the pause
	 * screen opens.
	 */
	public static com.google.android.gms.ads.interstitial.InterstitialAd splashAd;


	public static com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd downloadAd;
	/**
	 * Text for the dialog shown after the download ad closes; each fresh load resets it to "", and
	 * "" is replaced by a default message.
	 */
	public static String downloadError;
	/**
	 * Compared in onResume with "Escolhido_VD"; the reward ad callbacks and the download path
	 * reset it to "".
	 */
	public static String selectedOption;
	/**
	 * Static so other classes can post menu messages; it is null until the end of onCreate.
	 */
	public static Handler messageHandler;
	public static String rewardGranted;
	public static Principal instance;



	/**
	 * Always clears FLAG_NOT_TOUCHABLE and hides the progress bar, then runs the stored action.
	 * Each branch sets pendingAction to "" before acting, so the later equals tests fail and a
	 * second call does nothing. With pendingAction still null, as on the first resume, no splash
	 * ad is loaded; once any menu message has set it to "", every call ends in loadSplashAd.
	 */
	private void handlePendingAction() {
		Intent sendIntent;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		hideProgress();
		if (pendingAction != null) {
			// Share: a plain text chooser with the share text and link strings.
			if (pendingAction.equals("3")) {
				pendingAction="";
				isResumed=true;
				sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				String messageBody = getString(R.string.link_texto ) + getString(R.string.linkshared);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				sendIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
				startActivity(Intent.createChooser(sendIntent, getString(R.string.link_via)));
			}
			// Rate: opens the store app on this package; if no app handles the market scheme,
			// ActivityNotFoundException leads to the store's web page instead.
			if (pendingAction.equals("4")) {
				pendingAction="";
				isResumed=true;
				Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
				Intent goToMarket = new Intent( Intent.ACTION_VIEW, uri);
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" +
									getApplicationContext().getPackageName())));
				}
			}
			// If reflection fails, the exception is only printed and currentFragment keeps its
			// previous value, which the transaction then uses.
			if (pendingAction.equals("5")) {
				pendingAction="";
				isResumed=true;
				fragmentClass = AppsFragment.class;
				try {
					currentFragment = AppsFragment.class.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
				transaction.replace(R.id.flContent, currentFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			if (pendingAction.equals("6")) {
				pendingAction="";
				isResumed=true;
				sendIntent = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that handle mail.
				sendIntent.setType("message/rfc822");
				sendIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[]{getString(R.string.email)});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
				sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_email));
				startActivity(Intent.createChooser(sendIntent,
						getText(R.string.send_email_com)));
			}
			if (pendingAction.equals("12")) {
				pendingAction="";
				isResumed=true;
				fragmentClass = SplashFragment.class;
				try {
					currentFragment = SplashFragment.class.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
				transaction.replace(R.id.flContent, currentFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			if (pendingAction.equals("13")) {
				pendingAction = "";
				isResumed = true;
				fragmentClass = WallpaperListFragment.class;
				try {
					currentFragment = WallpaperListFragment.class.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
				transaction.replace(R.id.flContent, currentFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			// Refreshes the splash interstitial for the next pause-screen decision.
			loadSplashAd();
		}
	}
	/**
	 * Converts the screen width from pixels to dp, e.g. 1080 px at density 3.0 gives 360 dp, and
	 * asks for the anchored adaptive banner size at that width for the current orientation.
	 */
	private AdSize buildAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);
		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	/**
	 * Reads versionName of this package and also stores it in currentVersion, so callers get the
	 * value both ways.
	 */
	private String getAppVersion() {

		String version = null;
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch ( PackageManager.NameNotFoundException e ) {
			e.printStackTrace();
		}
		version = info.versionName;
		currentVersion = version;
		return currentVersion;
	}
	/**
	 * INVISIBLE keeps the bar's space in the layout; a bar that is already hidden is left as it
	 * is.
	 */
	private void hideProgress() {
		if (progressBar.getVisibility() == View.VISIBLE)
			progressBar.setVisibility(View.INVISIBLE);
	}
	@SuppressLint("MissingPermission")
	private void loadBannerAd() {
		AdRequest adRequest = new AdRequest.Builder()
				.build();


		// Set the adaptive ad size on the ad view.
		AdSize adSize = buildAdSize();
		// The size is set before loadAd, because the ad view needs a size before it can load.
		bannerAd.setAdSize(adSize);

		// Start loading the ad in the background.
		bannerAd.loadAd(adRequest);

	}
	/**
	 * Passes this activity as the reward listener, so onUserEarnedReward below runs when the
	 * reward is earned; with no ad loaded it shows an error toast and starts a new load.
	 */
	private void showDownloadAd() {
		if (downloadAd != null) {
			downloadAd.show(Principal.this, Principal.this);
		}
		else {
			Toast.makeText(Principal.this, "Algo deu errado.\nTente Novamente!!!", Toast.LENGTH_SHORT).show();
			loadDownloadAd();
		}
	}
	@Override
	public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
		// Uses the item at VideoCardAdapter.clickedPosition, which must be set before the ad
		// shows; a title already in the database is not saved again.
		if (!imageDatabase.imageExists(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle()))
			imageDatabase.saveImage(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle());
	}
	/**
	 * The pause screen opens only while a splash ad is loaded. Otherwise handlePendingAction
	 * does the stored action at once.
	 */
	public void openSplashPause() {
		if(splashAd != null) {
			final Intent intent = new Intent(getApplicationContext(), Splash_Pausa.class);
			// pendingAction stays set, so when the user returns, onResume calls
			// handlePendingAction, which performs the stored action.
			startActivity(intent);
		} else {
			handlePendingAction();
		}
	}
	/**
	 * A fragment that returns true from handleBack closes the whole activity; false, or a fragment
	 * without the interface, falls through to the default back handling.
	 */
	@Override
	public void onBackPressed() {
		// Permite que o fragment decida
		androidx.fragment.app.Fragment current = getSupportFragmentManager().findFragmentById(R.id.flContent);
		boolean consumed = false;
		if (current instanceof BackPressHandler) {
			consumed = ((BackPressHandler) current).handleBack();
		}
		if (consumed) {
			finish();
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Implemented by fragments in flContent; returning true makes back finish the activity.
	 */
	public interface BackPressHandler { boolean handleBack(); }
	@SuppressLint({"HandlerLeak", "SourceLockedOrientationActivity"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Write and read permissions are asked for in separate requests that both use request code
		// 1.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Se a permissão ainda não foi aceita, solicite
			ActivityCompat.requestPermissions(
					this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					1 // Número usado para identificar o pedido de permissão
			);
		}
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			// Se a permissão ainda não foi aceita, solicite
			ActivityCompat.requestPermissions(
					this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					1 // Número usado para identificar o pedido de permissão
			);
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The download ad is loaded only after the SDK reports that initialization is done.
		MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
				loadDownloadAd();
			}
		});
		setContentView(R.layout.principal);
		instance = this;
		downloadError = "";
		selectedOption = "";
		imageDatabase = new ImageDatabase(getApplicationContext());
		this.adContainer = this.findViewById(R.id.ad_view_container);
		// The banner view is built in code and placed in the layout's container, then sized and
		// loaded.
		this.bannerAd = new AdView(this);
		this.bannerAd.setAdUnitId(getString(R.string.id_bandeira01));
        this.adContainer.addView(this.bannerAd);
		loadBannerAd();
		latestVersion = "";
        currentVersion=getAppVersion();
		try {
			// get() blocks onCreate until the version task finishes, at most 5 s. When it yields null, the
			// update dialog and the launch counter below are both skipped.
			latestVersion = new VersionCheckTask().execute().get(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			// A slow or stalled store page counts as no answer.
			latestVersion = null;
		}
		if (latestVersion!= null)
		{
			// Versions are compared as plain strings: equal text hides the dialog, and any other
			// text shows it.
			if (!currentVersion.equals(latestVersion)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.msg_update) + "\n\nVersão Atual: " + currentVersion + "\nNova Versão: " + latestVersion);

				builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
						Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
						goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
								Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
								Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							startActivity(goToMarket);
						} catch (ActivityNotFoundException e) {
							startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" +
											getApplicationContext().getPackageName())));
						}
						dialog.dismiss();
					}
				});
				// The empty listener still closes the dialog, since dialog buttons dismiss it by
				// default.
				builder.setNegativeButton(getString(R.string.cancela), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog alertDialog = builder.create();
				// Back presses and outside touches cannot close the dialog; only its two buttons
				// can.
				alertDialog.setCancelable(false);
				alertDialog.show();
				// Buttons exist only after show(), which is why the colors are set here and
				// checked for null.
				Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

				if (negativeButton != null) negativeButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
				if (positiveButton != null) positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
			}
		}
		loadSplashAd();
		progressBar = findViewById(R.id.progressBar);
		contentFrame = findViewById(R.id.flContent);
        slidingPane = findViewById(R.id.sliding_pane);
        // A transparent fade color keeps the menu beneath from being dimmed.
        slidingPane.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        // The content pane starts over the menu; dragging it aside shows the menu.
        slidingPane.open();
		// The start screen alternates by a counter that grows by 10 on each launch
		if (latestVersion!= null) {
			// Starting from 0 the stored values run 10, 20, 30, 40, 50: wallpaper list at 10 and
			// 20, SplashFragment at 30 and 40, and at 50 the counter resets to 0 with the
			// wallpaper list, so the pattern repeats every five launches.
			PrefsProvider.getInstance(getApplicationContext()).setLaunchCount(PrefsProvider.getInstance(getApplicationContext()).getLaunchCount() + 10);
			if (PrefsProvider.getInstance(getApplicationContext()).getLaunchCount() < 30) {
				fragmentClass = WallpaperListFragment.class;
				try {
					currentFragment = WallpaperListFragment.class.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// performClick runs that menu button's click listener as if tapped; it is skipped
				// while the menu binding does not exist yet.
				if (synelia.papeldeparede.vikkynsnorth.MenuFragment.binding != null) {
					LinearLayout wallpaperButton = synelia.papeldeparede.vikkynsnorth.MenuFragment.binding.downloadAnimButton;
					wallpaperButton.performClick();
				}
			}
			else if (PrefsProvider.getInstance(getApplicationContext()).getLaunchCount() < 50) {
				fragmentClass = SplashFragment.class;
				try {
					currentFragment = SplashFragment.class.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (synelia.papeldeparede.vikkynsnorth.MenuFragment.binding != null) {
					LinearLayout splashButton = synelia.papeldeparede.vikkynsnorth.MenuFragment.binding.downloadButton;
					splashButton.performClick();
				}
			}
			else {
				PrefsProvider.getInstance(getApplicationContext()).setLaunchCount(0);
				fragmentClass = WallpaperListFragment.class;
				try {
					currentFragment = WallpaperListFragment.class.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (synelia.papeldeparede.vikkynsnorth.MenuFragment.binding != null) {
					LinearLayout wallpaperButton = synelia.papeldeparede.vikkynsnorth.MenuFragment.binding.downloadAnimButton;
					wallpaperButton.performClick();
				}
			}
		}
		else {
			// Without a version answer the counter is left unchanged and the wallpaper list is
			// always shown.
			fragmentClass = WallpaperListFragment.class;
			try {
				currentFragment = WallpaperListFragment.class.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (synelia.papeldeparede.vikkynsnorth.MenuFragment.binding != null) {
				LinearLayout wallpaperButton = synelia.papeldeparede.vikkynsnorth.MenuFragment.binding.downloadAnimButton;
				wallpaperButton.performClick();
			}
		}
		// Commits whichever fragment the branches above left in currentFragment.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
		transaction.replace(R.id.flContent, currentFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		// Menu actions; sharing, rating, apps and contact may go through the pause screen first
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// Case 0 and the default case also clear FLAG_NOT_TOUCHABLE before switching
					// to SplashFragment.
					case 0: {
						pendingAction = "";
						hideProgress();
						if (isResumed) {
							fragmentClass = SplashFragment.class;
							try {
								currentFragment = SplashFragment.class.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
							transaction.replace(R.id.flContent, currentFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						} else {
							pendingTransition = true;
						}
						loadSplashAd();
					}
					break;
					case 1: {
						pendingAction = "";
						hideProgress();
						if (isResumed) {
							fragmentClass = WallpaperListFragment.class;
							try {
								currentFragment = WallpaperListFragment.class.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
							transaction.replace(R.id.flContent, currentFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						} else {
							pendingTransition = true;
						}
						loadSplashAd();
					}
					break;
					case 2: {
						// Once the reward date is at least two days old by
						// LaunchCounter.daysSince, e.g. three days, the share waits behind the
						// pause screen as code "3"; at one day it runs at once.
						if (LaunchCounter.daysSince(PrefsProvider.getInstance(getApplicationContext()).getRewardDate()) >= 2) {
							pendingAction = "3";
							// With no splash ad loaded, openSplashPause calls handlePendingAction
							// right away, and the share happens before loadSplashAd below.
							openSplashPause();
							loadSplashAd();
						} else {
							pendingAction = "";
							hideProgress();
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							String messageBody = getString(R.string.link_texto) + getString(R.string.linkshared);
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
							sendIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
							startActivity(Intent.createChooser(sendIntent, getString(R.string.link_via)));
							loadSplashAd();
						}
					}
					break;
					case 3: {
						// Same two-day rule as case 2; the deferred rate action is stored as "4".
						if (LaunchCounter.daysSince(PrefsProvider.getInstance(getApplicationContext()).getRewardDate()) >= 2) {
							pendingAction = "4";
							openSplashPause();
							loadSplashAd();
						} else {
							pendingAction = "";
							hideProgress();
							Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
									Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
									Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							try {
								startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("http://play.google.com/store/apps/details?id=" +
												getApplicationContext().getPackageName())));
							}
							loadSplashAd();
						}
					}
					break;
					case 4: {
						// Same two-day rule; the deferred apps screen is stored as "5", while the
						// immediate path still waits for isResumed.
						if (LaunchCounter.daysSince(PrefsProvider.getInstance(getApplicationContext()).getRewardDate()) >= 2) {
							pendingAction = "5";
							openSplashPause();
							loadSplashAd();
						} else {
							pendingAction = "";
							hideProgress();
							if (isResumed) {
								fragmentClass = AppsFragment.class;
								try {
									currentFragment = AppsFragment.class.newInstance();
								} catch (Exception e) {
									e.printStackTrace();
								}
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
								transaction.replace(R.id.flContent, currentFragment);
								transaction.addToBackStack(null);
								transaction.commit();
							} else {
								pendingTransition = true;
							}
							loadSplashAd();
						}
					}
					break;
					case 5: {
						// Same two-day rule; the deferred email is stored as "6".
						if (LaunchCounter.daysSince(PrefsProvider.getInstance(getApplicationContext()).getRewardDate()) >= 2) {
							pendingAction = "6";
							openSplashPause();
							loadSplashAd();
						} else {
							pendingAction = "";
							hideProgress();
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
							sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
							sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.texto_email));
							sendIntent.setType("message/rfc822");
							startActivity(Intent.createChooser(sendIntent, getString(R.string.send_email_com)));
							loadSplashAd();
						}
					}
					break;
					case 6: {
						pendingAction = "";
						hideProgress();
						if (isResumed) {
							fragmentClass = PrivacyPolicyFragment.class;
							try {
								currentFragment = PrivacyPolicyFragment.class.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
							transaction.replace(R.id.flContent, currentFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						} else {
							pendingTransition = true;
						}
						// The privacy and license cases build an ad request instead of calling
						// loadSplashAd.
						interstitialRequest = new AdRequest.Builder().build();
					}
					break;
					case 7: {
						pendingAction = "";
						hideProgress();
						if (isResumed) {
							fragmentClass = LicenseFragment.class;
							try {
								currentFragment = LicenseFragment.class.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
							transaction.replace(R.id.flContent, currentFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						} else {
							pendingTransition = true;
						}
						interstitialRequest = new AdRequest.Builder().build();
					}
					break;
					default:
						pendingAction = "";
						hideProgress();
						if (isResumed) {
							fragmentClass = SplashFragment.class;
							try {
								currentFragment = SplashFragment.class.newInstance();
							} catch (Exception e) {
								e.printStackTrace();
							}
							getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
							transaction.replace(R.id.flContent, currentFragment);
							transaction.addToBackStack(null);
							transaction.commit();
						} else {
							pendingTransition = true;
						}
						loadSplashAd();
						break;
				}
			}
		};

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Makes the handler defer fragment changes while the activity is in the background.
		isResumed=false;
	}
	@Override
	public void onPostResume() {
		super.onPostResume();
		// Set here instead of in onResume, so commits wait until the fragments have resumed too.
		isResumed = true;
	}
	@Override
	public void onResume() {
		super.onResume();
		// "Escolhido_VD" means the user picked an image. A rewarded ad is preferred, and the
		// download ad is the fallback. selectedOption is reset to "" before the download ad shows, or when the rewarded ad
		// fails to show or is shown.
		if (selectedOption.equals("Escolhido_VD")) {
			if (rewardedAd != null) {
				rewardedAd.show(Principal.this, new OnUserEarnedRewardListener() {
					@SuppressLint("MissingPermission")
					@Override
					public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
						if (!imageDatabase.imageExists(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle()))
							imageDatabase.saveImage(VideoCardAdapter.clickedItems.get(VideoCardAdapter.clickedPosition).getTitle());
					}
				});
			}
			else if (downloadAd != null) {
				selectedOption = "";
				showDownloadAd();
			}
			else {
				Toast.makeText(getApplicationContext(), "Algo deu errado.\nTente novamente!!!", Toast.LENGTH_LONG).show();
			}
		} else {
			// When no image is waiting, any reward ad that is missing is loaded ahead of time.
			if (rewardedAd == null) loadRewardedAd();
			if (downloadAd == null) loadDownloadAd();
		}
		// Runs on every resume, which is how actions stored before the pause screen get done on
		// return.
		handlePendingAction();
		// Starts a new download ad load on each resume; a successful load replaces downloadAd.
		loadDownloadAd();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * A failed load retries at once from its own callback. A loaded ad resets downloadError, and
	 * when closed it shows downloadError, or a default text when that is "", in a dialog and then
	 * loads the next ad.
	 */
	public void loadDownloadAd() {
		com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd.load(this, getString(R.string.id_imgdownload),
				new AdRequest.Builder().build(),
				new com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback() {

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						loadDownloadAd();
					}

					@Override
					public void onAdLoaded(com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd ad) {
						downloadAd = ad;
						downloadError = "";
						downloadAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								if (downloadError.equals("")) downloadError = "Não foi possível fazer o download da imagem escolhida...\nTente Novamente!!!";
								androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Principal.this);
								builder.setMessage(downloadError);
								builder.setCancelable(true);
								builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
								androidx.appcompat.app.AlertDialog alertDialog = builder.create();
								alertDialog.show();
								Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
								if (positiveButton != null) {
									positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
								}
								loadDownloadAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
							}

							@Override
							public void onAdShowedFullScreenContent() {
							}
						});
					}
				});
	}
	public void loadSplashAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loaded with the application context; a failure sets splashAd to null, so openSplashPause
		// then skips the pause screen.
		com.google.android.gms.ads.interstitial.InterstitialAd.load(getApplicationContext(), getString(R.string.id_splash),
				adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Gerenciar o erro.
						splashAd = null;

					}

					@Override
					public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
						super.onAdLoaded(ad);
						splashAd = ad;
					}
				});
	}
	/**
	 * Loads the rewarded ad and sets its callbacks; a load failure leaves rewardedAd null, so
	 * onResume falls back to the download ad.
	 */
	public void loadRewardedAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		com.google.android.gms.ads.rewarded.RewardedAd.load(this, getString(R.string.id_recompensa),
				adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						rewardedAd = null;
					}

					@Override
					public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd ad) {
						rewardedAd = ad;
						rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
									@SuppressLint("MissingPermission")
									@Override
									public void onAdDismissedFullScreenContent() {
										rewardedAd = null;
										// This stored reward date is what daysSince reads in cases
										// 2 to 5, so for two days after a rewarded ad closes,
										// those menu actions skip the pause screen.
										SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										Date date = new Date();
										PrefsProvider.getInstance(getApplicationContext()).setRewardDate(dateformat.format(date));
										rewardGranted = "Sim";
										WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
										try {
											PrefsProvider.getInstance(getApplicationContext()).setSavedWallpaper("");
											// WallpaperManager.clear resets the system wallpaper
											// to the default and can throw IOException, which is
											// only printed.
											wallpaperManager.clear();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// Requests permission with code 1001; downloadError is set
										// to msg_01 only when the permission already reads as
										// granted.
										PermissionHelper.request(getApplicationContext(), Principal.this, 1001);
										if (PermissionHelper.isGranted(getApplicationContext())) {
											downloadError = getString(R.string.msg_01);
										}
									}

									@Override
									public void onAdFailedToShowFullScreenContent(AdError adError) {
										// Clearing selectedOption stops the next onResume from
										// trying to show the ad again.
										selectedOption = "";
									}

									@Override
									public void onAdShowedFullScreenContent() {
										selectedOption = "";
									}
								}
						);
					}
				});
	}
	
}
