/*
 * newInstance packs the starting text and colour into the arguments and shows the dialog at once.
 * onCreateView reads them back, fills the EditText and keeps colorCode in step with the swatch row
 * that BrushFragment.addColorViews builds. On done, non-empty text and the current colour go to
 * the listener, and the dialog closes either way. The listener is set on the returned fragment and
 * is used only when done is tapped.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import synelia.papeldeparede.vikkynsnorth.R;

/**
 * Dialog of the text tool: the text and its colour go to the listener when "done" is tapped.
 */
public class TextEditorDialogFragment extends DialogFragment {
    private static final String TAG = TextEditorDialogFragment.class.getSimpleName();
    private static final String EXTRA_INPUT_TEXT = "extra_input_text";
    private static final String EXTRA_COLOR_CODE = "extra_color_code";

    private OnTextAddedListener listener;
    /**
     * The colour shown and sent; it starts from the argument and changes with each swatch tap.
     */
    private int colorCode;

    public static TextEditorDialogFragment newInstance(AppCompatActivity activity) {
        // Defaults to empty text in white.
        return newInstance(activity, "", Color.WHITE);
    }

    /**
     * Shows the dialog on the activity, filled with the text and colour to edit.
     */
    public static TextEditorDialogFragment newInstance(AppCompatActivity activity, String text, int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, text);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        fragment.setArguments(args);
        // Showing here means callers get back a fragment already queued on the activity's fragment
        // manager under TAG.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnTextAddedListener(OnTextAddedListener onTextAddedListener) {
        listener = onTextAddedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_text_editor, container, false);
        final EditText editText = rootView.findViewById(R.id.edtText);
        // Both values come from the arguments set in newInstance, e.g. "" and Color.WHITE from the
        // one-argument form.
        colorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        editText.setText(getArguments().getString(EXTRA_INPUT_TEXT));
        editText.setTextColor(colorCode);
        BrushFragment.addColorViews(rootView.findViewById(R.id.colorRow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the swatch's colour as an Integer; the text colour changes at once
                // as a preview.
                colorCode = (Integer) v.getTag();
                editText.setTextColor(colorCode);
            }
        });
        rootView.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text adds nothing to the image.
                String text = editText.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    listener.onTextAdded(text, colorCode);
                }
                // Dismisses whether or not text was added.
                dismiss();
            }
        });
        return rootView;
    }

    public interface OnTextAddedListener {
        void onTextAdded(String text, int colorCode);
    }
}
