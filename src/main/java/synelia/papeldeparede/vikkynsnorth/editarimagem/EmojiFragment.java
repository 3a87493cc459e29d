/*
 * Shows EMOJIS in a grid through a plain ArrayAdapter; a tap passes the emoji at that position to
 * the listener, then dismisses the sheet. The listener must be set before any tap.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import synelia.papeldeparede.vikkynsnorth.R;

/**
 * Bottom sheet with a grid of emoji; a tap hands the emoji to the listener and closes the sheet.
 */
public class EmojiFragment extends BottomSheetDialogFragment {
    /**
     * The adapter's positions index this array directly, so the grid shows the emoji in this
     * order.
     */
    private static final String[] EMOJIS = {"😀", "😂", "😍", "😎", "😢",
            "😡", "👍", "👏", "🙏", "💪",
            "❤", "⭐", "🔥", "🌸", "🎉"};

    private OnEmojiSelectedListener listener;

    public void setOnEmojiSelectedListener(OnEmojiSelectedListener onEmojiSelectedListener) {
        listener = onEmojiSelectedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_emoji, container, false);
        // simple_list_item_1 gives each emoji a single text cell.
        gridView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, EMOJIS));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the ArrayAdapter built on EMOJIS, so it is always within the
                // array.
                listener.onEmojiSelected(EMOJIS[position]);
                dismiss();
            }
        });
        return gridView;
    }

    public interface OnEmojiSelectedListener {
        void onEmojiSelected(String emoji);
    }
}
