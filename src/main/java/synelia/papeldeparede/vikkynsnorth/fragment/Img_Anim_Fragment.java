/*
 * Shows a three-column grid of video wallpapers fetched from a server. onCreateView captures the
 * activity and builds the loading dialog. onViewCreated reads the team name and starts
 * LoadVideosTask, which posts that name and reads the reply as text off the UI thread. Back on the
 * UI thread, the task splits the reply into parallel image and video URL lists, pairs them into
 * WallpaperItem entries and sets up the AAH_CustomRecyclerView with the adapter. The parsed video
 * URLs are also published through the static videoUrls here and in WallpaperListFragment.
 */
package synelia.papeldeparede.vikkynsnorth.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import synelia.papeldeparede.vikkynsnorth.MenuPrincipal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.apps.WallpaperListFragment;
import synelia.papeldeparede.vikkynsnorth.wallpaper.VideoWallpaperServiceURL;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaltavio.autoplayvideos.AAH_CustomRecyclerView;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import cz.msebera.android.httpclient.NameValuePair;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;

import synelia.papeldeparede.vikkynsnorth.model.WallpaperItem;

import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;

import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;

import cz.msebera.android.httpclient.client.HttpClient;

import synelia.papeldeparede.vikkynsnorth.util.DialogFactory;

public class Img_Anim_Fragment extends Fragment {
    /**
     * Static, so it outlives this fragment; populateRecyclerView replaces it on each load.
     */
    public static VideoCardAdapter videoAdapter;
    public String[] imageUrls = new String[0];
    /**
     * Sized from the item count the server reports and filled in onPostExecute.
     */
    public static String[] videoUrls = new String[0];
    /**
     * Counts the comma-separated tokens, so two items give 4, not 2.
     */
    public int itemCount = 0;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    Activity activity;
    @BindView(R.id.recy)
    AAH_CustomRecyclerView rv;
    /**
     * Kept from onViewCreated so the task can find the drawer layout after loading.
     */
    private View rootView;
    private Dialog loadingDialog;
    /**
     * Parallel with videoUrlList: index n of each holds the image and video of the n-th item.
     */
    private List<String> imageUrlList;
    private List<String> videoUrlList;
    /**
     * Final and reused across loads; onPreExecute clears it so a reload does not duplicate
     * entries.
     */
    private final List<WallpaperItem> videoItems = new ArrayList<>();
    /**
     * Read from resources and sent as the "equipe" form field.
     */
    private String teamName = "";
    private CountDownTimer countDownTimer = null;

