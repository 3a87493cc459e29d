/*
 * Tests EditImageActivity2 with native graphics and a fixed 411 x 891 dp screen, so bitmap sizes
 * and pixels are real and repeatable. The first test reaches the editor from a launch: video grid,
 * side menu, image grid, preview, edit. The others use open, which sets the static card selection
 * and unlock database that the preview would leave, then builds the editor directly. Small helpers
 * click views, wait for sheets and dialogs, and search the view tree with predicates, and the
 * results are read from the editor's PhotoEditor, its views, the saved file and Robolectric
 * shadows.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import ja.burhanrashid52.photoeditor.PhotoEditorView;
import synelia.papeldeparede.vikkynsnorth.AppHost;
import synelia.papeldeparede.vikkynsnorth.MenuFragment;
import synelia.papeldeparede.vikkynsnorth.PrefsProvider;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;
import synelia.papeldeparede.vikkynsnorth.database.ImageDatabase;
import synelia.papeldeparede.vikkynsnorth.ui.CardItem;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;

/**
 * Native graphics mode is needed for the getPixel comparisons to see real image data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class EditImageActivity2Test {
    /**
     * Base URL of the served team folder, used to build card URLs and database keys.
     */
    private static final String TEAM = "https://wallpapers.example/arquivos/exemplo/";

    @Test
    public void editOnThePreviewOpensTheEditorOnTheSelectedImageWithFiveTools() throws Exception {
        // A launch count of 0 opens the video grid first.
        PrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setLaunchCount(0);
        Principal principal = (Principal) AppHost.launch().get();
        // The video grid loads first; side-menu entry 0 then opens the image grid.
        Supplier<RecyclerView> grid = () -> principal.findViewById(R.id.recy);
        // The video grid shows its three cards before the menu is used.
        assertTrue(AppHost.waitFor(() -> grid.get().getChildCount() == 3, 30000));
        MenuFragment.binding.downloadButton.performClick();
        assertTrue(AppHost.waitFor(() -> grid.get().getAdapter() instanceof CardListAdapter && grid.get().getChildCount() > 0, 30000));
        // Locates azul.png by URL, since its position depends on the server listing.
        int azul = CardListAdapter.cards.stream().map(CardItem::getUrl).toList().indexOf(TEAM + "azul.png");
        ((CardListAdapter.CardViewHolder) grid.get().findViewHolderForAdapterPosition(azul)).imageView.performClick();
        assertTrue(AppHost.waitFor(() -> Principal.currentFragment instanceof WallpaperFragment
                && Principal.currentFragment.getView() != null, 10000));
        Principal.currentFragment.getView().findViewById(R.id.botao_edit).performClick();
        // A one-slot array lets the wait lambda keep the intent it read.
        Intent[] started = new Intent[1];
        // Each poll takes the next started activity off the queue, until one with a component
        // appears.
        assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(principal).getNextStartedActivity()) != null
                && started[0].getComponent() != null, 5000));
        assertEquals(EditImageActivity2.class.getName(), started[0].getComponent().getClassName());

        // The editor is built from the very intent the preview started.
        EditImageActivity2 editor = Robolectric.buildActivity(EditImageActivity2.class, started[0]).setup().get();
        ImageView source = ((PhotoEditorView) editor.findViewById(R.id.photoEditorView)).getSource();
        assertTrue(AppHost.waitFor(() -> source.getDrawable() instanceof BitmapDrawable, 20000));
        Bitmap shown = ((BitmapDrawable) source.getDrawable()).getBitmap();
        // The 270 x 480 sample is shown as a 200 x 339 bitmap on this screen.
        assertEquals("200x339", shown.getWidth() + "x" + shown.getHeight());
        // Compares centres: (135, 240) of 270 x 480 against (100, 170) of 200 x 339 (100 is 200 /
        // 2, and 169.5 rounds to 170).
        assertEquals(decode(new File("stubs/data/exemplo/azul.png")).getPixel(135, 240), shown.getPixel(100, 170));
        RecyclerView tools = editor.findViewById(R.id.rvConstraintTools);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) {
            labels.add(((TextView) tools.getChildAt(i).findViewById(R.id.txtTool)).getText().toString());
        }
        // The tool strip offers exactly these five, in this order.
        assertEquals(Arrays.asList("Brush", "Text", "Eraser", "Emoji", "Sticker"), labels);
    }

    @Test
    public void theBrushSheetReachesPhotoEditorSizeAsSizeAndColourAsColour() throws Exception {
        EditImageActivity2 editor = open("azul.png");
        // Position 0 is the Brush tool.
        tool(editor, 0).performClick();
        View brush = sheet(editor, BrushFragment.class);
        ((SeekBar) brush.findViewById(R.id.sbSize)).setProgress(40);
        // Colour swatches are found by tag. Integer.valueOf(...).equals handles views that have no
        // tag.
        find(brush, v -> Integer.valueOf(Color.RED).equals(v.getTag())).performClick();
        // Choosing a colour leaves brush drawing on.
        assertTrue(editor.photoEditor.getBrushDrawableMode());
        assertEquals(40f, editor.photoEditor.getBrushSize(), 0f);
        assertEquals(Color.RED, editor.photoEditor.getBrushColor());
        assertEquals(editor.getString(R.string.label_brush), currentTool(editor));
    }

    @Test
    public void textFromTheDialogLandsInTheEditorUndoRedoAndBackAsksToSave() throws Exception {
        EditImageActivity2 editor = open("azul.png");
        // Position 1 is the Text tool.
        tool(editor, 1).performClick();
        View dialog = sheet(editor, TextEditorDialogFragment.class);
        ((EditText) dialog.findViewById(R.id.edtText)).setText("Campeões");
        find(dialog, v -> Integer.valueOf(Color.YELLOW).equals(v.getTag())).performClick();
        dialog.findViewById(R.id.btnDone).performClick();
        View photoEditorView = editor.findViewById(R.id.photoEditorView);
        // The added text must carry both the typed string and the chosen yellow.
        Predicate<View> added = text("Campeões").and(v -> ((TextView) v).getCurrentTextColor() == Color.YELLOW);
        assertNotNull(find(photoEditorView, added));
        assertEquals(editor.getString(R.string.label_text), currentTool(editor));

        click(editor, R.id.imgUndo);
        // Undo removes the text view and redo restores it, each within three seconds.
        assertTrue(AppHost.waitFor(() -> find(photoEditorView, added) == null, 3000));
        click(editor, R.id.imgRedo);
        assertTrue(AppHost.waitFor(() -> find(photoEditorView, added) != null, 3000));

        // Closing with unsaved changes raises the save question rather than finishing.
        click(editor, R.id.imgClose);
        assertTrue(AppHost.waitFor(() -> editor.getString(R.string.msg_save_image).equals(dialogMessage()), 3000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(AppHost.waitFor(editor::isFinishing, 1000));
    }

    @Test
    public void setNeedsASavedPngThenALockedImageIsSetThroughTheRewardAndOnceUnlockedAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditImageActivity2 editor = open("roxo_dp.png");
        // The "_dp" image starts locked.
        assertFalse(new ImageDatabase(app).imageExists(TEAM + "roxo_dp.png"));
        click(editor, R.id.imgSet);
        // Setting before any save shows the save-first message somewhere in the window, not in a
        // dialog.
        assertTrue(AppHost.waitFor(() -> find(editor.getWindow().getDecorView(), text(editor.getString(R.string.msg_save_image_to_set))) != null, 4000));

        click(editor, R.id.imgSave);
        // Saving first asks for the storage write permission.
        assertTrue(AppHost.waitFor(() -> shadowOf(editor).getLastRequestedPermission() != null, 4000));
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PERMISSION_GRANTED, which lets the save go ahead.
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertTrue(AppHost.waitFor(() -> editor.imageUri != null, 10000));
        File saved = new File(editor.imageUri.getPath());
        // The PNG is written straight into external storage.
        assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
        // The first four bytes are the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
        // The same centre-pixel check as in the first test, this time on the saved file.
        assertEquals(decode(new File("stubs/data/exemplo/roxo_dp.png")).getPixel(135, 240), decode(saved).getPixel(100, 170));

        click(editor, R.id.imgSet);
        // After saving, set asks the set question and then, for a locked image, the reward offer.
        answer(editor, R.string.msg_pergunta_definicao);
        answer(editor, R.string.msg_inter_premio);
        assertTrue(AppHost.waitFor(() -> editor.getString(R.string.wp_final).equals(dialogMessage()), 3000));
        // The reward unlocks the image in the database.
        assertTrue(new ImageDatabase(app).imageExists(TEAM + "roxo_dp.png"));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);

        click(editor, R.id.imgSet);
        answer(editor, R.string.msg_pergunta_definicao);
        // Once unlocked, set reports by toast instead of a dialog.
        assertTrue(AppHost.waitFor(() -> editor.getString(R.string.wp_final).equals(ShadowToast.getTextOfLatestToast()), 1000));
        // A new bitmap replaces the earlier wallpaper.
        assertNotSame(wallpaper, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void cameraAndGalleryResultsAreAddedScaledTo300PxOnTheLongerSide() throws Exception {
        EditImageActivity2 editor = open("azul.png");
        View photoEditorView = editor.findViewById(R.id.photoEditorView);
        // The camera button starts an image-capture intent for result.
        Intent camera = startedForResult(editor, R.id.imgCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The 1200 x 800 photo shrinks by 1/4 so its longer side becomes 300, giving 300 x 200.
        assertNotNull(find(photoEditorView, image(300, 200)));

        Intent gallery = startedForResult(editor, R.id.imgGallery);
        File picked = File.createTempFile("picked", ".png");
        // The gallery result is a real PNG file passed by URI.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // 800 x 1200 becomes 200 x 300, the height now being the longer side.
        assertNotNull(find(photoEditorView, image(200, 300)));
    }

    @Test
    public void anInterruptedPermissionRequestAnswersWithNothingAndTheEditorStays() throws Exception {
        EditImageActivity2 editor = open("azul.png");
        click(editor, R.id.imgSave);
        assertTrue(AppHost.waitFor(() -> shadowOf(editor).getLastRequestedPermission() != null, 4000));
        // The platform delivers empty arrays when the request is interrupted.
        editor.onRequestPermissionsResult(shadowOf(editor).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // With no result, the editor stays open and nothing is saved.
        assertFalse(editor.isFinishing());
        assertNull(editor.imageUri);
    }

    /** Opens the editor with the state the preview leaves: the selected card and the unlock store. */
    private static EditImageActivity2 open(String name) throws Exception {
        // Starts the server and providers without launching Principal.
        AppHost.startServer();
        AppHost.installProviders();
        CardItem card = new CardItem();
        card.setUrl(TEAM + name);
        // Replaces the static card list with one card and selects it, as a tap in the grid would.
        CardListAdapter.cards = new ArrayList<>(Arrays.asList(card));
        CardListAdapter.selectedPosition = 0;
        CardListAdapter.selectedUrl = card.getUrl();
        // A database on the test application, set on the static field that holds unlocks.
        WallpaperFragment.imageDatabase = new ImageDatabase(RuntimeEnvironment.getApplication());
        EditImageActivity2 editor = Robolectric.buildActivity(EditImageActivity2.class).setup().get();
        ImageView source = ((PhotoEditorView) editor.findViewById(R.id.photoEditorView)).getSource();
        // The editor is ready once its source view holds a decoded bitmap.
        assertTrue(AppHost.waitFor(() -> source.getDrawable() instanceof BitmapDrawable, 20000));
        return editor;
    }

    private static Bitmap decode(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // Returns whatever decodeStream gives for the file, which may be null.
            return BitmapFactory.decodeStream(in);
        }
    }

    private static View tool(EditImageActivity2 editor, int position) {
        // Tools are the strip's children, so position counts laid-out views.
        return ((RecyclerView) editor.findViewById(R.id.rvConstraintTools)).getChildAt(position);
    }

    private static void click(EditImageActivity2 editor, int id) {
        editor.findViewById(id).performClick();
    }

    private static Intent startedForResult(EditImageActivity2 editor, int button) throws Exception {
        click(editor, button);
        // The peek leaves the request in place until it is taken on the next line.
        assertTrue(AppHost.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null, 3000));
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    /** Waits for the sheet or dialog of this type to show and returns its view. */
    private static View sheet(EditImageActivity2 editor, Class<? extends Fragment> type) throws Exception {
        // A one-slot array that the wait lambda can fill.
        View[] found = new View[1];
        assertTrue(AppHost.waitFor(() -> {
            for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
                // If several fragments match, the last one with a view wins.
                if (type.isInstance(f) && f.getView() != null) found[0] = f.getView();
            }
            return found[0] != null;
        }, 3000));
        return found[0];
    }

    private static String currentTool(EditImageActivity2 editor) {
        return ((TextView) editor.findViewById(R.id.txtCurrentTool)).getText().toString();
    }

    /** Waits for the dialog with this message and taps its positive button. */
    private static void answer(EditImageActivity2 editor, int message) throws Exception {
        assertTrue(AppHost.waitFor(() -> editor.getString(message).equals(dialogMessage()), 4000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a showing AlertDialog, so a dismissed dialog's old
        // message never matches.
        return dialog instanceof AlertDialog && dialog.isShowing()
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.equals(((TextView) v).getText().toString());
    }

    private static Predicate<View> image(int width, int height) {
        // Matches an image view whose bitmap drawable has exactly the given intrinsic width and
        // height.
        return v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable && Arrays.equals(new int[]{width, height},
                new int[]{((ImageView) v).getDrawable().getIntrinsicWidth(), ((ImageView) v).getDrawable().getIntrinsicHeight()});
    }

    private static View find(View view, Predicate<View> wanted) {
        // Depth-first and pre-order: the view itself is tested before its children, and the first
        // match is returned.
        if (wanted.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) return found;
            }
        }
        // Null when nothing in the tree matches.
        return null;
    }
}
