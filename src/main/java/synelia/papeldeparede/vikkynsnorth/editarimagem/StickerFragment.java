/*
 * Builds one ImageView per resource in STICKERS inside the inflated row, decoding each to a bitmap
 * once when the view is created. Each view's click hands that same bitmap to the listener and
 * dismisses the sheet, so the listener must be set before a tap.
 */
package synelia.papeldeparede.vikkynsnorth.editarimagem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import synelia.papeldeparede.vikkynsnorth.R;

/**
 * Bottom sheet with the stickers, the app's own images; a tap hands the sticker's bitmap to the
 * listener and closes the sheet.
 */
public class StickerFragment extends BottomSheetDialogFragment {
    private static final int[] STICKERS = {R.mipmap.ic_launcher, R.drawable.ic_ok, R.drawable.ic_erro};

    private OnStickerAddedListener listener;

    public void setOnStickerAddedListener(OnStickerAddedListener onStickerAddedListener) {
        listener = onStickerAddedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = (LinearLayout) inflater.inflate(R.layout.fragment_sticker, container, false);
        // 64 dp in pixels, e.g. 192 at density 3; width 0 and weight 1 split the row evenly among
        // the stickers.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int sticker : STICKERS) {
            // Final so the click listener can capture it; each sticker is decoded here once, not
            // on every tap.
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), sticker);
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStickerAdded(bitmap);
                    dismiss();
                }
            });
            row.addView(imageView, new LinearLayout.LayoutParams(0, size, 1f));
        }
        return row;
    }

    public interface OnStickerAddedListener {
        void onStickerAdded(Bitmap bitmap);
    }
}
