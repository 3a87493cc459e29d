/*
 * Native graphics mode and a fixed 360x640dp xhdpi configuration let real pixels be drawn at a
 * known size. The test waits for the app to settle, then composes every open window into one
 * bitmap and walks each view tree. grids collects the RecyclerViews in depth-first order, and
 * texts collects the visible text that is not covered by an open sliding pane. Nothing is
 * asserted: the test reports only through standard output and the PNG file.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.jaltavio.autoplayvideos.AAH_CustomViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;

/**
 * Starts the app here: the stub server, then the launcher activity under Robolectric; lets it load,
 * writes target/start.png and prints what the screen shows.
 * Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        View screen = activity.getWindow().getDecorView();
        // "Loaded" means exactly one window (no dialog on top) and at least one grid with a child.
        // The condition is polled with a limit of 60000, and a timeout is printed rather than
        // failed.
        boolean loaded = AppHost.waitFor(() -> WindowManagerGlobal.getInstance().getWindowViews().size() == 1
                && grids(screen).stream().anyMatch(grid -> grid.getChildCount() > 0), 60000);
        // Some time for the images to arrive and be drawn.
        AppHost.waitFor(() -> false, 3000);
        System.out.println("Loaded: " + loaded + "; screen: " + activity.getClass().getSimpleName()
                + (Principal.currentFragment != null ? " showing " + Principal.currentFragment.getClass().getSimpleName() : ""));

        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The bitmap takes the size of the activity's decor view, and each smaller window is
        // centred on it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            if (window != screen) {
                // Each window other than the activity's own first dims everything drawn so far
                // with black at alpha 128 (about half), as a dialog's scrim would.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
            }
            canvas.save();
            // Centres the window. For example, a 600 px wide dialog on a 720 px decor view is
            // shifted (720 - 600) / 2 = 60 px to the right.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
            for (String text : texts(window, new ArrayList<>())) {
                System.out.println("Text: " + text);
            }
        }
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");

        for (RecyclerView grid : grids(screen)) {
            if (grid.getAdapter() == null) {
                continue;
            }
            System.out.println("Grid " + grid.getClass().getSimpleName() + ": " + grid.getAdapter().getItemCount() + " items");
            if (grid.getAdapter() instanceof CardListAdapter) {
                // Image cards are listed from the adapter's static cards list, so every item is
                // printed, not just the ones laid out.
                for (int i = 0; i < CardListAdapter.cards.size(); i++) {
                    System.out.println("  image " + CardListAdapter.cards.get(i).getUrl());
                }
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
                // Video cards are read from the laid-out holders only. "(loaded)" marks a card
                // whose image view already has a drawable.
                if (holder instanceof AAH_CustomViewHolder) {
                    AAH_CustomViewHolder card = (AAH_CustomViewHolder) holder;
                    System.out.println("  image " + card.getImageUrl() + (card.getAAH_ImageView().getDrawable() != null ? " (loaded)" : "")
                            + "  video " + card.getVideoUrl());
                }
            }
        }
    }

    /**
     * A RecyclerView is added without searching inside it, so nested grids within a grid are not
     * listed.
     */
    private static List<RecyclerView> grids(View view) {
        List<RecyclerView> grids = new ArrayList<>();
        if (view instanceof RecyclerView) {
            grids.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                grids.addAll(grids(((ViewGroup) view).getChildAt(i)));
            }
        }
        return grids;
    }

    private static List<String> texts(View view, List<String> texts) {
        // Only visible, non-empty TextViews are kept, with line breaks flattened to spaces so each
        // text prints on one line.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof ViewGroup) {
            // An open sliding pane covers the pane under it (the side menu).
            int first = view instanceof SlidingPaneLayout && ((SlidingPaneLayout) view).isSlideable()
                    && ((SlidingPaneLayout) view).isOpen() ? 1 : 0;
            for (int i = first; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
