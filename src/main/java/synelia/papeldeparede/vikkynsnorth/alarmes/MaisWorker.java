/*
 * Checks a remote service for new wallpaper content and notifies the user when the total grows.
 * doWork() reads the team name and starts ImageSearchTask, which posts that name, parses an image
 * count from the reply, then starts VideoImageSearchTask to do the same for videos. The summed
 * counts are compared with the totals stored in SharedPrefs; when earlier totals exist and are
 * exceeded, a new-content flag is set and showNotification() posts the notice and stores the new
 * counts. doWork() returns success as soon as the first task is launched, without waiting for
 * either reply.
 */
package synelia.papeldeparede.vikkynsnorth.alarmes;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import synelia.papeldeparede.vikkynsnorth.MAplication;
import synelia.papeldeparede.vikkynsnorth.MenuPrincipal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.SharedPrefs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import cz.msebera.android.httpclient.NameValuePair;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import cz.msebera.android.httpclient.client.methods.HttpEntityEnclosingRequestBase;

public class MaisWorker extends Worker {

    private NotificationManager notificationManager;

    Context context;

    String tag = "MaisWorker";

    /**
     * Set in doWork() before any task starts; both tasks send it as the "equipe" form field.
     */
    private String teamName = "";

    /**
     * Running total for this worker instance, starting at 0, so one run holds just the count
     * parsed from the image reply.
     */
    private int imagesCount = 0;

    private int videosCount = 0;

    private int storedImagesCount = 0;
    private int storedVideosCount = 0;

