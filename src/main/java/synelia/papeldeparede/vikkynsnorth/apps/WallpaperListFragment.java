/*
 * Downloads two URL lists for the team named in the string resources, preview images first and
 * then videos, and shows them paired in a two-column grid of auto-playing videos. The loads are
 * chained in order: onCreateView starts LoadImagesTask, whose onPostExecute fills imageUrls and
 * only then starts LoadVideosTask. LoadVideosTask's onPostExecute fills the static videoUrls and
 * builds the grid. Both tasks post the team name to a server, read the reply as text and cut the
 * URLs out of it with parseUrls. The animated background runs between onResume and onPause, and
 * onResume also clears the service's video URL and may replace this screen with another fragment.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.model.WallpaperItem;
import synelia.papeldeparede.vikkynsnorth.ui.CardItem;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;
import synelia.papeldeparede.vikkynsnorth.wallpaper.VideoWallpaperServiceURL;

import butterknife.ButterKnife;

import com.google.android.gms.ads.LoadAdError;
import com.jaltavio.autoplayvideos.AAH_CustomRecyclerView;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Shows the team's animated wallpapers in a grid of auto-playing videos.
 */
public class WallpaperListFragment extends Fragment {
    /**
     * Static, so every instance shares it; it holds the adapter made by the latest buildUi.
     */
    public static VideoCardAdapter videoAdapter;
    /**
     * Filled by LoadImagesTask; it starts empty, so createWallpaperItems makes no cards if the
     * image request gave nothing.
     */
    public String[] imageUrls ={};
    public static String[] videoUrls={};
    /**
     * Set by parseUrls to the declared count of the last list that parsed; after both tasks
     * succeed it holds the video count.
     */
    public int itemCount;
    private AAH_CustomRecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private View rootView;
    DrawerLayout drawerLayout;
    androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
    /**
     * Only the value "10" triggers the swap in returnToMainFragment, which resets it to "".
     */
    private String pendingFragmentId;
    private Context context;
    /**
     * Video/image pairs shown by the adapter; createWallpaperItems clears and refills this list.
     */
    private final List<WallpaperItem> items = new ArrayList<>();
    private AnimationDrawable mAnimationBackground;
    /**
     * Sent as the equipe form field in both requests; it stays empty until onCreateView reads it
     * from resources.
     */
    private String team = "";

    public WallpaperListFragment() {
    }


    /**
     * Starts the first of the two chained loads; the video load begins from this task's
     * onPostExecute.
     */
    private void fetchImageList() {
		new LoadImagesTask().execute();
	}

	private void fetchVideoList() {
		new LoadVideosTask().execute();
	}

