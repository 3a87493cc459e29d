/*
 * Checks the video download path. Asking the recycler to download a URL starts
 * AAH_DownloadService. Running that service writes a file whose bytes match the stub server's
 * copy, and the URL is recorded in AAH_DownloadedVideos. A second request for the same URL then
 * starts no service. The stub server has to be running before the request, because the service
 * fetches from it.
 */
package com.jaltavio.autoplayvideos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import synelia.papeldeparede.vikkynsnorth.AppHost;

@RunWith(RobolectricTestRunner.class)
public class AAH_DownloadServiceTest {

    @Test
    public void downloadStoresTheVideoAndRecordsItSoItIsNotFetchedAgain() throws Exception {
        AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://wallpapers.example/arquivos/exemplo/mar.mp4";
        AAH_CustomRecyclerView recycler = new AAH_CustomRecyclerView(app);
        // The recycler gets an activity, a download folder under the app cache and downloads
        // turned on before the first request is made.
        recycler.setActivity(Robolectric.buildActivity(Activity.class).get());
        recycler.setDownloadPath(new File(app.getCacheDir(), "MyVideo").getPath());
        recycler.setDownloadVideos(true);

        // The recycler starts the service for the URL; the service stores the file and records it.
        recycler.startDownloadInBackground(url);
        // Robolectric only records started services. So the test takes the recorded intent, builds
        // the service with it and calls onHandleIntent itself, on the test thread.
        Intent download = shadowOf(app).getNextStartedService();
        AAH_DownloadService service = Robolectric.buildService(AAH_DownloadService.class, download).create().get();
        service.onHandleIntent(download);
        // It stays for the downloads queued behind this one.
        assertFalse(shadowOf(service).isStoppedBySelf());
        String file = AAH_DownloadedVideos.getFile(app, url);
        // The stored file is compared byte for byte with the stub data file that the server serves
        // for this URL.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/exemplo/mar.mp4")), Files.readAllBytes(Paths.get(file)));

        // A recorded video is not downloaded again.
        recycler.startDownloadInBackground(url);
        // A null here means the recycler recorded no new service start, because the URL was
        // already recorded.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
