/*
 * Backs a video grid built on AAH_VideosAdapter. For each WallpaperItem, the image URL is loaded
 * as a thumbnail with Picasso and the title is handed over as the video URL. A tap stores the
 * position, which the renderers use to index WallpaperListFragment.videoUrls, and the list in
 * static fields, then starts Escolhido_VD. Ordinary titles open it at once. Titles containing
 * "_yn" wait behind a CountDownTimer that polls Principal.rewardedAd and Principal.downloadAd
 * every second for up to 15 seconds, ending in an alert if both stay null.
 */
package synelia.papeldeparede.vikkynsnorth.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import synelia.papeldeparede.vikkynsnorth.Escolhido_VD;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.model.WallpaperItem;
import synelia.papeldeparede.vikkynsnorth.util.DialogFactory;

import com.jaltavio.autoplayvideos.AAH_VideoImage;
import com.jaltavio.autoplayvideos.AAH_CustomViewHolder;
import com.jaltavio.autoplayvideos.AAH_VideosAdapter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class VideoCardAdapter extends AAH_VideosAdapter {

    private List<WallpaperItem> items;
    /**
     * Picasso instance supplied by the caller and used for every thumbnail load.
     */
    private final Picasso picasso;
    private Context context;
    private Dialog dialog;
    /**
     * Both renderers read this as their index into WallpaperListFragment.videoUrls.
     */
    public static int clickedPosition;
    /**
     * Holds the adapter's item list as it was at the last tap.
     */
    public static List<WallpaperItem> clickedItems;
    /**
     * Binding first takes the bound holder's badge here; it never sets the badge on the last inflated
     * view rather than on the bound holder.
     */
    private ImageView premiumBadge;
    /**
     * Shared by all holders; a new click cancels an earlier
     * running timer.
     */
    private CountDownTimer timer = null;

    public VideoCardAdapter(List<WallpaperItem> items, Picasso picasso, Context context) {
        this.items = items;
        this.picasso = picasso;
        this.context = context;
    }



    @Override
    public void onBindViewHolder(AAH_CustomViewHolder videoCardViewHolder, int i) {
        // Non-recyclable holders, together with one view type per position, keep each card's video
        // view tied to a single item.
        videoCardViewHolder.setIsRecyclable(false);
        picasso.load(R.mipmap.ic_launcher_round).config(Bitmap.Config.RGB_565);
        videoCardViewHolder.setImageUrl(items.get(i).getImageUrl());
        // The title, not a separate field, is what the video view plays.
        videoCardViewHolder.setVideoUrl(items.get(i).getTitle());
        // Empty or null image URLs are skipped, since Picasso rejects an empty path.
        if(items.get(i).getImageUrl() != null  && !items.get(i).getImageUrl().isEmpty()) {
            RequestCreator requestCreator = picasso.load(videoCardViewHolder.getImageUrl());
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving thumbnail
            // memory.
            requestCreator.config(Bitmap.Config.RGB_565);
            requestCreator.into(videoCardViewHolder.getAAH_ImageView());
        }

        premiumBadge = videoCardViewHolder.itemView.findViewById(R.id.img_premium);
        // This is the same "_yn" test that onClick uses, so badged cards are the ones gated by the
        // timer.
        premiumBadge.setVisibility(items.get(i).getTitle().contains("_yn") ? View.VISIBLE : View.GONE);
    }

    @Override
    public AAH_CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_card, viewGroup,false);
        premiumBadge = view.findViewById(R.id.img_premium);
        // Each created holder replaces the shared dialog, so show and dismiss act on the dialog
        // from the latest onCreateViewHolder.
        dialog = DialogFactory.createDialog(context);
        return new VideoCardViewHolder(view);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every item its own view type, so holders are never shared
        // between positions.
        return position;
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields 0.
        return items.isEmpty() ? 0 : items.size();
    }

    public class VideoCardViewHolder extends AAH_CustomViewHolder implements View.OnClickListener{

        private AAH_VideoImage videoView;

        public VideoCardViewHolder(View itemView) {
            super(itemView);
            // Only the video view takes clicks, not the whole card.
            videoView = itemView.findViewById(R.id.vd_equipe);
            videoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is stored before any check, so even a gated tap that never opens the
            // activity updates clickedPosition.
            clickedPosition = getAdapterPosition();
            clickedItems = items;
            String title = clickedItems.get(getAdapterPosition()).getTitle();
            if(title.contains("_yn")){
                showDialog();
                // Checks every second, for up to 15 seconds, whether the premium item may be opened
                // An earlier tap's timer stops first, so only this one opens the item.
                cancelTimer();
                timer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Intent dialogIntent;
                        // rewardedAd is checked before downloadAd, but either one opens the same
                        // activity. While both are null, the tick returns and the countdown
                        // continues.
                        if (Principal.rewardedAd != null) {
                            dismissDialog();
                            dialogIntent = new Intent(context, Escolhido_VD.class);
                        } else if (Principal.downloadAd != null){
                            dismissDialog();
                            dialogIntent = new Intent(context, Escolhido_VD.class);
                        } else {
                            return;
                        }
                        context.startActivity(dialogIntent);
                        // Cancelling after the start stops the remaining ticks and onFinish, so
                        // the activity launches once.
                        cancelTimer();
                    }

                    @Override
                    public void onFinish() {
                        // This is reached only if neither ad appeared within 15 seconds, because a
                        // successful tick cancels the timer.
                        dismissDialog();
                        cancelTimer();

                        if (timer != null) {
                            timer.cancel();
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.msg_nao_foi_possivel))
                                .setCancelable(true)
                                .setPositiveButton(context.getString(R.string.msg_pergunta_definicao_OK), new DialogInterface.OnClickListener() {
                                    @SuppressLint("MissingPermission")
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // The button exists only after show(), and the null check covers a missing
                        // positive button.
                        final Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (btn_positive != null) {
                            btn_positive.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        }
                    }


                };
                timer.start();
            } else {
                // Dismissing a dialog that is not showing has no effect, so this is harmless on
                // the direct path.
                dismissDialog();
                Intent dialogIntent = new Intent(context, Escolhido_VD.class);
                // The launch needs a context that can start activities, because the intent carries
                // no task flags.
                context.startActivity(dialogIntent);
            }

        }
    }

    /**
     * Cancelling is a no-op when no timer has been created yet.
     */
    private void cancelTimer(){
        if (timer != null) {
            timer.cancel();
        }
    }

    private void dismissDialog(){
        dialog.dismiss();
    }

    private void showDialog(){
        dialog.show();
    }
}
