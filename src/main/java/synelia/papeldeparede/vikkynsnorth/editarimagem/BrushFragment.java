/*
 * Bottom sheet whose two seek bars and colour row report straight to the listener given to
 * setOnBrushChangeListener, which must be set before the user touches them. The fragment itself is
 * the seek-bar listener and tells the bars apart by id. addColorViews is shared with
 * TextEditorDialogFragment, which builds its own colour row the same way.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import synelia.papeldeparede.vikkynsnorth.R;

/**
 * Bottom sheet with the brush's size, opacity and colour; each change goes to the listener at once.
 */
public class BrushFragment extends BottomSheetDialogFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * The order here is the order of the swatches from left to right.
     */
    static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private OnBrushChangeListener listener;

    public void setOnBrushChangeListener(OnBrushChangeListener onBrushChangeListener) {
        listener = onBrushChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brush, container, false);
        ((SeekBar) rootView.findViewById(R.id.sbSize)).setOnSeekBarChangeListener(this);
        ((SeekBar) rootView.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(this);
        addColorViews(rootView.findViewById(R.id.colorRow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swatch's tag holds its colour as a boxed Integer, set in addColorViews.
                listener.onBrushColorChanged((Integer) v.getTag());
            }
        });
        return rootView;
    }

    /**
     * Adds one swatch per colour of COLORS to the row; each swatch's tag is its colour.
     */
    static void addColorViews(LinearLayout row, View.OnClickListener onClickListener) {
        // 40 dp in pixels, e.g. 120 px at density 3; width 0 with weight 1 makes the eight
        // swatches share the row equally.
        int size = (int) (40 * row.getResources().getDisplayMetrics().density);
        for (int color : COLORS) {
            View swatch = new View(row.getContext());
            swatch.setBackgroundColor(color);
            swatch.setTag(color);
            swatch.setOnClickListener(onClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            // These margins are raw pixels and are not scaled by density.
            params.setMargins(4, 4, 4, 4);
            row.addView(swatch, params);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than sbSize is taken as opacity; progress is passed unscaled, and it
        // arrives for programmatic changes as well as the user's.
        if (seekBar.getId() == R.id.sbSize) {
            listener.onBrushSizeChanged(progress);
        } else {
            listener.onBrushOpacityChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public interface OnBrushChangeListener {
        void onBrushSizeChanged(int brushSize);

        void onBrushOpacityChanged(int opacity);

        void onBrushColorChanged(int colorCode);
    }
}
