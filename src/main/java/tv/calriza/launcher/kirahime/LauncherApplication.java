/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package tv.calriza.launcher.kirahime;

import android.app.Application;

public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
