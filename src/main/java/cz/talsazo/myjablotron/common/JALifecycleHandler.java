package cz.talsazo.myjablotron.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Counts started and stopped activities of the process, to tell whether the app is on screen.
 * Application.ActivityLifecycleCallbacks is the framework's, inherited by this package's Application.
 */
public class JALifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static int started;
    private static int stopped;

    /** True while more activities have been started than stopped. */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopped++;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