    /**
     * Dismisses the dialog built in onCreateView and restores touch input to the window.
     */
    private void hideLoadingAndClearFlags() {
        dismissLoadingDialog();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    private void loadVideos() {
        new LoadVideosTask().execute();
    }

    private void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the static URL in the wallpaper service each time this screen becomes visible.
        VideoWallpaperServiceURL.videoUrl = "";
        hideLoadingAndClearFlags();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views of the activity; rv is then looked up directly in this fragment's own view.
        ButterKnife.bind(activity);
        this.rootView = view;
        teamName = activity.getString(R.string.nome_equipe);
        rv = this.rootView.findViewById(R.id.recy);
        // The load starts only after rootView and teamName are set, because the task reads both.
        loadVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity must be set first, because the dialog factory and the task both use it.
        activity = getActivity();
        loadingDialog = DialogFactory.create(activity);
        MenuPrincipal.currentScreenTag = "";
        return inflater.inflate(R.layout.img_anim_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    /**
     * A non-static inner task, so it holds the fragment and reads and writes its fields.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadVideosTask extends AsyncTask<Void, Void, String> {

        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog progressDialog;
        final String url = "https://videos-server.example/busca_video_imagem.php";
        ArrayList<NameValuePair> params = new ArrayList<>();
        private String response = "";

        /**
         * Returns the reply text, or the initial empty string if nothing was read; an empty result
         * leads to the error branch in onPostExecute.
         */
        @Override
        protected String doInBackground(Void... voids) {
            InputStream inputStream = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpEntityEnclosingRequestBase request = new HttpPost(url);
                params = new ArrayList<>(1);
                params.add(new BasicNameValuePair("equipe", teamName));
                request.setEntity(new UrlEncodedFormEntity(params));
                inputStream = client.execute(request).getEntity().getContent();
            } catch (Exception e) {
                // The builder is made on this background thread; the dialog shows on the UI thread.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(getString(R.string.erro_no_servidor)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requireActivity().finish();
                    }
                });
                // show must run on the UI thread, so only that call is posted.
                requireActivity().runOnUiThread(builder::show);
            }

            try {
                // readLine drops each line end and the loop adds back "\n", so the text always
                // ends with a newline; that newline is one of the five characters cut from the end
                // in onPostExecute.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8);
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                inputStream.close();
                response = builder.toString();
            } catch (Exception e) {
                AlertDialog.Builder builderError = new AlertDialog.Builder(requireActivity());
                builderError.setMessage(getString(R.string.erro_no_servidor)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requireActivity().finish();
                    }
                });
                requireActivity().runOnUiThread(builderError::show);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(s)) {
                response = s;

                try {
                    // Crude JSON parsing: item count first, then image and video URLs alternating
                    String temp = s.substring(30, s.length() - 5);
                    // Text up to the first comma is parsed as the item count below; a non-number
                    // throws and lands in the catch.
                    String count = temp.substring(0, temp.indexOf(","));
                    // Skips the count plus 20 fixed characters, so entries begins at the first
                    // image URL.
                    String entries = temp.substring(count.length() + 20, temp.length());
                    int num = 0;
                    entries = entries.replace("\\/", "/");
                    // Together with the next line this turns
                    // a.jpg","video":"a.mp4"},{"imagem":"b.jpg","video":"b.mp4 into
                    // a.jpg,a.mp4,b.jpg,b.mp4; a comma inside a URL would split it as well.
                    entries = entries.replace("\"},{\"imagem\":\"", ",");
                    entries = entries.replace("\",\"video\":\"", ",");

                    imageUrls = new String[Integer.parseInt(count)];
                    videoUrls = new String[Integer.parseInt(count)];

                    String[] array = entries.split(",");

                    itemCount = array.length;

                    // Each pass takes two tokens, i for the image and i+1 for the video, and
                    // writes slot num; for a.jpg,a.mp4,b.jpg,b.mp4 it fills slots 0 and 1. An odd
                    // token count, or more pairs than count, throws ArrayIndexOutOfBoundsException
                    // and lands in the catch.
                    for (int i = 0; i < itemCount; i++) {
                        imageUrls[num] = array[i];
                        i++;
                        videoUrls[num] = array[i];
                        imageUrlList.add(num, imageUrls[num]);
                        videoUrlList.add(num, videoUrls[num]);
                        num++;
                    }
                    // The video preview and the renderers read the chosen video from this list.
                    WallpaperListFragment.videoUrls = videoUrls;
                } catch (Exception e) {
                    // A reply of another layout, such as an empty data list, counts as no entry, so
                    // populateRecyclerView shows the server error, as for an empty reply.
                    imageUrlList.clear();
                    videoUrlList.clear();
                }
            } else {
                // populateRecyclerView still runs after this branch, with empty lists.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(getString(R.string.erro_no_servidor)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requireActivity().finish();
                    }
                });
                builder.show();
            }
            // Runs on every path, so the grid is set up even when no items were parsed.
            populateRecyclerView();
        }

        private void populateRecyclerView() {
            Picasso picasso = Picasso.get();
            if (imageUrlList.size() > 0) {
                for (int i = 0; i < imageUrlList.size(); i++) {
                    // Arguments go in the order video URL, then image URL.
                    videoItems.add(new WallpaperItem(videoUrlList.get(i), imageUrlList.get(i)));
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage(getString(R.string.erro_no_servidor)).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requireActivity().finish();
                    }
                });
                builder.show();
            }
            drawerLayout = rootView.findViewById(R.id.drawerLayout);
            GridLayoutManager layoutManager;
            // Uses the same string for both the open and close descriptions.
            drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.textosubmenu, R.string.textosubmenu);
            drawerLayout.setDrawerListener(drawerToggle);
            videoAdapter = new VideoCardAdapter(videoItems, picasso, activity);
            rv.setHasFixedSize(true);
            layoutManager = new GridLayoutManager(activity, 3);
            rv.setLayoutManager(layoutManager);
            rv.setActivity(activity);
            // Plays every visible video, not only the first, skips the mp4 check and turns off
            // downloads; the download path is still set under external storage.
            rv.setPlayOnlyFirstVideo(false);
            rv.setCheckForMp4(false);
            rv.setDownloadPath(Environment.getExternalStorageDirectory() + "/MyVideo");
            rv.setDownloadVideos(false);
            List<String> urls =new ArrayList<>();
            for (WallpaperItem item: videoItems) {
                // Null titles are skipped, and only titles containing "http" are passed to
                // preDownload.
                if (item.getTitle()!=null) if (item.getTitle().contains("http")) urls.add(item.getTitle());
            }
            rv.preDownload(urls);
            rv.playAvailableVideos(RecyclerView.SCROLL_STATE_IDLE);
            rv.startDownloadInBackground("https://videos-server.example/busca_video_imagem.php");
            rv.setAdapter(videoAdapter);
            // Scrolls one pixel right after the adapter is attached, which raises a scroll event
            // on the list.
            rv.smoothScrollBy(0, 1);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled by the user; it stays up until onPostExecute.
            progressDialog = ProgressDialog.show(activity, getString(R.string.aguarde), getString(R.string.buscando_videos), false, false);
            imageUrlList = new ArrayList<>();
            imageUrlList.clear();
            videoUrlList = new ArrayList<>();
            videoUrlList.clear();
            // The two URL lists are replaced with fresh ones and the shared item list is emptied
            // before each load.
            videoItems.clear();
        }
    }

}
