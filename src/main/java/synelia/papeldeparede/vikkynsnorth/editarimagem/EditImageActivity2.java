/*
 * Runs an image editor over the wallpaper chosen in the card list, and lets the user save the
 * result and set it as the device wallpaper, with banner, interstitial and rewarded ads around
 * those actions. onCreate builds the views and ads, loads the selected card's URL into the editor
 * source and wires the tool fragments and the RecyclerView back to this activity. Toolbar clicks
 * show the progress bar for 1000 ms, then run the action and request a splash interstitial. Saving
 * stores a PNG and sets imageUri, which setAsWallpaper needs before it will act. A URL not yet in
 * the image database must earn a rewarded ad first; the reward handler records the URL, sets the
 * wallpaper and leaves its result in message for the dialog shown when the ad is dismissed.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.TextStyleBuilder;
import ja.burhanrashid52.photoeditor.ViewType;

import synelia.papeldeparede.vikkynsnorth.PrefsProvider;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.editarimagem.base.BaseActivity;
import synelia.papeldeparede.vikkynsnorth.editarimagem.tools.EditTool;
import synelia.papeldeparede.vikkynsnorth.editarimagem.tools.ToolsAdapter;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The activity is itself the listener for touches, editor events, toolbar clicks, the brush, emoji
 * and sticker sheets, the tools adapter and the rewarded ad, so all of those callbacks arrive in
 * the methods below.
 */
