/*
 * Shows a grid of CardItem images, each loaded with Picasso at 200x339, with a badge on URLs
 * containing "_dp". A tap stores its position and URL in static fields and then opens a new
 * WallpaperFragment in the hosting activity's container. For ordinary cards this happens after a
 * one-second progress dialog. For "_dp" cards a CountDownTimer checks Principal.downloadAd every
 * second for up to 15 seconds, and shows an alert if it is still null by then. The static card
 * list is replaced by each new adapter, so binding and clicks read the list of whichever adapter
 * was constructed last.
 */
package synelia.papeldeparede.vikkynsnorth.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import synelia.papeldeparede.vikkynsnorth.MenuPrincipal;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperFragment;
import synelia.papeldeparede.vikkynsnorth.util.DialogFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {

    private Context context;
    private Dialog dialog;
    /**
     * One timer is shared by all holders of this adapter, and a new "_dp" tap cancels the one
     * running before it.
     */
    private CountDownTimer timer = null;

    /**
     * Static, so constructing any adapter swaps the list that every instance binds and clicks
     * against.
     */
    public static ArrayList<CardItem> cards;
    public static int selectedPosition;
    public static String selectedUrl;



    public CardListAdapter(Context context, ArrayList<CardItem> cards) {
        // Must not be null, since getItemCount and binding call into it directly.
        CardListAdapter.cards = cards;
        this.context = context;
    }


    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list2, viewGroup, false);
        // Each created holder builds a new dialog and overwrites this field, so show and dismiss
        // act on the dialog from the latest onCreateViewHolder.
        dialog = DialogFactory.createDialog(context);
        return new CardViewHolder(view);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public ImageView premiumBadge;

        public CardViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
            premiumBadge = itemView.findViewById(R.id.img_premium);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // This needs a holder bound at a real position, since getAdapterPosition gives -1
            // otherwise and cards.get would throw.
            selectedPosition = getAdapterPosition();
            selectedUrl = cards.get(getAdapterPosition()).getUrl();



            // This is the same "_dp" test that onBindViewHolder uses for the badge, so badged
            // cards are the ones that wait on the timer.
            if(selectedUrl.contains("_dp")) {
                // Checks every second, for up to 15 seconds, whether the premium item may be opened
                // An earlier tap's timer stops first, so only this one opens the item.
                cancelTimer();
                // CountDownTimer fires a first tick right after start and then about once a
                // second, so the check runs roughly 15 times before onFinish.
                timer = new CountDownTimer(15000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // While downloadAd is null the tick does nothing and the timer keeps
                        // counting down.
                        if (Principal.downloadAd != null) {
                            dismissDialog();
                            Principal.fragmentClass = WallpaperFragment.class;
                            try {
                                // If reflection fails, the exception is only printed, and the
                                // transaction below places whatever Principal.currentFragment held
                                // before.
                                Principal.currentFragment = (Fragment) WallpaperFragment.class.newInstance();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The transaction goes through the activity showing the grid, so it
                            // needs a live main activity.
                            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                            // The container is frameLayout when the context is a MenuPrincipal and
                            // flContent otherwise. The back stack entry lets Back return to the
                            // grid.
                            fragmentTransaction.replace(context instanceof MenuPrincipal ? R.id.frameLayout : R.id.flContent, Principal.currentFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            // Cancelling stops further ticks and onFinish, so the fragment is
                            // pushed once instead of on every remaining second.
                            cancelTimer();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This is reached only when no tick found downloadAd within the 15
                        // seconds, because a successful tick cancels the timer.
                        dismissDialog();
                        cancelTimer();

                        if (timer != null) {
                            timer.cancel();
                        }
                        // The alert offers a single OK button, which only closes it.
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
                        // The button is looked up after show(), because the dialog creates its
                        // buttons then, and the null check covers a missing positive button.
                        final Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (btn_positive != null) {
                            btn_positive.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        }
                    }


                };
                timer.start();
            } else {
                // The progress dialog stays up for the 1000 ms delay. The Handler posts to the
                // looper of the clicking thread.
                showDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                        Principal.fragmentClass = WallpaperFragment.class;
                        try
                        {
                            Principal.currentFragment = (Fragment) WallpaperFragment.class.newInstance();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                        fragmentTransaction.replace(context instanceof MenuPrincipal ? R.id.frameLayout : R.id.flContent, Principal.currentFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onBindViewHolder(CardViewHolder cardViewHolder, int i) {
        // Each image is loaded and resized to 200x339 pixels before it goes into the card's view.
        RequestCreator requestCreator = Picasso.get().load(cards.get(i).getUrl());
        requestCreator.resize(200,339);
        requestCreator.into(cardViewHolder.imageView);

        boolean containsDP = cards.get(i).getUrl().contains("_dp");

        // GONE also removes the badge's space from the layout on cards without "_dp".
        cardViewHolder.premiumBadge.setVisibility(containsDP ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields 0.
        return cards.isEmpty() ? 0 : cards.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so they change whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are pooled per position and
        // onCreateViewHolder runs at least once for every position shown.
        return position;
    }


    /**
     * Cancelling is a no-op before any timer exists.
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
