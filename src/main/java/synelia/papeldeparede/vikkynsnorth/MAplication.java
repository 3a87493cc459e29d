/*
 * An Application subclass that, when the process starts, stores itself and its application context
 * in static fields for code without a Context, then creates an AppOpenManager with itself.
 */
package synelia.papeldeparede.vikkynsnorth;

import android.app.Application;
import android.content.Context;

public class MAplication extends Application {
    public static Context appContext;
    private static MAplication instance;
    public static String startFlag;

    public static Context getAppContext() {
        return appContext;
    }

    public static MAplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        new AppOpenManager(this);
    }
}
