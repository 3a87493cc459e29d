/*
 * Tests MaisWorker, which compares the server's image and video counts with the counts stored in
 * SharedPrefs. Each test starts the stub server, installs WorkManager's test instance and makes
 * AsyncTask run inline, so that sending the alarm broadcast and idling the main looper completes a
 * whole run. The stored counts set up each case. A rise in a count posts one notification, sets
 * the new-content flag to "Sim" and stores the server's counts. A first run or unchanged counts
 * post nothing. A reply that is not a number, or a server that cannot be reached, leaves the
 * stored counts untouched.
 */
package synelia.papeldeparede.vikkynsnorth.alarmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import synelia.papeldeparede.vikkynsnorth.AppHost;
import synelia.papeldeparede.vikkynsnorth.MenuPrincipal;
import synelia.papeldeparede.vikkynsnorth.R;
import synelia.papeldeparede.vikkynsnorth.SharedPrefs;

/** The stub server's team has 4 images and 3 video images. */
@RunWith(RobolectricTestRunner.class)
public class MaisWorkerTest {

    private Application app;
    private SharedPrefs prefs;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        prefs = SharedPrefs.getInstance(app);
        // The test WorkManager runs enqueued work on a synchronous executor, so the worker
        // finishes inside the idle call.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The worker's searches run on this thread, so a run is over once the main looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The alarm MenuPrincipal sets goes off; returns the notifications posted so far. */
    private List<Notification> alarm() throws Exception {
        // Sends the broadcast for AlarmReceiver directly instead of waiting for AlarmManager. The
        // looper is idled so the receiver, the worker and its searches all complete before the
        // notifications are read.
        PendingIntent.getBroadcast(app, 0, new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE).send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void alarmRunsWorkerThatNotifiesOfNewContent() throws Exception {
        // The stored images match the server's 4, but the stored videos are 2 against the server's
        // 3. That single rise must produce exactly one notification.
        prefs.setImagesCount(4);
        prefs.setVideosCount(2);

        List<Notification> posted = alarm();

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(MaisWorker.class.getName()).get();
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
                .startsWith(app.getString(R.string.texto_da_notificacao_01)));
        assertEquals(app.getString(R.string.texto_da_notificacao_02), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getColor(R.color.colorPrimary), notification.color);
        assertEquals(R.mipmap.ic_notifica, notification.getSmallIcon().getResId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId()));
        // After notifying, the flag is "Sim" and both stored counts match the server.
        assertEquals("Sim", prefs.getNewContentFlag());
        assertEquals(4, prefs.getImagesCount());
        assertEquals(3, prefs.getVideosCount());

        // Tapping the notification opens MenuPrincipal.
        notification.contentIntent.send();
        assertEquals(MenuPrincipal.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstRunAndUnchangedServerPostNothing() throws Exception {
        // Fresh preferences: the first run stores 4 and 3 without notifying, and the second run
        // finds no change, so the flag stays empty.
        assertEquals(0, alarm().size());
        assertEquals(4, prefs.getImagesCount());
        assertEquals(3, prefs.getVideosCount());

        assertEquals(0, alarm().size());
        assertEquals("", prefs.getNewContentFlag());
    }

    @Test
    public void anUnreadableCountReplyStoresNothing() {
        prefs.setImagesCount(4);
        prefs.setVideosCount(3);
        // The worker is built but never started. Its search tasks get their replies through direct
        // onPostExecute calls.
        MaisWorker worker = TestListenableWorkerBuilder.from(app, MaisWorker.class).build();

        worker.new ImageSearchTask().onPostExecute("Erro no servidor\n");
        worker.new VideoImageSearchTask().onPostExecute("Erro no servidor\n");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, prefs.getImagesCount());
        assertEquals(3, prefs.getVideosCount());
    }

    @Test
    public void unreachableServerPostsNothing() throws Exception {
        // Removes the server instance from the system properties and stops it, so the worker's
        // requests have nowhere to go. The stored counts of 1 must survive.
        Object running = System.getProperties().remove("apphost.instance");
        running.getClass().getMethod("stop").invoke(running);
        System.clearProperty("apphost.server");
        prefs.setImagesCount(1);
        prefs.setVideosCount(1);

        assertEquals(0, alarm().size());
        assertEquals(1, prefs.getImagesCount());
        assertEquals(1, prefs.getVideosCount());
    }
}