    public MaisWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;

    }


    /**
     * execute() runs doInBackground() off the main thread and then onPostExecute() on the main
     * thread, where the counts are read and compared.
     */
    private void startImageSearch( ) {
        new ImageSearchTask().execute();
    }

    private void startVideoImageSearch() {
        new VideoImageSearchTask().execute();

    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {



        teamName = context.getString(R.string.nome_equipe);

        // Only the image search starts here; the video search is chained from
        // ImageSearchTask.onPostExecute() so the two counts are read in order.
        startImageSearch();


        // Success is reported whatever the later HTTP replies bring, since the tasks finish after
        // this returns.
        return
                ListenableWorker.Result.success();


    }


    public void showNotification() {
        // This id is used for the builder, but on Oreo and later it is replaced by the channel id
        // set below.
        String NOTIFICATION_CHANNEL_ID = "notify_" + context.getString(R.string.nome_equipe);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        Intent intent = new Intent(context, MenuPrincipal.class);

        // Request code 0 and only FLAG_IMMUTABLE (required from API 31), so each notification reuses the same pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle notificationStyle =
                new NotificationCompat.BigTextStyle();

        String s =  "<strong>" + context.getString(R.string.texto_da_notificacao_01) + "</strong>";

        // The HTML string is concatenated with plain text, so the big text is the converted string
        // followed by two line breaks.
        notificationStyle.bigText(Html.fromHtml(s) + "\n\n");
        notificationStyle.setBigContentTitle(context.getString(R.string.app_name));

        builder.setContentIntent(pendingIntent);

        builder.setSmallIcon(R.mipmap.ic_notifica);
        builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.texto_da_notificacao_02));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setStyle(notificationStyle);
        builder.setAutoCancel(true);

        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // createNotificationChannel with an id that already exists leaves the channel in
            // place, so calling this on every notification is harmless.
            String channelId = "Your_channel_id";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        // Notification id 0 is reused, so each new notice replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, builder.build());


        // Stored totals are updated here, or after the check when not notifying, so the next run compares against these
        // counts.
        SharedPrefs.getInstance(context).setImagesCount(imagesCount);
        SharedPrefs.getInstance(context).setVideosCount(videosCount);
    }



    @SuppressLint("StaticFieldLeak")
    class VideoImageSearchTask extends AsyncTask<Void, Void, String> {

        final String url = "https://wallpaper-api.example/busca_video_imagem.php";

        /**
         * Replaced by a fresh one-element list in doInBackground() before the request is built.
         */
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        private String result = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... voids) {

            // Stays null if the request throws; the reader below then fails, that exception is
            // caught, and the empty result is returned.
            InputStream is = null;

            try {

                CloseableHttpClient httpclient = new DefaultHttpClient();


                HttpEntityEnclosingRequestBase request = new cz.msebera.android.httpclient.client.methods.HttpPost(url);


                params = new ArrayList<>(1);


                params.add(new BasicNameValuePair("equipe", teamName));

                request.setEntity(new cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity(params));


                is = httpclient.execute(request).getEntity().getContent();
            }

            catch(Exception e) {

            }

            try {

                // The body is decoded as ISO-8859-1 with an 8-character buffer, one line at a
                // time.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Every line gets a trailing newline, so the returned text always ends in one
                    // and that newline is among the five characters trimmed later.
                    sb.append(line + "\n");
                }

                is.close();

                result = sb.toString();



            }
            catch (Exception e) {

            }
            return result;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // An empty reply, including one from a failed request, skips parsing and storing
            // entirely.
            if(!TextUtils.isEmpty(s)) {

                result = s;
                try {
                    // Assumes a fixed layout: 30 leading characters, 5 trailing, and the count before
                    // the first comma; a reply in another layout ends the run unstored.
                    String resultado = result.substring(30, result.length() - 5);
                    // If the trimmed text has no comma, indexOf gives -1, substring throws, and
                    // the catch ends the run without storing counts.
                    String countVideos = resultado.substring(0, resultado.indexOf(","));
                    if (!TextUtils.isEmpty(countVideos)) {
                        videosCount = videosCount + Integer.parseInt(countVideos);
                    }
                } catch (Exception e) {
                    return;
                }

                // Notifies only when the stored total is above zero and the new total is larger:
                // stored 8 images plus 2 videos is 10, a reply of 9 and 3 gives 12, so the flag is
                // set; with a stored total of 0 the else path just records the counts.
                if (((SharedPrefs.getInstance(MAplication.getAppContext()).getImagesCount() + SharedPrefs.getInstance(MAplication.getAppContext()).getVideosCount()) > 0 && ((SharedPrefs.getInstance(MAplication.getAppContext()).getVideosCount() + SharedPrefs.getInstance(MAplication.getAppContext()).getImagesCount()) < (imagesCount + videosCount)))) {

                    SharedPrefs.getInstance(MAplication.getAppContext()).setNewContentFlag("Sim");
                    // showNotification() also stores both new counts, so the next run compares
                    // against 12 in the example above.
                    showNotification();


                } else
                    SharedPrefs.getInstance(MAplication.getAppContext()).setVideosCount(videosCount);
                // This is outside the else, so it runs after both branches; after a notification
                // it writes the same image count again.
                SharedPrefs.getInstance(MAplication.getAppContext()).setImagesCount(imagesCount);

            }


        }
    }



        /**
         * Fetches the image count first; its onPostExecute() decides whether the video search
         * starts at all.
         */
        class ImageSearchTask extends AsyncTask<Void, Void, String> {

            final String url = "https://wallpaper-api.example/papelparede_images.php";

            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

            private String[] items = new String[]{};


            private String result = "";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected String doInBackground(Void... voids) {

                InputStream is = null;

                try {

                    CloseableHttpClient httpclient = new DefaultHttpClient();


                    HttpEntityEnclosingRequestBase request = new cz.msebera.android.httpclient.client.methods.HttpPost(url);


                    params = new ArrayList<>(1);


                    // Same form body as the video task, differing only in the endpoint it is
                    // posted to.
                    params.add(new BasicNameValuePair("equipe", teamName));

                    request.setEntity(new cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity(params));


                    is = httpclient.execute(request).getEntity().getContent();
                }

                catch(Exception e) {

                }

                try {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
                    StringBuilder sb = new StringBuilder();

                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    is.close();

                    result = sb.toString();



                }
                catch (Exception e) {

                }
                return result;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Keeps the reply for parsing; an empty or unparseable reply returns early, so no
                // video search and no comparison happen.
                result = s;
               if(!TextUtils.isEmpty(result)) {
                 try {
                   // Same layout as the video reply: for a 40-character reply, characters 30 to 34
                   // are kept and the count is the part before the first comma.
                   String resultado = result.substring(30, result.length() - 5);
                   String countImages = resultado.substring(0, resultado.indexOf(","));
                   if (!TextUtils.isEmpty(countImages)) {
                    imagesCount = imagesCount + Integer.parseInt(countImages);
                   }
                 } catch (Exception e) {
                   return;
                 }
               } else {
                   return;
               }

                 // Runs only once the image count is read, so the comparison never uses the video
                 // counts alone.
                 startVideoImageSearch();

            }
        }




}
