package synelia.papeldeparede.vikkynsnorth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

/**
 * The Android host part that the tests and the start share: the stub server, the content providers
 * the manifest declares, the launcher, and waiting for the app's background work.
 */
public final class AppHost {

    /**
     * Starts the stub wallpaper server on port 443 over stubs/data, once per JVM.
     */
    public static void startServer() throws Exception {
        serve(Paths.get("stubs", "data"));
    }

    /**
     * Has the stub server on port 443 serve dataDir, restarting it when it served another folder.
     * Robolectric may load this class in more than one class loader, so the running server is kept
     * in the system properties.
     */
    public static void serve(Path dataDir) throws Exception {
        String dir = dataDir.toAbsolutePath().toString();
        if (!dir.equals(System.getProperty("apphost.server"))) {
            Object running = System.getProperties().get("apphost.instance");
            if (running != null) {
                running.getClass().getMethod("stop").invoke(running);
            }
            System.getProperties().put("apphost.instance", WallpaperServer.start(dataDir, 443));
            System.setProperty("apphost.server", dir);
        }
    }

    /**
     * Creates the content providers of the manifest, as Android does before the app runs;
     * Robolectric does not. Picasso.get() and androidx.startup (WorkManager, ProcessLifecycleOwner)
     * need theirs.
     */
    @SuppressWarnings("unchecked")
    public static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /**
     * Starts the server and the providers, then opens the launcher activity with the intent the
     * home screen sends; the controller leads it through its lifecycle.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        startServer();
        installProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Installs an app, a browser, that handles intent, as the device's browser would.
     */
    public static void addBrowserFor(Intent intent) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, browser);
    }

    /**
     * Runs the main looper, letting the clock move on, until condition holds or timeoutMillis of
     * real time pass, while AsyncTasks and Picasso work on their own threads. Returns whether it
     * holds.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return true;
    }
}
