/*
 * Shows a screen with an animated background, fetches a list of image URLs from a web service for
 * one team name and fills a two-column card grid with them. onCreateView reads the team name from
 * resources, requests an ad, starts the background animation and launches ImageLoadTask, which
 * posts the name off the main thread and parses the reply. The task writes its results into the
 * fragment's shared fields (drawer, grid, URL array). onResume restarts the animation and may swap
 * in the fragment class held by Principal; onPause stops the animation.
 */
package synelia.papeldeparede.vikkynsnorth.apps;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.ui.CardItem;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SplashFragment extends Fragment {
   DrawerLayout drawerLayout;
      ActionBarDrawerToggle drawerToggle;
      private AnimationDrawable backgroundAnimation;
      private CoordinatorLayout coordinatorLayout;
    private Context context;
    /**
     * Only the value "10" makes openPendingScreen navigate, after which it is reset to "" so the
     * swap happens once.
     */
    private String pendingScreen;
    private View rootView;
    /**
     * Starts empty and is set in onCreateView before the load task starts, because doInBackground
     * sends it as the form value.
     */
    private String teamName = "";

    /**
     * Runs the request in three steps: a blocking progress dialog in onPreExecute, the network
     * read in doInBackground, then parsing and grid setup in onPostExecute on the main thread.
     */
    class ImageLoadTask extends AsyncTask<Void, Void, String> {
        ProgressDialog progressDialog;
        RecyclerView recyclerView;
        ArrayList<NameValuePair> formParams = new ArrayList<>();
        private String responseBody = "";
        /**
         * Starts as an empty array, so the grid is built with no cards when the reply is empty or
         * cannot be parsed.
         */
        private String[] imageUrls = new String[0];

        /**
         * Called only from onPostExecute, after imageUrls is final, so the adapter gets the parsed
         * list; it also attaches the drawer toggle as the drawer's listener.
         */
        private void setupViews() {

            drawerLayout = rootView.findViewById(R.id.drawerLayout);
            drawerToggle = new ActionBarDrawerToggle(requireActivity(), drawerLayout,
                    R.string.textosubmenu, R.string.textosubmenu);
            drawerLayout.setDrawerListener(drawerToggle);

            recyclerView = rootView.findViewById(R.id.recy);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            ArrayList<CardItem> arrayList = buildImageList();
            CardListAdapter cardListAdapter = new CardListAdapter(requireActivity(), arrayList);
            recyclerView.setAdapter(cardListAdapter);
        }

        /**
         * Makes one CardItem per URL, in array order; an empty array gives an empty list.
         */
        private ArrayList<CardItem> buildImageList() {
            ArrayList<CardItem> itens = new ArrayList<>();

            for(int i = 0;i < imageUrls.length;i++) {
                CardItem item = new CardItem();
                item.setUrl(imageUrls[i]);
                itens.add(item);
            }

            return itens;
        }

        /**
         * Posts one form field, "equipe" set to the team name, and returns the whole body as text,
         * one "\n" after each line; any failure in either try block leaves the result as the
         * initial "".
         */
        @Override
        protected String doInBackground(Void... params) {
            InputStream inputStream = null;
            try {
                CloseableHttpClient httpClient = new DefaultHttpClient();
                cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase httpPost = new cz.msebera.android.httpclient.client.methods.HttpPost("https://wallpapers.example/papelparede_images.php");
                formParams = new ArrayList<>(1);
                formParams.add(new cz.msebera.android.httpclient.message.BasicNameValuePair("equipe", teamName));
                httpPost.setEntity(new cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity(formParams));
                inputStream = httpClient.execute(httpPost).getEntity().getContent();

            } catch (Exception e) {
            }
            try {
                // The reply is decoded as ISO-8859-1 and read line by line until readLine returns
                // null.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8);
                StringBuilder stringBuilder = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    stringBuilder.append(line + "\n");
                }
                inputStream.close();
                responseBody = stringBuilder.toString();

            } catch (Exception exception) {
            }

            return responseBody;
        }

        /**
         * Parses the reply by fixed positions and separators, then builds the views whether or not
         * parsing succeeded.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A screen left while loading took its activity's dialog with it.
            if (!isAdded()) {
                return;
            }
            // Dismissed only while the fragment is still attached, since the early return skips
            // this.
            progressDialog.dismiss();

            responseBody = result;
            if (!TextUtils.isEmpty(responseBody)) {
                try {
                    // Drops the first 30 and the last 5 characters of the reply; the text up to
                    // the first comma is the image count.
                    String list = responseBody.substring(30,responseBody.length() - 5);
                    String count = list.substring(0,list.indexOf(","));
                    // Skips the count and 20 more characters: for a count of "12" that is 2 + 20 =
                    // 22 characters.
                    list = list.substring(count.length() + 20,list.length());
                    // Unescapes "\/" to "/" and turns each separator between entries into a comma,
                    // so split yields one URL per part.
                    list = list.replace("\\/","/");
                    list = list.replace("\"},{\"imagem\":\"",",");
                    String[] urls = list.split(",");
                    // Only the first count parts are copied; a count that is not a number, or more
                    // than the parts, throws and falls into the catch below.
                    imageUrls = new String[Integer.parseInt(count)];
                    for(int i = 0;i < Integer.parseInt(count);i++) {
                        imageUrls[i] = urls[i];
                    }
                } catch (Exception e) {
                    // A reply in another layout leaves an empty grid.
                    imageUrls = new String[0];
                }
            }
            // Runs even when the reply was empty, giving an empty grid.
            setupViews();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(requireActivity(), "Aguarde...", "Buscando imagens...", false, false);
        }
    }

    private void loadImages() {
        new ImageLoadTask().execute();
    }

    /**
     * Stops the animation only when it exists and is running; it is null until onCreateView has
     * run.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (backgroundAnimation != null && backgroundAnimation.isRunning() == true) {
            backgroundAnimation.stop();
        }
    }

    /**
     * Restarts the animation paused in onPause, then checks whether a pending screen should
     * replace this one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (backgroundAnimation != null && backgroundAnimation.isRunning() == false) {
            backgroundAnimation.start();
        }
        openPendingScreen();
    }

    /**
     * Always clears the not-touchable window flag first. On "10" it creates a new instance of
     * Principal.fragmentClass and replaces flContent with it, on the back stack with slide
     * animations; if instantiation throws, the previous Principal.currentFragment is used instead.
     */
    public void openPendingScreen() {
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (pendingScreen != null && pendingScreen.equals("10")) {
            pendingScreen = "";
            try {
                Principal.currentFragment = (Fragment) Principal.fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.flContent, Principal.currentFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Requests an interstitial using the ad unit id in the id_splash string; both callbacks take
     * no further action.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(requireActivity(), getString(R.string.id_splash), adRequest, new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
            }
        });
    }

    /**
     * Keeps the context so onCreateView can read the team name string.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The coordinator layout's background must be an AnimationDrawable, or the cast throws; it
     * fades 2000 ms in and out between frames.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment4, container, false);
        teamName = context.getString(R.string.nome_equipe);
        loadInterstitialAd();
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        backgroundAnimation = (AnimationDrawable) coordinatorLayout.getBackground();
        backgroundAnimation.setEnterFadeDuration(2000);
        backgroundAnimation.setExitFadeDuration(2000);
        loadImages();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
