/*
 * Downloads videos on a background worker thread, one queued intent at a time. Each intent carries
 * a "url" and a "path" extra, and an empty url is skipped. downloadVideo streams the response body
 * into a new .mp4 file under path, then records the url-to-file mapping through
 * AAH_DownloadedVideos.saveFile.
 */
package com.jaltavio.autoplayvideos;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * Download service API
 */
public class AAH_DownloadService extends IntentService {

    public AAH_DownloadService() {
        super(AAH_DownloadService.class.getName());
    }

    private boolean downloadVideo(String url, String path) {
        try {
            //create local location to save
            File destination_folder = new File(path);
            // mkdir creates only the last folder level, so the parent folders must already exist.
            if (!destination_folder.exists())
                destination_folder.mkdir();
            // The file name is the current time in milliseconds followed by .mp4.
            File video = new File(destination_folder, new Date().getTime() + ".mp4");
            if (!video.exists())
                video.createNewFile();

            //connect url
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            FileOutputStream f = new FileOutputStream(video);
            InputStream in = c.getInputStream();

            byte[] buffer = new byte[1024];
            int len1 = 0;
            // read returns -1 at the end of the stream, and the loop also stops on a zero-byte
            // read.
            while ((len1 = in.read(buffer)) > 0) {
                f.write(buffer, 0, len1);
            }
            f.close();

            // The mapping is saved only after the whole body is written, so a failed download adds
            // no entry.
            AAH_DownloadedVideos.saveFile(getApplicationContext(), url, video.getAbsolutePath());
            return true;
        } catch (Exception e) {
            // Any failure gives false, including an HTTP error status that makes getInputStream
            // throw; onHandleIntent ignores this result.
            return false;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String uri = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        if (!TextUtils.isEmpty(uri))
            downloadVideo(uri, path);
        // IntentService stops itself once the last queued intent is handled.
    }

}
