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
import androidx.fragment.app.w;
import androidx.recyclerview.widget.GridLayoutManager;

import synelia.papeldeparede.vikkynsnorth.MAplication;
import synelia.papeldeparede.vikkynsnorth.Principal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.model.WallpaperItem;
import synelia.papeldeparede.vikkynsnorth.ui.CardItem;
import synelia.papeldeparede.vikkynsnorth.ui.CardListAdapter;
import synelia.papeldeparede.vikkynsnorth.ui.VideoCardAdapter;
import synelia.papeldeparede.vikkynsnorth.wallpaper.VideoWallpaperServiceURL;

import butterknife.ButterKnife;

import com.google.android.gms.ads.m;
import com.robert.autoplayvideo.CustomRecyclerView;
import com.squareup.picasso.t;

import d.a.a.a.q0.h.h_2;
import d.a.a.a.q0.h.k;
import d.a.a.a.y;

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
    public static VideoCardAdapter videoAdapter;
    public String[] imageUrls ={};
    public static String[] videoUrls={};
    public int itemCount;
    private CustomRecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private View rootView;
    DrawerLayout drawerLayout;
    androidx.appcompat.app.b_2 drawerToggle;
    private String pendingFragmentId;
    private Context con;
    private final List<WallpaperItem> items = new ArrayList<>();
    private AnimationDrawable mAnimationBackground;
    private String team = "";

    static {
        MAplication.init();
    }

    public WallpaperListFragment() {
    }


    private void fetchImageList() {
		new LoadImagesTask().execute();
	}

	private void fetchVideoList() {
		new LoadVideosTask().execute();
	}

    @Override
    public void G0() {
        super.G0();
        if (mAnimationBackground != null && mAnimationBackground.isRunning()) {
            mAnimationBackground.stop();
        }
    }

    @Override
    public void L0() {
        super.L0();
        if (mAnimationBackground != null && !mAnimationBackground.isRunning()) {
            mAnimationBackground.start();
        }
        // The static video URL is cleared every time this method runs.
        VideoWallpaperServiceURL.videoUrl="";
        returnToMainFragment();
    }

    @Override
    public void O0() {
        super.O0();
    }

    @Override
    public void v0() {
        super.v0();
    }

    public void returnToMainFragment() {
        // This restores touch input on the activity window.
        p1().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        //muda Fragmento
        if (pendingFragmentId != null && pendingFragmentId.equals("10")) {
            pendingFragmentId = "";
            try {
                Principal.currentFragment = (Fragment) Principal.fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            w transaction = p1().N().l();

            transaction.p(R.anim.enter_from_left, R.anim.exit_to_right);

            transaction.n(R.id.flContent, Principal.currentFragment);
            // Adding to the back stack lets Back return to this list.
            transaction.f(null);
            transaction.g();
        }
    }

    public void loadInterstitialAd()
    {
        com.google.android.gms.ads.f_2 AdRequest = new com.google.android.gms.ads.f_2.a_2().c();
        com.google.android.gms.ads.b0.a_2.a(p1(), S(R.string.id_splash), AdRequest, new com.google.android.gms.ads.b0.b_2() {
                    @Override
                    public void a(m adError) {
                    }
                    @Override
                    public void b(com.google.android.gms.ads.b0.a_2 appOpenAd) {

                        super.b(appOpenAd);
                    }

                }
        );
    }

    class LoadVideosTask extends AsyncTask<Void, Void, String> {
        //tarefa assincrona
        ProgressDialog progressDialog;
        private String response = "";
        ArrayList<y> parametros = new ArrayList<>();

        @Override
        protected String doInBackground(Void... arg0) {
            // If the request fails, `is` stays null. The read below then throws and is caught,
            // leaving `response` as "". With an empty response, `onPostExecute` skips parsing.
            InputStream is = null;
            try {
                h_2 httpClient = new k();
                d.a.a.a.j0.s.e_2 httpPost = new d.a.a.a.j0.s.h_2("https://wallpapers.example/papelparede_videos.php");
                parametros = new ArrayList<>(1);

                // The team name from resources is sent as the "equipe" form field to select that
                // team's videos.
                parametros.add(new d.a.a.a.s0.m("equipe", team));
                httpPost.y(new d.a.a.a.j0.r.a_2(parametros));
                is = httpClient.I(httpPost).b().m();

            } catch (Exception ignored) {
            }

            //leitura de string que recebemos do PHP

            try {
                // The body is decoded as ISO-8859-1 and read line by line. Each line gets a
                // trailing newline, which the 5-character suffix cut must allow for.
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

            TextUtils.isEmpty(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            // This dialog was opened in `onPreExecute`. It is dismissed whether or not the reply
            // parsed.
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(result)) {
                response = result;

                String jsonStr = result;
                // The reply is assumed to hold a fixed 30-character prefix and a 5-character
                // suffix around the list. Anything shorter than 35 characters throws here.
                jsonStr = jsonStr.substring(30, jsonStr.length() -5);

                int firstComma = jsonStr.indexOf(",");

                // The text up to the first comma is the item count. It sizes the array and bounds
                // the loop below.
                String sub = jsonStr.substring(0, firstComma);

                // This skips the count plus 20 fixed characters, so `subt` starts at the first
                // URL. For example, a count of "12" skips 22 characters.
                String subt = jsonStr.substring(sub.length()+20, jsonStr.length());

                subt = subt.replace("\\/", "/");
                // Each entry separator is turned into a comma so one split yields every URL. A URL
                // that itself contains a comma would shift all later entries.
                subt = subt.replace("\"},{\"videos\":\"", ",");
                // The count comes from the reply, not from the split. If the split yields fewer
                // pieces than the count, the loop throws.
                videoUrls = new String[Integer.parseInt(sub)];
                String[] items = subt.split(",");
                itemCount = Integer.parseInt(sub);
                for (int i = 0; i < Integer.parseInt(sub); i++){

                    videoUrls[i] = items[i];


                }
            }

            buildUi();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(p1(), "Aguarde...", "Buscando Imagens Animadas...",false, false);
        }

        private void buildUi() {
            t picasso = t.g();
            drawerLayout = rootView.findViewById(R.id.drawerLayout);
            drawerToggle = new androidx.appcompat.app.b_2(p1(),drawerLayout,R.string.textosubmenu,R.string.textosubmenu);
            // set as drawer's toggle
            drawerLayout.setDrawerListener(drawerToggle);
            picasso = t.g();
            videoAdapter = new VideoCardAdapter(items, picasso, p1());
            recyclerView.setHasFixedSize(true);

            GridLayoutManager layoutManager = new GridLayoutManager(p1(), 2);
            recyclerView.setLayoutManager(layoutManager);

            // Building the card items also fills `items`. It must run before the URL loop below
            // reads `items`.
            ArrayList< CardItem> wallpaperItems = createWallpaperItems();
            new CardListAdapter(p1(), wallpaperItems);
            recyclerView.setItemAnimator(new androidx.recyclerview.widget.c_2());
            recyclerView.setActivity(p1());
            recyclerView.setPlayOnlyFirstVideo(false);
            recyclerView.setCheckForMp4(false);
            recyclerView.setDownloadPath(Environment.getExternalStorageDirectory() + "/MyVideo");
            recyclerView.setDownloadVideos(true);
            final List<String> videoUrls = new ArrayList<>();
            // Only titles containing "http" are handed to the recycler for playback. Other items
            // still appear through the adapter.
            for (final WallpaperItem item : items)
                if(item.getTitle() != null){
                if(item.getTitle().contains("http"))  {videoUrls.add(item.getTitle());
                }

            }
            recyclerView.A1(videoUrls);
            recyclerView.setAdapter(videoAdapter);
            recyclerView.z1(0);
        }
        private ArrayList<CardItem> createWallpaperItems() {
            ArrayList<CardItem> wallpaperItems = new ArrayList<>();

            for (int i = 0; i < imageUrls.length; i++){
                CardItem itemVO = new CardItem();
                itemVO.setUrl(imageUrls[i]);
                // This pairs entries by index and walks the image array's length. `videoUrls` must
                // be at least as long, or it throws.
                items.add(new WallpaperItem(videoUrls[i], imageUrls[i]));
                wallpaperItems.add(itemVO);
            }
            return wallpaperItems;
        }


    }

    @SuppressLint("StaticFieldLeak")
    class LoadImagesTask extends AsyncTask<Void, Void, String> {
        //tarefa assincrona
        ProgressDialog progressDialog;
        private String response = "";
        ArrayList<y> parametros = new ArrayList<>();

        @Override
        protected String doInBackground(Void... arg0) {
            InputStream is = null;
            try {
                h_2 httpClient = new k();
                d.a.a.a.j0.s.e_2 httpPost = new d.a.a.a.j0.s.h_2("https://wallpapers.example/papelparede_img_videos.php");
                parametros = new ArrayList<>(1);

                parametros.add(new d.a.a.a.s0.m("equipe", team));
                httpPost.y(new d.a.a.a.j0.r.a_2(parametros));
                is = httpClient.I(httpPost).b().m();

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

            TextUtils.isEmpty(response);
            return response;
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);

            progressDialog.dismiss();
            if (!TextUtils.isEmpty(result)) {
                response = result;


                String jsonStr = result;
                jsonStr = jsonStr.substring(30, jsonStr.length() -5);

                int firstComma = jsonStr.indexOf(",");

                String sub = jsonStr.substring(0, firstComma);

                String subt = jsonStr.substring(sub.length()+20, jsonStr.length());

                subt = subt.replace("\\/", "/");
                // The separator here uses the "imagem" key, while the video reply uses "videos".
                // The two parsers differ only in this key and the target array.
                subt = subt.replace("\"},{\"imagem\":\"", ",");
                imageUrls = new String[Integer.parseInt(sub)];
                String[] items = subt.split(",");
                itemCount = Integer.parseInt(sub);
                for (int i = 0; i < Integer.parseInt(sub); i++){

                    imageUrls[i] = items[i];


                }
            }
            // Videos are fetched only after images finish. This keeps `imageUrls` filled before
            // `buildUi` pairs it with `videoUrls`. It also runs when the image reply was empty.
            fetchVideoList();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(p1(), "Aguarde...", "Buscando imagens...", false,false);
        }
    }
    @Override
    public void onAttach(Context context) {
    	con = context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment6, container, false);

        ButterKnife.bind(p1());
        this.rootView = rootView;

        // `con` is set in `onAttach`, which runs before `onCreateView`, so it is non-null here.
        team = con.getString(R.string.nome_equipe);

        loadInterstitialAd();

        final ProgressBar progressBar = rootView
                .findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.recy);


        coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        // This cast requires the layout's background to be an `AnimationDrawable`.
        mAnimationBackground = (AnimationDrawable) coordinatorLayout.getBackground();

        // setup enter and exit fade durations
        mAnimationBackground.setEnterFadeDuration(2000);
        // Each frame fades in and out over 2000 ms.
        mAnimationBackground.setExitFadeDuration(2000);

        // This starts the chain: images, then videos, then the grid.
        fetchImageList();


        return rootView;
    }
}