public class EditImageActivity2 extends BaseActivity
        implements
        View.OnTouchListener,
        OnPhotoEditorListener,
        View.OnClickListener,
        BrushFragment.OnBrushChangeListener,
        EmojiFragment.OnEmojiSelectedListener,
        StickerFragment.OnStickerAddedListener,
        ToolsAdapter.OnToolSelectedListener,
        OnUserEarnedRewardListener {
    /**
     * Used only as the tag of the debug logs written by onTouch.
     */
    private static final String TAG = EditImageActivity2.class.getSimpleName();
    /**
     * Holds the wallpaper result text for the rewarded-ad flow: cleared to "" each time a rewarded
     * ad loads, set by onUserEarnedReward, and shown when the ad is dismissed, with fallback text
     * if it is still empty.
     */
    private String message;
    private PhotoEditorView photoEditorView;

    /**
     * Stays null until a save succeeds, then points at the saved PNG; setAsWallpaper refuses to
     * run while it is null, and both wallpaper paths decode their bitmap from it.
     */
    Uri imageUri;
    PhotoEditor photoEditor;


    private ProgressBar progressBar;

    private ImageView galleryButton;

    /**
     * Last image picked from the gallery, already scaled so its longer side is 300 pixels.
     */
    public Bitmap bitmap;
    /**
     * Current transform that onTouch applies to the touched ImageView; savedMatrix is the snapshot
     * taken when a gesture starts, so each move is computed from that snapshot instead of piling
     * up.
     */
    Matrix matrix = new Matrix();

    Matrix savedMatrix = new Matrix();
    /**
     * Gesture state for onTouch: 0 is none, 1 is a one-finger drag, 2 is a two-finger zoom.
     */
    int mode = 0;
    /**
     * Position of the first finger at ACTION_DOWN; drag offsets are measured from here.
     */
    PointF startPoint = new PointF();
    /**
     * Centre between the first two fingers when the zoom starts, used as the scale pivot.
     */
    PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; a move's scale is its current spacing
     * divided by this.
     */
    float oldDist = 1f;
    private RecyclerView toolsRecyclerView;
    /**
     * Built with this activity as its selection listener, so picking a tool calls onToolSelected.
     */
    private ToolsAdapter toolsAdapter = new ToolsAdapter(this);

    private BrushFragment brushFragment;

    private EmojiFragment emojiFragment;

    private StickerFragment stickerFragment;

    private TextView currentToolText;
    /**
     * When true, onBackPressed only resets the tool label, skipping the exit dialog and leaving
     * the activity open.
     */
    private boolean toolActive;

    private FrameLayout adViewContainer;
    private androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
    private AdView adView;
    /**
     * Rewarded ad that showInterstitialAd displays; null until the first load succeeds, then
     * replaced by each later successful load.
     */
    private RewardedInterstitialAd interstitialAd;

    /**
     * Turns the screen width from pixels into dp by dividing by the density (1080 px at density
     * 3.0 gives 360 dp), which is the width the adaptive anchored banner API expects for the
     * current orientation.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Shows the intent's data URI in the given view, but only when the intent has a MIME type
     * starting with "image/" and a non-null URI; otherwise the view is left as it was. onCreate
     * then starts a Picasso load into the same view, whose result replaces this image when it
     * arrives.
     */
    private void loadImageFromIntent(ImageView userImageImageView) {
        Intent intent = getIntent();
        if (intent != null) {
            String type = intent.getType();
            if (type != null) {
                if (type.startsWith("image/")) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        userImageImageView.setImageURI(uri);
                    }
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the layout, so other views don't shift
     * when it hides.
     */
    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run after setContentView; it assigns photoEditorView, which onCreate then needs for
     * loadImageFromIntent and for building the PhotoEditor, and points every toolbar button at
     * onClick.
     */
    private void initViews() {
        photoEditorView = findViewById(R.id.photoEditorView);
        currentToolText = findViewById(R.id.txtCurrentTool);
        toolsRecyclerView = findViewById(R.id.rvConstraintTools);

        ConstraintLayout rootView = findViewById(R.id.rootViewConstraintLayout);

        //Setup the Undo Button
        ImageView undoButton = findViewById(R.id.imgUndo);
        undoButton.setOnClickListener(this);

        //Setup the Redo Button
        ImageView redoButton = findViewById(R.id.imgRedo);
        redoButton.setOnClickListener(this);

        //Setup the Camera Button
        ImageView cameraButton = findViewById(R.id.imgCamera);
        cameraButton.setOnClickListener(this);

        //Setup the Gallery Button
        galleryButton = findViewById(R.id.imgGallery);
        galleryButton.setOnClickListener(this);

        //Setup the Save Button
        ImageView saveButton = findViewById(R.id.imgSave);
        saveButton.setOnClickListener(this);

        //Settup the Close button
        ImageView closeButton = findViewById(R.id.imgClose);
        closeButton.setOnClickListener(this);

        ImageView definirButton = findViewById(R.id.imgSet);
        definirButton.setOnClickListener(this);

    }

    /**
     * The ad size has to be set before loadAd; adView must already exist with its unit ID, which
     * onCreate does before calling this.
     */
    @SuppressLint("MissingPermission")
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Averages the first two pointers; fingers at (100,200) and (300,400) give (200,300). The
     * event needs at least two pointers, which holds because onTouch calls this only on
     * ACTION_POINTER_DOWN.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * After the 1000 ms delay, writes the edited image to a new PNG in the external storage root
     * and, on success, makes that file both imageUri and the editor's source image. The splash ad
     * is requested whether or not the save ran.
     */
    @SuppressLint("MissingPermission")
    private void saveImage() {
        showProgressBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
                // If this returns false nothing is saved in this pass; onPermissionResult calls
                // saveImage again when a permission result reports success.
                if (ensurePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showProgress(getString(R.string.saving));
                    // The file name is the current time in milliseconds, so each save creates a
                    // new file instead of overwriting the last one.
                    File file = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "" + System.currentTimeMillis() + ".png");
                    try {
                        file.createNewFile();
                        SaveSettings.Builder saveSettings = new SaveSettings.Builder();
                        saveSettings.setClearViewsEnabled(true);
                        saveSettings.setTransparencyEnabled(true);
                        SaveSettings settings = saveSettings.build();

                        // The editor writes the file asynchronously; the progress dialog from
                        // showProgress stays up until one of these two callbacks dismisses it.
                        photoEditor.saveAsFile(file.getAbsolutePath(), settings, new PhotoEditor.OnSaveListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                dismissProgress();
                                showMessage(getString(R.string.imagefailed));
                            }

                            @Override
                            public void onSuccess(String imagePath) {
                                dismissProgress();
                                showMessage(getString(R.string.imagesaved));
                                // Pointing the source image at the saved file means the wallpaper
                                // paths, which read imageUri, use exactly the pixels that were
                                // saved.
                                imageUri = Uri.fromFile(new File(imagePath));
                                photoEditorView.getSource().setImageURI(imageUri);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        dismissProgress();
                        showMessage(e.getMessage());
                    }
                }
                loadSplashAd();
            }
        }, 1000);

    }

    /**
     * Asks for confirmation after the 1000 ms delay. On yes, a selected URL already present in the
     * image database sets the wallpaper at once from imageUri; otherwise a second dialog offers
     * the rewarded ad, and onUserEarnedReward then does the setting.
     */
    private void setAsWallpaper() {
        if (imageUri == null) {
            showMessage(getString(R.string.msg_save_image_to_set));
            return;
        }

        showProgressBar();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
                AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity2.this);
                builder.setMessage(getString(R.string.msg_pergunta_definicao));
                builder.setCancelable(true);
                builder.setPositiveButton(getString(R.string.msg_pergunta_definicao_sim),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("MissingPermission")
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                WallpaperFragment.imageDatabase.imageExists(CardListAdapter.selectedUrl);
                                // A URL is added to the database only in onUserEarnedReward, so
                                // only URLs that have already earned a reward skip the ad here.
                                if (WallpaperFragment.imageDatabase.imageExists(CardListAdapter.selectedUrl)) {

                                    Bitmap bit = null;
                                    try {
                                        // Decodes the full saved image through the content
                                        // resolver; an IOException is only logged, leaving bit
                                        // null for the check below.
                                        bit = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                    try {
                                        // A failed read above leaves bit null, and setBitmap(null)
                                        // would reset the wallpaper; it counts as the error.
                                        if (bit == null) throw new IOException();
                                        wallpaperManager.setBitmap(bit);
                                        Toast.makeText(getApplicationContext(), getText(R.string.wp_final), Toast.LENGTH_LONG).show();
                                    } catch (IOException e) {
                                        Toast.makeText(getApplicationContext(), getText(R.string.wp_erro), Toast.LENGTH_SHORT).show();
                                    }

                                    // Clears the stored selected URL 10 ms later on the main
                                    // thread, after the toast has been queued.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            PrefsProvider prefs = PrefsProvider.getInstance(getApplicationContext());
                                            prefs.setSelectedUrl("");
                                        }
                                    }, 10);
                                } else {
                                    // The ad offer; yes goes to showInterstitialAd, whose reward
                                    // callback finishes the wallpaper change, and no just closes.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity2.this);

                                    builder.setMessage(getString(R.string.msg_inter_premio));
                                    builder.setCancelable(true);
                                    builder.setPositiveButton(getString(R.string.msg_pergunta_definicao_sim),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();

                                                    showInterstitialAd();
                                                }
                                            });

                                    builder.setNegativeButton(getString(R.string.msg_pergunta_definicao_nao),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();

                                    // Dialog buttons exist only after show(), so their colours are
                                    // set here and the null checks guard the case where a button
                                    // is missing.
                                    Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                    if (negativeButton != null) negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    if (positiveButton != null) positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));


                                }

                            }
                        });
                builder.setNegativeButton(getString(R.string.msg_pergunta_definicao_nao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (negativeButton != null) negativeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                if (positiveButton != null) positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                // Runs as soon as the confirmation dialog appears, not after the user answers it.
                loadSplashAd();
            }
        }, 1000);

    }

    /**
     * Shows the loaded rewarded ad with this activity as the reward listener. With no ad loaded
     * yet, it shows a toast and starts a new load, so the user has to try again.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this,this);
        } else {
            Toast.makeText(this, "Tente Novamente", Toast.LENGTH_SHORT).show();
            // Load the next interstitial.
            loadInterstitialAd();
        }
    }

    /**
     * isAdded is true while a sheet is already showing, so a second tap doesn't add the same
     * fragment twice; a null fragment is ignored.
     */
    private void showBottomSheet(BottomSheetDialogFragment bottomSheetDialogFragment) {
        if (bottomSheetDialogFragment != null && !bottomSheetDialogFragment.isAdded()) {
            bottomSheetDialogFragment.show(getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        }
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Save calls saveImage and keeps the activity open, cancel only closes the dialog, and discard
     * finishes the activity without saving.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity2.this);
        builder.setMessage(getString(R.string.msg_save_image));
        builder.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveImage();
            }
        });
        builder.setNegativeButton(getString(R.string.cancela), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(getString(R.string.msg_discard), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Euclidean distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Passes the new size to the editor and shows the brush label; the opacity and colour
     * callbacks below work the same way.
     */
    @Override
    public void onBrushSizeChanged(int brushSize) {
        photoEditor.setBrushSize(brushSize);
        currentToolText.setText(R.string.label_brush);
    }

    /**
     * Marks the selected URL as rewarded so later setAsWallpaper calls skip the ad, then sets the
     * wallpaper from imageUri. The outcome text goes into message instead of a toast, and the
     * dismissal callback installed by loadInterstitialAd shows it. imageUri is non-null here,
     * because the ad is offered only after setAsWallpaper's null check.
     */
    @Override
    @SuppressLint("MissingPermission")
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

        WallpaperFragment.imageDatabase.imageExists(CardListAdapter.selectedUrl);
        if (!WallpaperFragment.imageDatabase.imageExists(CardListAdapter.selectedUrl)) {
            WallpaperFragment.imageDatabase.saveImage(CardListAdapter.selectedUrl);
        }
        Bitmap bit = null;
        try {
            bit = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // As in setAsWallpaper, an image that could not be read is the error, not a reset.
            if (bit == null) throw new IOException();
            wallpaperManager.setBitmap(bit);
            message = getText(R.string.wp_final).toString();
        } catch (IOException e) {
            message = getText(R.string.wp_erro).toString();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PrefsProvider prefs = PrefsProvider.getInstance(getApplicationContext());
                prefs.setSelectedUrl("");
            }
        }, 10);
    }

    @Override
    public void onBrushOpacityChanged(int opacity) {
        photoEditor.setOpacity(opacity);
        currentToolText.setText(R.string.label_brush);
    }

    /**
     * Scales so the longer side equals newSize and keeps the aspect ratio, truncating the other
     * side: 600x400 with 300 gives ratio 1.5 and 300x200, 400x800 gives 150x300, and a square goes
     * to the else branch and becomes 300x300.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Calculate the aspect ratio
        float aspectRatio = (float) width / height;
        int newWidth, newHeight;

        if (aspectRatio > 1) {
            newWidth = newSize;
            newHeight = (int) (newSize / aspectRatio);
        } else {
            newWidth = (int) (newSize * aspectRatio);
            newHeight = newSize;
        }

        // Create the scaled bitmap
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Loads the rewarded ad for the image-download unit. A failed load starts another load at
     * once. A successful one stores the ad, clears message and installs a dismissal callback that
     * shows message in a dialog and then loads the next ad, so each ad gets its own callback.
     */
    public void loadInterstitialAd() {

        // Load an ad.
        RewardedInterstitialAd.load(
                this,
                getString(R.string.id_imgdownload),
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        EditImageActivity2.this.loadInterstitialAd();
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        EditImageActivity2.this.interstitialAd = ad;

                        // Clearing here lets the dismissal callback tell whether
                        // onUserEarnedReward ran for this particular ad.
                        message = "";

                        EditImageActivity2.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                            @Override
                            public void onAdShowedFullScreenContent(){

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {

                                // Still empty means no reward was processed while this ad was
                                // showing, so the fallback failure text is shown.
                                if (message.equals("")){
                                    message = "Não foi possível fazer o download da imagem escolhida...\nTente Novamente!!!";
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity2.this);

                                builder.setMessage(message);
                                builder.setCancelable(true);
                                builder.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                                if (positiveButton != null) positiveButton.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                                // Prepare the next interstitial ad.
                                EditImageActivity2.this.loadInterstitialAd();
                            }

                        });
                    }
                });
    }

    /**
     * Requests a full-screen interstitial for the splash unit; the load callback only passes the
     * loaded ad to super, and nothing in this class keeps a reference to it.
     */
    public void loadSplashAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(),
                getString(R.string.id_splash),
                adRequest,new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                    }
                }
        );
    }

    /**
     * Brush and emoji open their sheets after the 1000 ms progress delay, eraser and sticker act
     * at once, and text creates the text dialog fragment and attaches a listener that adds the
     * entered text in the chosen colour.
     */
    @Override
    public void onToolSelected(EditTool toolType) {
        switch (toolType) {
            case BRUSH:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        // Drawing mode is turned on before the brush sheet opens, so changes from
                        // the sheet apply to the brush that is already active.
                        photoEditor.setBrushDrawingMode(true);
                        currentToolText.setText(R.string.label_brush);
                        showBottomSheet(brushFragment);
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case TEXT:
                TextEditorDialogFragment textEditorDialogFragment = TextEditorDialogFragment.newInstance(EditImageActivity2.this);
                textEditorDialogFragment.setOnTextAddedListener(new TextEditorDialogFragment.OnTextAddedListener() {
                    @Override
                    public void onTextAdded(String inputText, int colorCode) {
                        TextStyleBuilder styleBuilder = new TextStyleBuilder();
                        styleBuilder.withTextColor(colorCode);
                        photoEditor.addText(inputText, styleBuilder);
                        currentToolText.setText(R.string.label_text);
                    }
                });
                break;
            case ERASER:
                photoEditor.brushEraser();
                currentToolText.setText(R.string.label_eraser_mode);
                break;
            case EMOJI:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        showBottomSheet(emojiFragment);
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case STICKER:
                showBottomSheet(stickerFragment);
                break;
        }
    }

    @Override
    public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    /**
     * Callback from BaseActivity after a permission request; a grant retries saveImage and a
     * denial does nothing.
     */
    @Override
    public void onPermissionResult(boolean success, String permission) {
        if (success) {
            saveImage();
        }
    }

    @Override
    public void onEmojiSelected(String emoji) {
        photoEditor.addEmoji(emoji);
        currentToolText.setText(R.string.label_emoji);
    }

    /**
     * Handles the two requests started in onClick: 52 is the camera, whose thumbnail comes back in
     * the "data" extra, and 53 is the gallery, whose URI is decoded. Either image is scaled to a
     * longer side of 300 and added to the editor as a new image view. Results other than RESULT_OK
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 52:
                    Bitmap photo = (Bitmap) data.getExtras().get("data");

                    Bitmap scaledPhoto = scaleBitmap(photo,300);

                    photoEditor.addImage(scaledPhoto);

                    break;

                case 53:

                    Uri selectedImage = data.getData();
                    try {
                        // The try-with-resources block closes the stream as soon as decoding
                        // finishes, before the bitmap is scaled.
                        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }

                        bitmap = scaleBitmap(bitmap,300);

                        // From the first gallery pick on, touches on the gallery button go to
                        // onTouch, which drags and zooms that button's own image with the shared
                        // matrix.
                        galleryButton.setOnTouchListener(this);
                        photoEditor.addImage(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    }

    /**
     * toolActive takes priority over the exit dialog. Otherwise the exit dialog is shown when
     * photoEditor.isCacheEmpty() returns false.
     */
    @Override
    public void onBackPressed() {
        if (toolActive) {
            currentToolText.setText(R.string.app_name);
        } else if (!photoEditor.isCacheEmpty()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every toolbar button shows the progress bar, waits 1000 ms, hides it, performs its action
     * and then requests a splash ad. Close goes through onBackPressed, so the exit-dialog rules
     * apply to it as well.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        onBackPressed();
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case R.id.imgUndo:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        photoEditor.undo();
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case R.id.imgRedo:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        photoEditor.redo();
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case R.id.imgCamera:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Request code 52 matches the camera case in onActivityResult.
                        startActivityForResult(intent, 52);
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case R.id.imgGallery:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // Request code 53 matches the gallery case in onActivityResult; the
                        // chooser lets the user pick any app that returns an image.
                        startActivityForResult(Intent.createChooser(intent, getString(R.string.selectimage)), 53);
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case R.id.imgSave:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        saveImage();
                        loadSplashAd();
                    }
                }, 1000);
                break;
            case R.id.imgSet:
                showProgressBar();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                        setAsWallpaper();
                        loadSplashAd();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * The order matters: the layout is inflated before any findViewById, initViews runs before
     * photoEditorView is used, and the PhotoEditor is built last, so photoEditor stays null until
     * onCreate ends and is only used from later callbacks.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();

        // Lock screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_edit_image2);

        adViewContainer = findViewById(R.id.ad_view_container);

        // Create an ad.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.id_bandeira01));
        adViewContainer.addView(adView);

        // The banner, the splash interstitial and the first rewarded ad all start loading here, so
        // a rewarded ad may be ready by the time the user reaches the wallpaper offer.
        loadBannerAd();
        loadSplashAd();

        loadInterstitialAd();

        progressBar = findViewById(R.id.progressBar);
        initViews();

        loadImageFromIntent(photoEditorView.getSource());

        // Relies on static selection state in CardListAdapter; selectedPosition must be a valid
        // index into cards or get throws. Picasso resizes the download to 200x339 before placing
        // it in the editor's source view.
        RequestCreator requestCreator = Picasso.get().load(CardListAdapter.cards.get(CardListAdapter.selectedPosition).getUrl());
        requestCreator.resize(200, 339);
        requestCreator.into(photoEditorView.getSource());

        Typeface cardFont = Typeface.createFromAsset(getAssets(), "beyond_wonderland.ttf");

        brushFragment = new BrushFragment();
        emojiFragment = new EmojiFragment();
        stickerFragment = new StickerFragment();
        stickerFragment.setOnStickerAddedListener(this);

        emojiFragment.setOnEmojiSelectedListener(this);
        brushFragment.setOnBrushChangeListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(EditImageActivity2.this, LinearLayoutManager.HORIZONTAL, false);
        toolsRecyclerView.setLayoutManager(layoutManager);

        toolsRecyclerView.setAdapter(toolsAdapter);

        // Built from photoEditorView, whose source view already holds the loaded image; text views
        // it adds can be resized with a pinch.
        PhotoEditor.Builder photoEditorBuilder = new PhotoEditor.Builder(this, photoEditorView);
        photoEditorBuilder.setPinchTextScalable(true);
        photoEditor = photoEditorBuilder.build();
        photoEditor.setOnPhotoEditorListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * A small drag and zoom state machine working on the shared matrix fields, so the transform
     * carries over from one gesture to the next. It returns true so the view receives the rest of
     * each gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ImageView iv = (ImageView) view;
        // setImageMatrix only takes effect when the scale type is MATRIX.
        iv.setScaleType(ImageView.ScaleType.MATRIX);

        // Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                Log.d(TAG, "mode=DRAG");
                mode = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                Log.d(TAG, "mode=NONE");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                Log.d(TAG, "oldDist=" + oldDist);
                // A spacing of 5 px or less would make a tiny divisor in the scale below, so zoom
                // starts only when the fingers are further apart than that.
                if (oldDist > 5f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = 2;
                    Log.d(TAG, "mode=ZOOM");
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == 1) {
                    // Starting each move from savedMatrix makes the translation the total offset
                    // since ACTION_DOWN, not the step since the previous move.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == 2) {
                    float newDist = spacing(event);
                    Log.d(TAG, "newDist=" + newDist);
                    if (newDist > 5f) {
                        matrix.set(savedMatrix);
                        // For example, fingers 100 px apart at the start and 150 px apart now give
                        // a scale of 1.5 about the stored midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        iv.setImageMatrix(matrix);

        return true;
    }

    @Override
    public void onStartViewChangeListener(ViewType viewType) {
    }

    @Override
    public void onBrushColorChanged(int color) {
        photoEditor.setBrushColor(color);
        currentToolText.setText(R.string.label_brush);
    }
    @Override
    public void onStopViewChangeListener(ViewType viewType) {
    }

    /**
     * Called when the user taps existing text in the editor; the dialog opens filled with that
     * text and colour, and its result replaces the text of that same rootView instead of adding a
     * new one.
     */
    @Override
    public void onEditTextChangeListener(final View rootView, String text, int colorCode) {
        TextEditorDialogFragment textEditorDialogFragment =
                TextEditorDialogFragment.newInstance(EditImageActivity2.this, text, colorCode);
        textEditorDialogFragment.setOnTextAddedListener(new TextEditorDialogFragment.OnTextAddedListener() {
            @Override
            public void onTextAdded(String newText, int newColorCode) {
                TextStyleBuilder styleBuilder = new TextStyleBuilder();
                styleBuilder.withTextColor(newColorCode);
                photoEditor.editText(rootView, newText, styleBuilder);
                currentToolText.setText(R.string.label_text);
            }
        });
    }

    @Override
    public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
    }

    @Override
    public void onTouchSourceImage(MotionEvent event) {
    }

    /**
     * Each sticker picked from the sheet is added to the editor as a new image view and the label
     * changes to sticker.
     */
    @Override
    public void onStickerAdded(Bitmap bitmap) {
        photoEditor.addImage(bitmap);
        currentToolText.setText(R.string.label_sticker);
    }
}