    @Override
    public void onPause() {
        super.onPause();
        // Stops the background animation while the screen is not in the foreground; onResume
        // starts it again.
        if (mAnimationBackground != null && mAnimationBackground.isRunning()) {
            mAnimationBackground.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAnimationBackground != null && !mAnimationBackground.isRunning()) {
            mAnimationBackground.start();
        }
        // Clears the static URL held by VideoWallpaperServiceURL every time this screen returns to
        // the front.
        VideoWallpaperServiceURL.videoUrl="";
        returnToMainFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes the window touchable again. If "10" is pending, it builds a fresh instance of
     * Principal.fragmentClass and puts it in flContent with a slide animation, on the back stack.
     */
    public void returnToMainFragment() {
        // Without this, a FLAG_NOT_TOUCHABLE set on the window would leave the whole window
        // ignoring touches.
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        //muda Fragmento
        if (pendingFragmentId != null && pendingFragmentId.equals("10")) {
            // Reset before the transaction so that a later onResume does not replace the screen
            // again.
            pendingFragmentId = "";
            try {
                // If newInstance throws, the exception is only printed, and the transaction below
                // uses whatever Principal.currentFragment held before.
                Principal.currentFragment = (Fragment) Principal.fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);

            transaction.replace(R.id.flContent, Principal.currentFragment);
            // Back undoes this replace and returns to this screen.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Starts an asynchronous interstitial load with the ad unit id from R.string.id_splash; the
     * callbacks below receive the outcome.
     */
    public void loadInterstitialAd()
    {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(requireActivity(), getString(R.string.id_splash), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {

                        super.onAdLoaded(interstitialAd);
                    }

                }
        );
    }

    // Reads the URLs of a listing reply whose entries carry the given key ("videos" or "imagem").
    private String[] parseUrls(String reply, String key) {
        // Any exception lands in the catch and yields an empty array, for example a reply shorter
        // than the cut, no comma, a non-numeric count or fewer URLs than the count.
        try {
            String jsonStr = reply;
            // The reply is assumed to hold a fixed 30-character prefix and a 5-character
            // suffix around the list; a reply in another layout gives no URLs.
            jsonStr = jsonStr.substring(30, jsonStr.length() -5);

            // The text before the first comma is the declared number of entries.
            int firstComma = jsonStr.indexOf(",");

            String count = jsonStr.substring(0, firstComma);

            // This skips the count plus 20 fixed characters, so `list` starts at the first
            // URL. For example, a count of "12" skips 22 characters.
            String list = jsonStr.substring(count.length()+20, jsonStr.length());

            list = list.replace("\\/", "/");
            // Replaces each boundary between entries with a comma, so a"},{"videos":"b becomes a,b
            // and the split below gives one URL per entry.
            list = list.replace("\"},{\"" + key + "\":\"", ",");
            String[] parsed = new String[Integer.parseInt(count)];
            String[] urls = list.split(",");
            itemCount = Integer.parseInt(count);
            // Copies exactly count entries. Extra split parts are dropped, and fewer parts make
            // urls[i] throw, so the method returns an empty array.
            for (int i = 0; i < Integer.parseInt(count); i++){

                parsed[i] = urls[i];


            }
            return parsed;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Posts the team name to the video listing in the background, then parses the reply and builds
     * the grid on the main thread. onPreExecute, doInBackground and onPostExecute run in that
     * order.
     */
    class LoadVideosTask extends AsyncTask<Void, Void, String> {
        //tarefa assincrona
        ProgressDialog progressDialog;
        private String response = "";
        ArrayList<NameValuePair> parametros = new ArrayList<>();

        @Override
        protected String doInBackground(Void... arg0) {
            // If the request fails, is stays null, the read below throws into its catch, and the
            // task returns "", so no URLs are parsed.
            InputStream is = null;
            try {
                CloseableHttpClient httpClient = new DefaultHttpClient();
                cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase httpPost = new cz.msebera.android.httpclient.client.methods.HttpPost("https://wallpapers.example/papelparede_videos.php");
                parametros = new ArrayList<>(1);

                parametros.add(new cz.msebera.android.httpclient.message.BasicNameValuePair("equipe", team));
                httpPost.setEntity(new cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity(parametros));
                is = httpClient.execute(httpPost).getEntity().getContent();

            } catch (Exception ignored) {
            }

            //leitura de string que recebemos do PHP

            try {
                // ISO-8859-1 maps every byte to one char, so decoding never fails on the bytes;
                // lines are joined again with a newline.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                is.close();
                response = sb.toString();
            }
            catch (Exception ignored) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            // A screen left while loading took its activity's dialog with it.
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            // An empty reply keeps the earlier videoUrls, which may be a list left in the static
            // field by an earlier instance.
            if (!TextUtils.isEmpty(result)) {
                response = result;

                videoUrls = parseUrls(result, "videos");
            }

            // The grid is built even when no reply came; it then has zero cards if either list is
            // empty.
            buildUi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it stays over the screen until onPostExecute
            // dismisses it.
            progressDialog = ProgressDialog.show(requireActivity(), "Aguarde...", "Buscando Imagens Animadas...",false, false);
        }

        /**
         * Hooks the drawer toggle to the drawer layout and sets up the auto-play RecyclerView as a
         * two-column grid. It fills items through createWallpaperItems, pre-downloads the video
         * URLs and starts playback from position 0.
         */
        private void buildUi() {
            Picasso picasso = Picasso.get();
            drawerLayout = rootView.findViewById(R.id.drawerLayout);
            drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(requireActivity(),drawerLayout,R.string.textosubmenu,R.string.textosubmenu);
            // set as drawer's toggle
            drawerLayout.setDrawerListener(drawerToggle);
            picasso = Picasso.get();
            videoAdapter = new VideoCardAdapter(items, picasso, requireActivity());
            recyclerView.setHasFixedSize(true);

            GridLayoutManager layoutManager = new GridLayoutManager(requireActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);

            ArrayList< CardItem> wallpaperItems = createWallpaperItems();
            new CardListAdapter(requireActivity(), wallpaperItems);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            recyclerView.setActivity(requireActivity());
            recyclerView.setPlayOnlyFirstVideo(false);
            recyclerView.setCheckForMp4(false);
            recyclerView.setDownloadPath(Environment.getExternalStorageDirectory() + "/MyVideo");
            recyclerView.setDownloadVideos(true);
            // This local list shadows the static videoUrls. It gathers each item title that
            // contains "http" and passes the list to preDownload.
            final List<String> videoUrls = new ArrayList<>();
            for (final WallpaperItem item : items)
                if(item.getTitle() != null){
                if(item.getTitle().contains("http"))  {videoUrls.add(item.getTitle());
                }

            }
            recyclerView.preDownload(videoUrls);
            recyclerView.setAdapter(videoAdapter);
            recyclerView.playAvailableVideos(0);
        }
        /**
         * Builds one CardItem per paired image URL and refills items. With 5 images and 3 videos,
         * 3 cards and 3 pairs are made.
         */
        private ArrayList<CardItem> createWallpaperItems() {
            ArrayList<CardItem> wallpaperItems = new ArrayList<>();
            // A view made again (back from another screen) runs the chain again.
            items.clear();

            for (int i = 0; i < imageUrls.length && i < videoUrls.length; i++){
                CardItem itemVO = new CardItem();
                itemVO.setUrl(imageUrls[i]);
                // This pairs entries by index, as far as both arrays go.
                items.add(new WallpaperItem(videoUrls[i], imageUrls[i]));
                wallpaperItems.add(itemVO);
            }
            return wallpaperItems;
        }


    }

    /**
     * Makes the same request and read as LoadVideosTask, against the image listing. Its
     * onPostExecute hands over to the video load instead of building the grid.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadImagesTask extends AsyncTask<Void, Void, String> {
        //tarefa assincrona
        ProgressDialog progressDialog;
        private String response = "";
        ArrayList<NameValuePair> parametros = new ArrayList<>();

        @Override
        protected String doInBackground(Void... arg0) {
            InputStream is = null;
            try {
                CloseableHttpClient httpClient = new DefaultHttpClient();
                cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase httpPost = new cz.msebera.android.httpclient.client.methods.HttpPost("https://wallpapers.example/papelparede_img_videos.php");
                parametros = new ArrayList<>(1);

                parametros.add(new cz.msebera.android.httpclient.message.BasicNameValuePair("equipe", team));
                httpPost.setEntity(new cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity(parametros));
                is = httpClient.execute(httpPost).getEntity().getContent();

            } catch (Exception ignored) {
            }

            //leitura de string que recebemos do PHP
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                is.close();
                response = sb.toString();
            }
            catch (Exception ignored) {
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            // A screen left while loading took its activity's dialog with it.
            if (!isAdded()) {
                return;
            }
            progressDialog.dismiss();
            // An empty reply leaves imageUrls as it was, and the video load still runs.
            if (!TextUtils.isEmpty(result)) {
                response = result;


                imageUrls = parseUrls(result, "imagem");
            }
            // Started here, after imageUrls is set, so the video task pairs against the finished
            // image list.
            fetchVideoList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(requireActivity(), "Aguarde...", "Buscando imagens...", false,false);
        }
    }
    @Override
    public void onAttach(Context context) {
    	// Stored for onCreateView, which reads the team name from it.
    	this.context = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment6, container, false);

        ButterKnife.bind(requireActivity());

        // `context` is set in `onAttach`, which runs before `onCreateView`, so it is non-null here.
        team = context.getString(R.string.nome_equipe);

        // The ad load runs on its own and neither waits for nor holds up the list loads.
        loadInterstitialAd();

        final ProgressBar progressBar = rootView
                .findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.recy);


        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        // The coordinator layout's background must be an AnimationDrawable, or this cast throws
        // when the view is created.
        mAnimationBackground = (AnimationDrawable) coordinatorLayout.getBackground();

        // setup enter and exit fade durations
        mAnimationBackground.setEnterFadeDuration(2000);
        mAnimationBackground.setExitFadeDuration(2000);

        // Runs on every view creation, so coming back to this screen reloads both lists from the
        // server.
        fetchImageList();


        return rootView;
    }
}
