package synelia.papeldeparede.vikkynsnorth;

import android.os.AsyncTask;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Before each test's application is made, forgets what a process holds once but Robolectric keeps
 * from one test to the next (META-INF/services names this plugin). Otherwise the process lifecycle,
 * still started by the last test's activity, would start the new AppOpenManager before any activity,
 * androidx.startup would not start the new application's lifecycle and WorkManager, the stored
 * values would come from the last test, and the last Principal would get the new one's menu messages.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        forgetBackgroundWork();
        try {
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, owner, "registry", new LifecycleRegistry(owner));
            set(ProcessLifecycleOwner.class, owner, "startedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "resumedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "pauseSent", true);
            set(ProcessLifecycleOwner.class, owner, "stopSent", true);
            set(AppInitializer.class, null, "sInstance", null);
            set(WorkManagerImpl.class, null, "sDelegatedInstance", null);
            set(WorkManagerImpl.class, null, "sDefaultInstance", null);
            set(SharedPrefs.class, null, "instance", null);
            set(PrefsProvider.class, null, "instance", null);
            // The last test's Principal must not receive the new one's menu messages, nor its ads
            // (whose callbacks reach its screens) be shown by the next test.
            Principal.messageHandler = null;
            Principal.downloadAd = null;
            Principal.rewardedAd = null;
            Principal.splashAd = null;
            Principal.selectedOption = null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A process has none of the last test's AsyncTasks (a grid's fetch, for one): lets those still
     * running end, then drops what they posted to the main looper, before the new application exists.
     */
    private static void forgetBackgroundWork() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowPausedLooper.resetLoopers();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
